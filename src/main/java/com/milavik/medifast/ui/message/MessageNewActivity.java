/*
 * Shows a searchable list of messaging contacts that arrive over a websocket, and opens a chat
 * with the contact the user taps. onResume registers a listener under a fixed key, and onPause
 * removes it. On the UI thread the listener does four things: it replaces the contact list on a
 * client-list push, updates online flags by uid, asks for the list again once a connection opens,
 * and closes the screen after a dialog when a close command comes from the current user's own id.
 * clientList holds the last full list, while tempList holds the rows the adapter shows.
 * searchClientByName refills tempList from clientList.
 */
package com.milavik.medifast.ui.message;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.AppData;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.ws.WSClient;
import com.milavik.medifast.net.ws.WSResponseClientList;
import com.milavik.medifast.net.ws.WSResponseCloseCMD;
import com.milavik.medifast.net.ws.WSResponseOnlineStatus;
import com.milavik.medifast.net.ws.WSResponseOnopen;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.ActivityUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MessageNewActivity extends BaseActivity {

    /**
     * Shown until the first client-list push arrives, then hidden in favour of the list.
     */
    @ViewInject(R.id.loading_rl)
    private RelativeLayout loadingRL;

    /**
     * Shown instead of the list only when a non-blank search matches no contact.
     */
    @ViewInject(R.id.no_matches_tv)
    private TextView noMatchesTV;

    @ViewInject(R.id.search_box)
    private EditText searchBox;

    @ViewInject(R.id.msgbar_title)
    private TextView titleTV;

    @ViewInject(R.id.msg_friends_list)
    private ListView list;

    private SearchResultAdapter listAdapter;

    /**
     * Stays null until the first client-list push, so the search and the online-status handler
     * both return early before then.
     */
    private List<WSClient> clientList;
    /**
     * Rows the adapter draws: either the whole of clientList or the current search matches. It is
     * created in initView.
     */
    private List<WSClient> tempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_new);
        // Injection must run before initView, because the annotated view fields are null until it
        // fills them.
        ViewUtils.inject(this);

        initView();
        initData();
    }

    @OnClick(R.id.msgbar_left_rl)
    public void onBackBtnClick(View v) {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        // Logs the cached enable flag at error level on every resume.
        LogUtils.e("sss:" + AppData.getMedifastCache().setting.getEnableMessage());
        // Messaging must be enabled (value 1) in the cached settings; otherwise the screen closes
        // at once.
        if (AppData.getMedifastCache().setting.getEnableMessage() != 1) {
            super.onResume();
            finish();
        } else {
            // The same key string is passed to removeMessageListener in onPause, which detaches
            // this listener.
            WebsocketManager.getInstance().addMessageListener("LISTENER_MESSAGE_NEW_ACTIVITY", new WebsocketManager.MessageListener() {
                @Override
                public void onMessage(final Object data) {
                    // Every branch runs on the UI thread because it changes views and the lists
                    // the adapter reads.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (data instanceof WSResponseClientList) {
                                // Client-list responses whose push code is not PUSH_CLIENT_LIST
                                // are ignored.
                                if (((WSResponseClientList) data).getPush() == WebsocketManager.PUSH_CLIENT_LIST) {
                                    LogUtils.e("" + ((WSResponseClientList) data).getData());

                                    // clientList keeps the received list itself, and tempList gets
                                    // its own copy of the element references. Later searches can
                                    // then clear tempList without emptying clientList. Any search
                                    // text already typed is not applied again until the text
                                    // changes.
                                    clientList = ((WSResponseClientList) data).getData();
                                    tempList.clear();
                                    tempList.addAll(((WSResponseClientList) data).getData());
                                    listAdapter.notifyDataSetChanged();

                                    loadingRL.setVisibility(View.GONE);
                                    list.setVisibility(View.VISIBLE);
                                }
                            } else if (data instanceof WSResponseOnlineStatus) {

                                // tempList holds the same WSClient objects as clientList, so
                                // setting the online flag here also shows in a filtered view.
                                WSClient temp = ((WSResponseOnlineStatus) data).getData();
                                // An online-status message that arrives before the first client
                                // list has no rows to update.
                                if (clientList == null) {
                                    return;
                                }
                                // Matching uses the uid, and every matching entry is updated.
                                for (WSClient item : clientList) {
                                    if (temp.getUid() == item.getUid()) {
                                        item.setOnline(temp.getOnline());
                                        listAdapter.notifyDataSetChanged();
                                    }
                                }

                            } else if (data instanceof WSResponseOnopen) {

                                // after connected, reload data
                                WebsocketManager.getInstance().sendActionGetClientList();

                            } else if (data instanceof WSResponseCloseCMD) {

                                // The cached user id is parsed as an int and compared with the
                                // sender of the close command. A close command from any other
                                // sender is ignored.
                                if (((WSResponseCloseCMD) data).getFrom() == Integer.parseInt(MedifastCacheUtils.getUserId())) {
                                    DialogUtils.with(MessageNewActivity.this).showInfoDialog(getResources()
                                            .getString(R.string.closed_message_from_another_device),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    DialogUtils.dismiss();
                                                    // The screen finishes only after the user dismisses
                                                    // the dialog.
                                                    finish();
                                                }
                                            });
                                }

                            }
                        }
                    });
                }
            });
            // In this branch super.onResume runs after the listener is registered. In the other
            // branch it runs just before finish.
            super.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Once the listener is removed, websocket messages no longer change this screen's lists
        // while it is paused.
        WebsocketManager.getInstance().removeMessageListener("LISTENER_MESSAGE_NEW_ACTIVITY");
        ActivityUtils.onStop(this);

    }

    private void initData() {

    }

    private void initView() {
        titleTV.setText("New Messages");

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit filters the list again with the full current text of the box.
                searchClientByName(s.toString());
            }
        });

        listAdapter = new SearchResultAdapter();
        list.setAdapter(listAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition comes from the adapter's getItem, so the tapped row maps to
                // its entry in tempList, which is the filtered list when a search is active.
                WSClient client = (WSClient) list.getItemAtPosition(position);

                Intent intent = new Intent(MessageNewActivity.this, MessageChatActivity.class);
                intent.putExtra("BUNDLE_KEY_WSCLIENT", client);
                startActivity(intent);
            }
        });

        // The list is created after the adapter is attached, which is why getCount guards against
        // null.
        tempList = new ArrayList<WSClient>();
    }

    @SuppressLint("DefaultLocale")
    private void searchClientByName(String clientName) {
        if (clientList == null) {
            return;
        }

        tempList.clear();
        if (clientName != null && clientName.trim().length() > 0) {
            for (WSClient client : clientList) {
                String tmpName = client.getUsername();
                if (tmpName == null) {
                    continue;
                }

                if (tmpName.toUpperCase().contains(clientName.toUpperCase())) {
                    tempList.add(client);
                }
            }

            if (tempList.size() == 0) {
                noMatchesTV.setVisibility(View.VISIBLE);
                list.setVisibility(View.GONE);
            } else {
                noMatchesTV.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
            }
        } else {
            tempList.addAll(clientList);
            noMatchesTV.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }

        listAdapter.notifyDataSetChanged();
    }

    public class SearchResultAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns 0 while tempList is still null, because the adapter is attached before the
            // list is created.
            return tempList != null ? tempList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return tempList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WSClient client = tempList.get(position);
            // A new row view is inflated for every position, and convertView is not reused.
            View view = getLayoutInflater().inflate(R.layout.message_search_result_item, null);
            TextView clientNameTV = (TextView) view.findViewById(R.id.client_name_tv);
            ImageView onlineStatusIV = (ImageView) view.findViewById(R.id.online_status_iv);

            clientNameTV.setText(client.getUsername());
            // An online value of exactly 1 puts the status icon in its selected state; any other
            // value leaves it unselected.
            onlineStatusIV.setSelected(client.getOnline() == 1 ? true : false);

            return view;
        }
    }
}
