package com.milavik.medifast.ui;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.TextView;

import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

/**
 * Socket test from the switchboard: opens its own socket to the configured WebSocket URL, with
 * the saved token if there is one, and shows every event and message it gets.
 */
public class WebsocketTestActivity extends BaseActivity {

	@ViewInject(R.id.ws_message_tv)
	private TextView messageTV;

	private WebSocketClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_websocket_test);
		ViewUtils.inject(this);
		connect();
	}

	private void connect() {
		String token = MedifastCacheUtils.getUserToken();
		// Same encoding as WebsocketManager: Base64 of the token on one line, percent-encoded.
		String encoded = TextUtils.isEmpty(token) ? "" : Uri.encode(Base64.encodeToString(token.getBytes(), Base64.NO_WRAP));
		// With no token, {token} becomes empty text rather than staying in the URL.
		String uri = Urls.getWSURL().replace("{token}", encoded);
		// log the URL template only, never the embedded token
		LogUtils.e("test connect to ws:" + Urls.getWSURL());
		show("connecting to " + Urls.getWSURL());
		try {
			// The URI constructor throws on a malformed URL. The catch shows that error instead of
			// leaving the screen blank.
			client = new WebSocketClient(new URI(uri)) {
				@Override
				public void onOpen(ServerHandshake handshake) {
					show("open");
				}

				@Override
				public void onMessage(String message) {
					show(message);
				}

				@Override
				public void onClose(int code, String reason, boolean remote) {
					show("closed: " + code + " " + reason);
				}

				@Override
				public void onError(Exception ex) {
					show("error: " + ex);
				}
			};
			// connect returns at once. Open, messages, close and errors arrive later through the
			// callbacks.
			client.connect();
		} catch (Exception e) {
			show("error: " + e);
		}
	}

	/**
	 * Socket callbacks come on the socket's thread, so the text is appended on the UI thread.
	 */
	private void show(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each event goes on its own line, oldest first.
				messageTV.append(text + "\n");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (client != null) {
			// Without this close, the socket would outlive the screen and keep calling back.
			client.close();
		}
	}
}
