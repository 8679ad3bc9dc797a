/*
 * Bar of log-screen actions inflated from a layout: a save button, a delete button and two social
 * icons. setMode switches between two states. The save state shows the social icons and hides
 * delete; the edit state shows delete and hides the icons. It also records the active state for
 * isEditMode.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LogScreenButtonGroup extends RelativeLayout {
	public static final int MODE_SAVE = 0;
	public static final int MODE_EDIT = 1;
	@ViewInject(R.id.save_btn)
	private Button saveBtn;
	
	@ViewInject(R.id.delete_btn)
	private Button deleteBtn;
	
	@ViewInject(R.id.facebook_iv)
	private ImageView facebookIV;
	
	@ViewInject(R.id.twitter_iv)
	private ImageView twitterIV;
	
	/**
	 * Defaults to 0, which equals MODE_SAVE, even before setMode has set any visibility.
	 */
	private int mode;
	
	public LogScreenButtonGroup(Context context) {
		this(context,null);
	}
	
	public LogScreenButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.layout_logscreen_btn_group, this,true);
		// Fills the @ViewInject fields from the inflated view; it must run before adjustApps,
		// which dereferences saveBtn.
		ViewUtils.inject(v);
		adjustApps();
	}
	
	private void adjustApps(){
		saveBtn.setBackgroundResource(MedifastConfig.getLogScreenBtnRes());
	}
	
	/**
	 * Any value other than MODE_SAVE or MODE_EDIT changes nothing, leaving the previous mode and
	 * visibility in place.
	 */
	public void setMode(int mode){
		switch(mode){
			case MODE_SAVE:
				this.mode = MODE_SAVE;
				saveBtn.setText("Save");
				saveBtn.setVisibility(VISIBLE);
				deleteBtn.setVisibility(GONE);
				twitterIV.setVisibility(VISIBLE);
				facebookIV.setVisibility(VISIBLE);
				break;
			case MODE_EDIT:
				this.mode = MODE_EDIT;
				saveBtn.setText("Update");
				saveBtn.setVisibility(VISIBLE);
				deleteBtn.setVisibility(VISIBLE);
				twitterIV.setVisibility(GONE);
				facebookIV.setVisibility(GONE);
				break;
		}
	}

	public Button getSaveBtn() {
		return saveBtn;
	}
	
	
	public boolean isEditMode(){
		return mode == MODE_EDIT;
	}

	/**
	 * Leaves mode untouched, so a later setMode(MODE_SAVE) shows the icons again.
	 */
	public void hideSocialBtns(){
		twitterIV.setVisibility(GONE);
		facebookIV.setVisibility(GONE);
	}
	
	/**
	 * Replaces only the reference; later setMode and getSaveBtn calls act on the new button, not
	 * the inflated one.
	 */
	public void setSaveBtn(Button saveBtn) {
		this.saveBtn = saveBtn;
	}

	public Button getDeleteBtn() {
		return deleteBtn;
	}

	public void setDeleteBtn(Button deleteBtn) {
		this.deleteBtn = deleteBtn;
	}

	public ImageView getTwitterIV() {
		return twitterIV;
	}

	public void setTwitterIV(ImageView twitterIV) {
		this.twitterIV = twitterIV;
	}

	public ImageView getFacebookIV() {
		return facebookIV;
	}

	public void setFacebookIV(ImageView facebookIV) {
		this.facebookIV = facebookIV;
	}
}
