/*
 * Login text field that wraps an EditText in a RelativeLayout whose background swaps between
 * focused and unfocused resources from MedifastConfig. Callers read and write the text through it
 * and can attach a required flag and a Validator for their own checks.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;

public class LoginEditText extends RelativeLayout {
	
	/** Validator for this Text Input, needed for require input*/
	private Validator validator;
	private EditText contentET;
	private RelativeLayout mainRL;
	/**
	 * Defaults to true; this class only stores and returns it.
	 */
	private boolean isRequired = true;
	
	public LoginEditText(Context context) {
		this(context, null);
	}
	
	public LoginEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View mainView = inflater.inflate(R.layout.layout_login_edittext, this, true);
		mainRL = (RelativeLayout) mainView.findViewById(R.id.main_rl);
		contentET = (EditText)mainView.findViewById(R.id.content_et); 
		// The background only changes on focus events, so until the field first gains focus the
		// layout's initial background stays.
		contentET.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mainRL.setBackgroundResource(MedifastConfig.getLoginTextBGOnRes());
				}else {
					mainRL.setBackgroundResource(MedifastConfig.getLoginTextBGOffRes());
				}				
			}
		});
	}
	
	/**
	 * Enables or disables just the inner EditText; the wrapper and its background are not changed.
	 */
	public void setEnable(boolean isEnable){
		
		contentET.setEnabled(isEnable);
	}
	
	public EditText getEditText(){
		return contentET;
	}
	
	public String getText() {
		return contentET.getText().toString();
	}
	
	public void setText(String text){
		contentET.setText(text);
	}

	public boolean isRequired() {
		return isRequired;
	}

	public void setRequired(boolean isRequired) {
		this.isRequired = isRequired;
	}

	public Validator getValidator() {
		return validator;
	}

	public void setValidator(Validator validator) {
		this.validator = validator;
	}

	public interface Validator{
		/**
		 * Takes no arguments, so an implementation must reach the field's text itself, e.g.
		 * through getText.
		 */
		public boolean validate();
	}
}
