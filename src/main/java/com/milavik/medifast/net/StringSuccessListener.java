/*
 * A base listener for string replies. It closes the loading dialog, then looks for an "error"
 * object in the reply and shows that object's message as a toast instead of calling the subclass.
 * Replies without an error object, or whose error code ends in 110911, go to onStringResponse.
 */
package com.milavik.medifast.net;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.lidroid.xutils.util.LogUtils;

public abstract class StringSuccessListener implements Response.Listener<String> {
    
    private Context mContext = null;
    public StringSuccessListener(Context ctx) {
      mContext = ctx;
    }

    public abstract void onStringResponse(String response);

    @Override
    public void onResponse(String response) {
    	DialogUtils.with(mContext);
    	DialogUtils.dismiss();
    	RequestError requestError = GsonUtil.fromJsonToObject(response, "error", RequestError.class);
        // An error whose code ends with 110911 is treated as a normal reply, and the full string
        // reaches the subclass.
        if (requestError != null  && !requestError.getCode().endsWith("110911")) {
          LogUtils.e("error info : " + requestError.getMessage() + " code: " + requestError.getCode());
          Toast.makeText(mContext, requestError.getMessage(), Toast.LENGTH_LONG).show();
       } else {
          onStringResponse(response);
       }
    }

}
