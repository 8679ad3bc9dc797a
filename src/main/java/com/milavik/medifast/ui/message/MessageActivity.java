/*
 * Keeps the inbox rows in clientList and fills it from websocket pushes, through a listener added
 * in onResume under LISTENER_MESSAGE_ACTIVITY and removed in onPause. Each push is matched by its
 * runtime type. An open event asks for the list, and a client-list push replaces the rows. A
 * status push patches rows in place, and a chat message asks for the list again. InboxAdapter
 * reads clientList directly, and a row click hands the WSClient at that position to the chat
 * screen.
 */
package com.milavik.medifast.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.ws.WSClient;
import com.milavik.medifast.net.ws.WSResponseChatMessage;
import com.milavik.medifast.net.ws.WSResponseClientList;
import com.milavik.medifast.net.ws.WSResponseOnlineStatus;
import com.milavik.medifast.net.ws.WSResponseOnopen;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.ui.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat inbox: the clients with conversations, each with its unread count and online state,
 * from the new-message client list push. A row opens the chat; the new button starts one.
 */
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.msgbar_title)
    private TextView titleTV;

    /**
     * Hidden, with the list shown in its place, once a client-list push has filled the rows.
     */
    @ViewInject(R.id.loading_rl)
    private RelativeLayout loadingRL;

    @ViewInject(R.id.msg_list)
    private ListView list;

    private InboxAdapter adapter;

    /**
     * Shared by the push handler, InboxAdapter and the row click. It is replaced as a whole on
     * each client-list push and patched in place on status pushes. Because it starts empty, the
     * adapter shows zero rows before the first push.
     */
    private List<WSClient> clientList = new ArrayList<WSClient>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ViewUtils.inject(this);

        titleTV.setText("Messages");
        adapter = new InboxAdapter();
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        // Registered before super.onResume, whose connect() sends the open event that asks for
        // the list.
        WebsocketManager.getInstance().addMessageListener(WebsocketManager.LISTENER_MESSAGE_ACTIVITY, new WebsocketManager.MessageListener() {
            @Override
            public void onMessage(final Object data) {
                // The whole dispatch goes through runOnUiThread, so clientList and the views
                // change on the UI thread whatever thread delivers data. That is the same thread
                // the adapter and the row click read them from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pushes of any other type, and client lists with another push code, match
                        // no branch and are ignored.
                        if (data instanceof WSResponseOnopen) {
                            WebsocketManager.getInstance().sendActionGetNewMessages();
                        } else if (data instanceof WSResponseClientList
                                && ((WSResponseClientList) data).getPush() == WebsocketManager.PUSH_NEW_MESSAGE_CLIENT_LIST) {
                            LogUtils.e("" + ((WSResponseClientList) data).getData());
                            // Clear and addAll keep the same list object the adapter reads. A push
                            // whose data is null leaves the inbox with zero rows rather than
                            // failing.
                            clientList.clear();
                            if (((WSResponseClientList) data).getData() != null) {
                                clientList.addAll(((WSResponseClientList) data).getData());
                            }
                            adapter.notifyDataSetChanged();
                            loadingRL.setVisibility(View.GONE);
                            list.setVisibility(View.VISIBLE);
                        } else if (data instanceof WSResponseOnlineStatus) {
                            // Every row whose uid matches the pushed client takes its online
                            // value. With no match nothing changes, but the list still redraws.
                            WSClient temp = ((WSResponseOnlineStatus) data).getData();
                            for (WSClient item : clientList) {
                                if (temp.getUid() == item.getUid()) {
                                    item.setOnline(temp.getOnline());
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else if (data instanceof WSResponseChatMessage) {
                            // A new message changes the unread counts, so the list is asked again.
                            WebsocketManager.getInstance().sendActionGetNewMessages();
                        }
                    }
                });
            }
        });
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener by its key stops pushes from reaching this screen while it is
        // paused. onResume adds a fresh one on each return.
        WebsocketManager.getInstance().removeMessageListener(WebsocketManager.LISTENER_MESSAGE_ACTIVITY);
    }

    @OnClick(R.id.msgbar_left_rl)
    public void onBackBtnClick(View v) {
        onBackPressed();
    }

    @OnClick(R.id.new_msg_btn)
    public void onNewBtnClick(View v) {
        startActivity(new Intent(this, MessageNewActivity.class));
    }

    @OnItemClick(R.id.msg_list)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, MessageChatActivity.class);
        // The position indexes clientList directly, since the adapter's rows are its entries in
        // order.
        intent.putExtra(MessageChatActivity.BUNDLE_KEY_WSCLIENT, clientList.get(position));
        startActivity(intent);
    }

    /**
     * Only notifyDataSetChanged after a change to clientList makes the rows redraw. Item ids are
     * just the positions.
     */
    public class InboxAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return clientList.size();
        }

        @Override
        public Object getItem(int position) {
            return clientList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WSClient client = clientList.get(position);
            View view = getLayoutInflater().inflate(R.layout.message_friends_list_item, null);
            TextView nameTV = (TextView) view.findViewById(R.id.client_name_tv);
            TextView unreadTV = (TextView) view.findViewById(R.id.unread_count_tv);
            ImageView onlineStatusIV = (ImageView) view.findViewById(R.id.online_status_iv);

            nameTV.setText(client.getUsername());
            // The indicator is selected only when getOnline() is 1, and any other value, e.g. 0,
            // leaves it unselected.
            onlineStatusIV.setSelected(client.getOnline() == 1);
            // A count of 3 shows "3" in the badge, while 0 or less hides the badge.
            if (client.getUnread() > 0) {
                unreadTV.setText(String.valueOf(client.getUnread()));
                unreadTV.setVisibility(View.VISIBLE);
            } else {
                unreadTV.setVisibility(View.GONE);
            }
            return view;
        }
    }
}
