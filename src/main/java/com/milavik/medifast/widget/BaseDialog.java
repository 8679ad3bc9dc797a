/*
 * Provides a bottom-anchored dialog with a title, a left and a right button, and a replaceable
 * content area, inflated from the base_dialog layout. The public constructor builds the view and
 * wires both buttons to onClick, which forwards the clicks to an OnButtonClickListener. The
 * setters then fill in the inflated views.
 */
package com.milavik.medifast.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;

public class BaseDialog extends Dialog implements View.OnClickListener {
    /**
     * Unlike the public constructor, this one inflates no layout and leaves the view fields unset.
     */
    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    public BaseDialog(Context context) {
        super(context, R.style.cl_option_theme);
        Window wd = getWindow();
        wd.setGravity(Gravity.BOTTOM);
        wd.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        DisplayMetrics merics = new DisplayMetrics();
        wd.getWindowManager().getDefaultDisplay().getMetrics(merics);
        // The content takes the full screen width in pixels, measured from the window's display,
        // and its height wraps its children.
        setContentView(initDialogView(), new ViewGroup.LayoutParams(merics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
    private RelativeLayout dialogContent;
    private Button leftBtn,rightBtn;
    private TextView title;
    private View dialogTop;



    @Override
    public void onClick(View v) {
        // Clicks are ignored until a listener is set. Neither button dismisses the dialog by
        // itself, so the listener must call dismiss.
        if(listener != null){
            switch(v.getId()){
                case R.id.left_btn:
                    listener.onLeftButtonClick(this);
                    break;
                case R.id.right_btn:
                    listener.onRightButtonClick(this);
                    break;
            }
        }
    }

    public void setDialogTitle(String dialogTitle){
        title.setText(dialogTitle);
    }

    public void setLeftButton(String btnText){
        leftBtn.setText(btnText);
    }

    public void setRightButton(String btnText){
        rightBtn.setText(btnText);
    }
    public void setDialogContent(View view){
        // Removes any earlier content first, so the area holds only the last view passed in.
        dialogContent.removeAllViews();
        dialogContent.addView(view);
    }

    private View initDialogView() {
        View view = getLayoutInflater().inflate(R.layout.base_dialog, null);
        dialogTop = view.findViewById(R.id.dialog_top);
        title = (TextView) view.findViewById(R.id.dialog_title);
        leftBtn = (Button) view.findViewById(R.id.left_btn);
        rightBtn = (Button) view.findViewById(R.id.right_btn);
        dialogContent = (RelativeLayout)view.findViewById(R.id.dialog_content);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        return view;
    }


    private OnButtonClickListener listener;
    public void setOnButtonClickListener(OnButtonClickListener listener){
        this.listener = listener;
    }
    public interface OnButtonClickListener{
        void onLeftButtonClick(BaseDialog dialog);
        void onRightButtonClick(BaseDialog dialog);
    }
}
