/*
 * Keeps one shared WebSocket chat connection and hands each server push, parsed into a typed
 * response object, to every registered listener. connect() checks the TSFL flag and the cached
 * message settings. It then either reports an already open link to listeners or calls reconnect(),
 * which closes any old client and builds a new one from the URL template and the encoded user
 * token. Requests are small action objects turned into JSON and written by send(String), which
 * does nothing while no client exists. Incoming text reaches CustomWebsocketClient.onMessage,
 * which closes the link when the app is in the background and otherwise picks a response class by
 * push code.
 */
package com.milavik.medifast.net.ws;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastCache;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.util.AppInfoUtils;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.util.LogUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.handshake.ServerHandshake;

public class WebsocketManager {

	/**
	 * Action codes placed into the request objects built by the send helpers below, one per
	 * request kind.
	 */
	public static final int ACTION_GET_NEW_MESSAGE_CLIENT_LIST = 1;
	public static final int ACTION_GET_CHAT_HISTORY = 2;
	public static final int ACTION_SEND_MSG = 3;
	public static final int ACTION_DELETE_MSG = 4;
	public static final int ACTION_GET_CLIENT_LIST = 5;
	public static final int ACTION_GET_UNREAD_MESSAGE_COUNT = 6;
	public static final int ACTION_GET_COACH_INFO = 7;
	public static final int ACTION_READ_MSG = 8;
	public static final int ACTION_GET_STATUS_BY_UID = 9;
	public static final int ACTION_SEND_WS_ClOSE_CMD = 10;

	/**
	 * Push codes read from each incoming message; onMessage switches on them to choose the
	 * response class. They are separate from the action codes, so one number means different
	 * things: action 7 requests coach info while push 7 carries an unread count.
	 */
	public static final int PUSH_NEW_MESSAGE_CLIENT_LIST = 1;
	public static final int PUSH_CHAT_HISTORY = 2;
	public static final int PUSH_RECEIVE_SELF_MESSAGE = 3;
	public static final int PUSH_RECEIVE_CHAT_MESSAGE = 4;
	public static final int PUSH_DELETE_RESULT = 5;
	public static final int PUSH_ONLINE_STATUS = 6;
	public static final int PUSH_UNREAD_MESSAGE_COUNT = 7;
	public static final int PUSH_CLIENT_LIST = 8;
	public static final int PUSH_COACH_INFO = 9;
	public static final int PUSH_READ_MSG_RESULT = 10;
	public static final int PUSH_STATUS_BY_UID = 11;
	public static final int PUSH_RECEIVE_WS_CLOSE_CMD = 12;

	/**
	 * Shared parser for the typed second parse in onMessage; send(Object) and the first push-code
	 * parse make their own Gson instances instead.
	 */
	public static Gson gson = new Gson();

	/**
	 * Created when the class loads; the private constructor below keeps other code from making a
	 * second manager.
	 */
	public static WebsocketManager instance = new WebsocketManager();

	private WebsocketManager() {

	}

	public static WebsocketManager getInstance() {
		return instance;
	}

	/**
	 * Static and replaced on each reconnect; null until the first reconnect that finds a user
	 * token, which is why every use checks it first.
	 */
	private static CustomWebsocketClient websocketClient;

	/**
	 * Listeners keyed by screen name; adding again under the same key replaces the earlier
	 * listener, and HashMap gives no fixed iteration order.
	 */
	private Map<String, MessageListener> messageListenerMap = new HashMap<String, MessageListener>();

	/**
	 * Receives a parsed response object, a WSResponseOnopen marker, or a bare Object for an
	 * unknown push code, so implementations check the type before casting.
	 */
	public interface MessageListener {
		public void onMessage(Object message);
	}

	/**
	 * 有必要性时才重连
	 */
	public void connect() {
		// Taking the manager lock keeps two concurrent connect calls from both finding no live
		// connection and both building a client.
		synchronized (this) {
			// Opens only for TSFL users, and then only when settings are not loaded yet or either
			// message flag is nonzero. Example: enableMessage 0 and coachmessage 1 connects; both
			// 0 logs an error and returns.
			if (MedifastConfig.isTSFL() 
					&& (AppData.getMedifastCache().setting == null || (AppData.getMedifastCache().setting.getEnableMessage() != 0 ||
					AppData.getMedifastCache().setting.getCoachmessage() != 0))) {
				// A client whose connection exists and is not closed, including one still
				// connecting, counts as connected; listeners then get the same open marker as
				// after a fresh handshake.
				if (websocketClient != null && websocketClient.getConnection() != null
						&& !websocketClient.getConnection().isClosed()) {
					LogUtils.e("already connected...");
					for (String key : messageListenerMap.keySet()) {
						messageListenerMap.get(key).onMessage(new WSResponseOnopen());
					}
				} else {
					LogUtils.e("need reconnect...");
					reconnect();
				}
			} else {
				LogUtils.e("error!, must not open websocket");
			}
		}
	}

	public void reconnect() {
		reconnect(null);
	}
	
	public void reconnect(String uri) {
		// Only the TSFL flag is checked here, not the message settings, so calling reconnect
		// directly skips the settings test that connect applies.
		if (!MedifastConfig.isTSFL()) {
			LogUtils.e("only tsfl user need ws");
			return;
		}
		// The old client is closed before a new one is made; close() already catches and prints
		// its own errors.
		if (websocketClient != null) {
			try {
				close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A malformed URL throws URISyntaxException before the field is assigned, so the old,
		// closed client stays in place and nothing connects.
		try {
			// Without a user token no new client is built, leaving the manager holding the closed
			// one.
			if (!TextUtils.isEmpty(MedifastCacheUtils.getUserToken())) {
				if(TextUtils.isEmpty(uri)){
					// Base64 on one line (NO_WRAP), percent-encoded for the query, so a long token
					// or one whose Base64 holds '+', '/' or '=' reaches the server unchanged.
					// For example, the bytes of "abc" encode to "YWJj".
					String wsURI = Urls
						.getWSURL()
						.replace("{token}", 
								Uri.encode(Base64.encodeToString(MedifastCacheUtils.getUserToken().getBytes(), Base64.NO_WRAP)));
					websocketClient = new CustomWebsocketClient(
								new URI(wsURI));
					// log the URL template only, never the embedded token
					LogUtils.e("connect to ws:" + Urls.getWSURL());
					LogUtils.d("connect to ws:" + Urls.getWSURL());
				}
				else{
					// An explicit URI is used as given, with no token substitution.
					websocketClient = new CustomWebsocketClient(
							new URI(uri));
					LogUtils.e("connect to ws:" + uri);
				}
				// Java-WebSocket's connect starts its own thread and returns at once; onOpen,
				// onError or onClose follow later on that thread.
				websocketClient.connect();
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Exceptions from the library, such as sending before the socket is open, are printed and the
	 * message is dropped with no retry.
	 */
	public void send(String obj) {
		try {
			if (websocketClient != null) {
				LogUtils.e("ws send:" + obj);
				websocketClient.send(obj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gson writes the object's field names as JSON keys, so renaming a field in an action class
	 * changes what is sent.
	 */
	public void send(Object obj) {
		send(new Gson().toJson(obj));
	}

	public void sendMsg(int to, String msg) {
		send(new WSActionSendMsg(ACTION_SEND_MSG, to, msg));
	}

	public void sendActionGetNewMessages() {
		send(new WSActionMessage(ACTION_GET_NEW_MESSAGE_CLIENT_LIST));
	}

	public void sendActionGetChatHistory(int uid, int nextMsgId) {
		send(new WSActionChatHistory(ACTION_GET_CHAT_HISTORY, uid, nextMsgId));
	}

	public void sendActionGetUnreadMsgCount() {
		send(new WSActionMessage(ACTION_GET_UNREAD_MESSAGE_COUNT));
	}

	public void sendActionGetCoachInfo() {
		send(new WSActionMessage(ACTION_GET_COACH_INFO));
	}

	/**
	 * No action code is passed in here, unlike the helpers that take a constant; the single id is
	 * wrapped in a list.
	 */
	public void sendActionReadMsg(int msgId) {
		WSActionReadMsg wsActionReadMsg = new WSActionReadMsg();
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(msgId);
		wsActionReadMsg.setIds(ids);
		send(wsActionReadMsg);
	}

	/**
	 * Wraps one id in a one-element list and uses the list overload, so both paths send the same
	 * request shape.
	 */
	public void sendActionDeleteMsg(int msgId) {
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(msgId);
		sendActionDeleteMsg(ids);
	}

	public void sendActionDeleteMsg(List<Integer> ids) {
		WSActionDeleteMsg wsActionDeleteMsg = new WSActionDeleteMsg();
		wsActionDeleteMsg.setIds(ids);
		send(wsActionDeleteMsg);
	}

	public void sendActionGetClientList() {
		send(new WSActionMessage(ACTION_GET_CLIENT_LIST));
	}
	
	public void sendActionGetStatusByUID(int uid) {
		send(new WSActionGetStatusByUID(uid));
	}
	
	public void sendActionWSCloseCMD() {
		send(new WSActionMessage(ACTION_SEND_WS_ClOSE_CMD));
	}
	

	/**
	 * Keys for addMessageListener and removeMessageListener; each screen uses its own so their
	 * listeners do not replace each other.
	 */
	public static final String LISTENER_MESSAGE_ACTIVITY = "LISTENER_NEW_MESSAGE_LIST";
	public static final String LISTENER_MESSAGE_NEW_ACTIVITY = "LISTENER_MESSAGE_NEW_ACTIVITY";
	public static final String LISTENER_CHAT_ACTIVITY = "LISTENER_CHAT_ACTIVITY";
	public static final String LISTENR_CLIENT_LIST_ACTIVITY = "LISTENR_CLIENT_LIST_ACTIVITY";
	public static final String LISTENR_DASHBOARD_ACTIVITY= "LISTENR_DASHBOARD_ACTIVITY";

	public void addMessageListener(String key, MessageListener messageListener) {
		messageListenerMap.put(key, messageListener);
	}

	public void removeMessageListener(String key) {
		messageListenerMap.remove(key);
	}

	/**
	 * The field is not cleared, so a later connect sees a closed connection and reconnects; the
	 * library reports the finished close through onClose.
	 */
	public void close() {
		try {
			if (websocketClient != null) {
				websocketClient.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Non-static inner class, so its callbacks reach the manager's listener map directly; they run
	 * on the library's socket thread, not the Android main thread.
	 */
	public class CustomWebsocketClient extends WebSocketClient {

		public CustomWebsocketClient(URI serverUri, Draft draft) {
			super(serverUri, draft);
		}

		public CustomWebsocketClient(URI serverURI) {
			super(serverURI);
		}

		@Override
		public void onClose(int code, String reason, boolean remote) {
			// Only logs; nothing here reconnects, so a dropped link stays down until connect or
			// reconnect is called again.
			LogUtils.e("websocket onCLose:" + code + "," + reason + ","
					+ remote);
			LogUtils.e("isClosed:"
					+ websocketClient.getConnection().isClosed()
					+ ",isClosing:"
					+ websocketClient.getConnection().isClosing()
					+ ",isConnecting:"
					+ websocketClient.getConnection().isConnecting()
					+ ",isOpen:" + websocketClient.getConnection().isOpen());
		}

		@Override
		public void onError(Exception error) {
			LogUtils.e("websocket onError:" + error);
		}

		@Override
		public void onMessage(String message) {
			try {
				LogUtils.e("websocket receive:"
						+ message
						+ ","
						+ AppInfoUtils.isRunningForeground(AppData
								.getContext()));
				// In the background the message is dropped, not queued, and the link is closed
				// until connect is called again.
				if (!AppInfoUtils.isRunningForeground(AppData.getContext())) {
					//不在前台，不处理消息，关闭ws连接
					WebsocketManager.getInstance().close();
				} else {
					// Stays a bare Object when the push code matches no case, for example 0 or 13,
					// and that bare Object still goes to listeners.
					Object o = new Object();
					// This first parse only reads the push code; the switch then parses the same
					// text again into the full response class.
					WSResponseMessage wsResponseMessage = new Gson().fromJson(
							message, WSResponseMessage.class);
					switch (wsResponseMessage.getPush()) { // 根据push类型判断来取得Object 对象
					case PUSH_NEW_MESSAGE_CLIENT_LIST:
						o = gson.fromJson(message, WSResponseClientList.class);
						break;
					case PUSH_CHAT_HISTORY:
						o = gson.fromJson(message, WSResponseChatHistory.class);
						break;
					case PUSH_RECEIVE_SELF_MESSAGE: // 推送是自己发送的消息
					case PUSH_RECEIVE_CHAT_MESSAGE: // 推送是收到其他人的消息
						o = gson.fromJson(message, WSResponseChatMessage.class);
						break;
					case PUSH_DELETE_RESULT:
						o = gson.fromJson(message, WSResponseDeleteResult.class);
						break;
					case PUSH_ONLINE_STATUS:
					case PUSH_STATUS_BY_UID:
						o = gson.fromJson(message, WSResponseOnlineStatus.class);
						break;	
					case PUSH_UNREAD_MESSAGE_COUNT:
						o = gson.fromJson(message, WSResponseUnreadMsgCount.class);
						break;
					case PUSH_CLIENT_LIST:
						o = gson.fromJson(message, WSResponseClientList.class);
						break;
					case PUSH_COACH_INFO:
						WSResponseCoachInfo wsResponseCoachInfo = gson
								.fromJson(message, WSResponseCoachInfo.class);
						o = wsResponseCoachInfo;
						// Coach data is cached in a static field before listeners run, so they can
						// read MedifastCache.coachInfo while handling this push.
						MedifastCache.coachInfo=wsResponseCoachInfo.getData();
						break;
					case PUSH_RECEIVE_WS_CLOSE_CMD:
						WSResponseCloseCMD wsResponseCloseCMD= gson
								.fromJson(message, WSResponseCloseCMD.class);
						o=wsResponseCloseCMD;
						// When the close command came from this user, this user's own messaging is
						// turned off; otherwise coach messaging is. A non-numeric user id throws
						// here, and the outer catch then skips notifying listeners.
						// With settings not loaded yet there is nothing to turn off; listeners still hear it.
						if(AppData.getMedifastCache().setting!=null){
							if(wsResponseCloseCMD.getFrom()==Integer.parseInt(MedifastCacheUtils.getUserId())){
								AppData.getMedifastCache().setting.setEnableMessage(0);
							}
							else{
								AppData.getMedifastCache().setting.setCoachmessage(0);
							}
						}
						break;
					}
					// Every listener gets the same object whichever screen it belongs to, and each
					// filters by type.
					for (String key : messageListenerMap.keySet()) {
						LogUtils.e("key:" + key);
						messageListenerMap.get(key).onMessage(o);
					}
				}
			} catch (Exception e) {
				// Parse failures and listener exceptions end up here; one listener throwing stops
				// the rest from being notified.
				e.printStackTrace();
			}
		}

		@Override
		public void onOpen(ServerHandshake handshake) {
			LogUtils.e("websocket onOpen:" + handshake);
			// Each new connection first requests coach info, whose reply refreshes the cached
			// coach data, and only then signals listeners that the socket opened.
			getInstance().sendActionGetCoachInfo();
			for (String key : messageListenerMap.keySet()) {
				messageListenerMap.get(key)
						.onMessage(new WSResponseOnopen());
			}
		}
	}
}
