/*
 * A single shared receiver that hears screen on and screen off broadcasts once
 * startScreenBroadcastReceiver registers it with a context. Turning the screen off closes the
 * websocket; turning it on only logs and does not reopen the socket.
 */
package com.milavik.medifast.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milavik.medifast.net.ws.WebsocketManager;
import com.lidroid.xutils.util.LogUtils;

public class ScreenLockedReceiver  extends BroadcastReceiver{
	 /**
	  * The private constructor and one static instance make every caller register the same object.
	  */
	 private ScreenLockedReceiver(){}
	 private static final ScreenLockedReceiver receiver = new ScreenLockedReceiver();
	 public static ScreenLockedReceiver getInstance(){
		 return receiver;
	 }

	@Override
	public void onReceive(Context context, Intent intent) {
    String strAction = intent.getAction();
      
    if (strAction.equals(Intent.ACTION_SCREEN_OFF) ) 
    {
       LogUtils.e("screen locked");
       WebsocketManager.getInstance().close();
    }
    if (strAction.equals(Intent.ACTION_SCREEN_ON) ) 
    {
       LogUtils.e("screen unlocked");
     
     
    }
	}
	public void startScreenBroadcastReceiver(Context context)
	{
		 IntentFilter intentFilter = new IntentFilter();
		 intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		 intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		 // Screen on and off broadcasts reach only receivers registered in code like this, not
		 // receivers declared in the manifest.
		 context.registerReceiver(this,intentFilter);
	}

}
