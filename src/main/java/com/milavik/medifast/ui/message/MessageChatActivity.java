/*
 * Shows a one-to-one chat with the WSClient passed in the intent, and drives the whole screen from
 * websocket responses. onResume registers a listener under the key "LISTENER_CHAT_ACTIVITY" and
 * onPause removes it. Each response is handled on the UI thread and chosen by type. An open
 * connection resets and reloads history from id 0, history pages fill or prepend the list, and
 * chat messages are appended. Delete results remove matching items, and a close command ends the
 * screen. Sends and deletes only go out through WebsocketManager, so the list changes when the
 * server answers. The inner adapter prebuilds one row view per message and reads the activity's
 * msg_time, deletingSign and client while doing so.
 */
package com.milavik.medifast.ui.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milavik.medifast.constants.Constants;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.ws.WSClient;
import com.milavik.medifast.net.ws.WSMessage;
import com.milavik.medifast.net.ws.WSResponseChatHistory;
import com.milavik.medifast.net.ws.WSResponseChatMessage;
import com.milavik.medifast.net.ws.WSResponseCloseCMD;
import com.milavik.medifast.net.ws.WSResponseDeleteResult;
import com.milavik.medifast.net.ws.WSResponseOnlineStatus;
import com.milavik.medifast.net.ws.WSResponseOnopen;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.ActivityUtils;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.KeyboardUtils;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class MessageChatActivity extends BaseActivity {

    /**
     * Intent extra key under which the caller stores the serializable WSClient that
     * parseIntentData reads back.
     */
    public static final String BUNDLE_KEY_WSCLIENT = "BUNDLE_KEY_WSCLIENT";

    /**
     * The chat partner; its uid filters every incoming response and addresses every send and
     * history request.
     */
    private WSClient client;

    @ViewInject(R.id.msgbar_title)
    private TextView titleTV;

    @ViewInject(R.id.msgbar_leftbutton)
    private View msgLeftBtn;

    @ViewInject(R.id.name)
    private TextView msgTitle;

    @ViewInject(R.id.msg_chat_list)
    private PullToRefreshListView chatList;
    /**
     * The ListView inside chatList; it holds the adapter and the click and long-click listeners.
     */
    private ListView list;
    private ChatBoxAdapter adapter;

    @ViewInject(R.id.msg_send_box)
    private EditText sendBox;

    @ViewInject(R.id.send_btn)
    private Button sendBtn;

    @ViewInject(R.id.delete_btn)
    private TextView deleteBtn;

    @ViewInject(R.id.cancel_btn)
    private TextView cancelBtn;

    @ViewInject(R.id.loading_rl)
    private RelativeLayout loadingRL;

    @ViewInject(R.id.online_state)
    private View onlineState;

    @ViewInject(R.id.send_area)
    private RelativeLayout sendArea;

    /**
     * True while batch-delete mode is on: rows show check boxes, a click toggles selection, long
     * clicks are ignored and pull-to-refresh is disabled.
     */
    private boolean deletingSign = false;

    private boolean isEnable = false;

    //下一页的开始
    private int nextMsgId = 0;

    /**
     * Time in milliseconds of the last message whose time label refreshView made visible; it is
     * reset to 0 before each rebuild.
     */
    private long msg_time = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_chat);
        // Injection must follow setContentView so the annotated fields find their views; init
        // relies on them.
        ViewUtils.inject(this);
        init();
    }

    /**
     * Hides the soft keyboard on touches outside the input, except inside the send button's
     * bounds, so tapping send keeps the keyboard open. The bounds are open intervals: with the
     * button at left 600 and width 120, only x in (600, 720) counts as a hit.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获取发送按钮在窗口中的区域
        int[] leftTop = {0, 0};
        sendBtn.getLocationInWindow(leftTop);
        int left = leftTop[0];
        int top = leftTop[1];
        int bottom = top + sendBtn.getHeight();
        int right = left + sendBtn.getWidth();
        if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
            // 点击的是发送按钮区域，不隐藏软键盘
        } else {
            if (KeyboardUtils.isShouldHideInput(this.getCurrentFocus(), event)) {
                KeyboardUtils.hideKeyboard(this);
            }
        }
        // The event is always passed on, so views still receive the touch whether or not the
        // keyboard was hidden.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Views and the adapter are created first, then the partner is read, then the title is filled
     * from it.
     */
    private void init() {
        initView();
        parseIntentData();
        initData();
    }

    @OnClick(R.id.msg_chat_list)
    public void onChatListClick(View v) {
        KeyboardUtils.hideKeyboard(this);
    }

    /**
     * Waits 200 ms on a background thread, then on the UI thread scrolls the list to its last row.
     */
    @OnClick(R.id.msg_send_box)
    public void clickSendBox(View v) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                chatList.lv.setSelection(adapter.getCount() - 1);
            }
        }.execute();
    }

    /**
     * Hides the keyboard with the window's decor token, then leaves through the normal back
     * handling.
     */
    @OnClick(R.id.msgbar_leftbutton)
    public void onBackBtnClick(View view) {
        // 隐藏软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window's own token, as no view may have focus.
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        onBackPressed();
    }

    @Override
    protected void onResume() {
        // Registered on every resume and removed under the same key in onPause, so responses are
        // only handled while the screen is in the foreground.
        WebsocketManager.getInstance().addMessageListener("LISTENER_CHAT_ACTIVITY", new WebsocketManager.MessageListener() {
            @Override
            public void onMessage(final Object data) {
                // Every branch touches views or the adapter, so handling is posted to the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e(data.toString());
                        if (data instanceof WSResponseOnlineStatus) {
                            WSClient wsClient = ((WSResponseOnlineStatus) data).getData();
                            // Status updates for users other than the partner are ignored; an
                            // online value of 1 selects the indicator.
                            if (wsClient.getUid() == client.getUid()) {
                                onlineState.setSelected(wsClient.getOnline() == 1);
                            }

                        } else if (data instanceof WSResponseChatHistory) {
                            WSResponseChatHistory.ChatHistory chatHistory = ((WSResponseChatHistory) data).getData();
                            List<WSMessage> msgs = chatHistory.getMsgs();
                            // The page is reversed in place before use; the list keeps the latest
                            // message on its last row, which the first-page branch scrolls to.
                            Collections.reverse(msgs);
                            if (client.getUid() == chatHistory.getWith()) {
                                // An empty list means this is the first page after opening or
                                // reconnecting: the spinner is replaced by the list, which scrolls
                                // to the bottom. Otherwise a pull-down fetched an older page,
                                // which is prepended without scrolling.
                                if (adapter.getItemList().size() == 0) {
                                    loadingRL.setVisibility(View.GONE);
                                    chatList.setVisibility(View.VISIBLE);
                                    adapter.addItemList(msgs);
                                    chatList.onRefreshComplete();
                                    adapter.notifyDataSetChanged();
                                    chatList.lv.setSelection(adapter.getCount() - 1);
                                } else {
                                    adapter.addItemListAtHeader(msgs);
                                    chatList.onRefreshComplete();
                                    adapter.notifyDataSetChanged();
                                }
                                // A next id of zero means no older page: -1 marks it, so a further
                                // pull-down asks for nothing instead of this page once more.
                                nextMsgId = chatHistory.getNextmsgid() == 0 ? -1 : chatHistory.getNextmsgid();
                            }

                        } else if (data instanceof WSResponseChatMessage) {
                            try {
                                WSMessage wsMessage = ((WSResponseChatMessage) data).getData();
                                //消息来自对方，或者是自己发给对方的消息
                                if (wsMessage.getFrom() == client.getUid()
                                        || (wsMessage.getFrom() == Integer.parseInt(MedifastCacheUtils.getUserId()) && wsMessage.getTo() == client.getUid())) {
                                    // Only the partner's messages are acknowledged as read; echoes
                                    // of the user's own messages are not.
                                    if (wsMessage.getFrom() == client.getUid()) {
                                        WebsocketManager.getInstance().sendActionReadMsg(wsMessage.getId());
                                    }
                                    // The user's own sent text shows up only here, when the server
                                    // echoes it back; onSendBtnClick adds nothing to the list.
                                    adapter.addItem(wsMessage);
                                    adapter.notifyDataSetChanged();
                                    chatList.lv.setSelection(adapter.getCount() - 1);
                                }
                                LogUtils.e("" + wsMessage);
                            } catch (Exception e) {
                            }
                        } else if (data instanceof WSResponseOnopen) {
                            // On each (re)connect the state starts over: status is queried, paging
                            // restarts at 0 and the list is emptied so the history reply takes the
                            // first-page branch. The spinner stays until that reply arrives.
                            WebsocketManager.getInstance().sendActionGetStatusByUID(client.getUid());
                            nextMsgId = 0;
                            adapter.getItemList().clear();
                            WebsocketManager.getInstance().sendActionGetChatHistory(client.getUid(), nextMsgId);
                            loadingRL.setVisibility(View.VISIBLE);
                            chatList.setVisibility(View.GONE);
                        } else if (data instanceof WSResponseDeleteResult) {
                            WSResponseDeleteResult.DeleteResult deleteResult = ((WSResponseDeleteResult) data).getData();
                            LogUtils.e("" + deleteResult);
                            // Matches are collected first and removed afterwards, so itemList is
                            // not changed while being iterated.
                            List<WSMessage> wsMessages = new ArrayList<WSMessage>();
                            for (Integer id : deleteResult.getIds()) {
                                for (WSMessage wsMessage : adapter.getItemList()) {
                                    if (id == wsMessage.getId()) {
                                        wsMessages.add(wsMessage);
                                    }
                                }
                            }
                            adapter.getItemList().removeAll(wsMessages);
                            adapter.notifyDataSetChanged();
                        } else if (data instanceof WSResponseCloseCMD) {

                            // A close from the partner shows one hint and finishes on OK; a close
                            // carrying the user's own id came from another device and also
                            // dismisses the dialog first.
                            if (((WSResponseCloseCMD) data).getFrom() == client.getUid()) {

                                DialogUtils.with(MessageChatActivity.this).showInfoDialog(getResources().getString(R.string.coach_closed_message_hint), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                            } else if (((WSResponseCloseCMD) data).getFrom() == Integer.parseInt(MedifastCacheUtils.getUserId())) {

                                DialogUtils.with(MessageChatActivity.this).showInfoDialog(getResources().getString(R.string.closed_message_from_another_device), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DialogUtils.dismiss();
                                        finish();
                                    }
                                });
                            }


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
        WebsocketManager.getInstance().removeMessageListener("LISTENER_CHAT_ACTIVITY");
        // Listener removal mirrors the registration in onResume.
        ActivityUtils.onStop(this);
    }

    /**
     * Sends every selected id in one request and leaves batch mode; rows disappear only when the
     * delete result comes back.
     */
    @OnClick(R.id.delete_btn)
    public void onDeleteBtnClick(View view) {
        List<Integer> ids = new ArrayList<Integer>();
        for (WSMessage wsMessage : adapter.getItemList()) {
            if (wsMessage.isSelected()) {
                ids.add(wsMessage.getId());
            }
        }
        WebsocketManager.getInstance().sendActionDeleteMsg(ids);

        msgLeftBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        sendArea.setVisibility(View.VISIBLE);
        // deletingSign is cleared before notifyDataSetChanged so the rebuilt rows come out without
        // check boxes.
        deletingSign = false;
        msg_time = 0;
        adapter.notifyDataSetChanged();
        // Pull-down for older history is available again after leaving batch mode.
        chatList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @OnClick(R.id.cancel_btn)
    public void onCancelBtnClick(View view) {
        // Selection flags are cleared so the next batch starts with nothing selected.
        for (WSMessage wsMessage : adapter.getItemList()) {
            wsMessage.setSelected(false);
        }
        msgLeftBtn.setVisibility(View.VISIBLE);
        deleteBtn.setVisibility(View.GONE);
        cancelBtn.setVisibility(View.GONE);
        sendArea.setVisibility(View.VISIBLE);
        deletingSign = false;
        msg_time = 0;
        adapter.notifyDataSetChanged();
        chatList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @OnClick(R.id.send_btn)
    public void onSendBtnClick(View view) {
        // Blank or whitespace-only text is not sent, but non-blank text is sent untrimmed; the box
        // is cleared at once.
        if (!TextUtils.isEmpty(sendBox.getText().toString().trim())) {
            WebsocketManager.getInstance().sendMsg(client.getUid(), sendBox.getText().toString());
            sendBox.setText("");
        }
    }

    private void parseIntentData() {
        // Reads the partner stored under BUNDLE_KEY_WSCLIENT; the result is null when the extra is
        // absent.
        client = (WSClient) getIntent().getSerializableExtra(BUNDLE_KEY_WSCLIENT);
    }

    private void initData() {
        // 设置标题
        if (client != null) {
            // These values come from the intent's copy; live status later arrives as
            // WSResponseOnlineStatus.
            msgTitle.setText(client.getUsername());
            onlineState.setSelected(client.getOnline() == 1);
        }
    }

    /**
     * 初始化View
     */
    private void initView() {
        sendBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        titleTV.setText("Messages");

        list = chatList.lv;
        list.setClickable(true);

        // 设置PullToRefreshListView
        chatList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Asks for the page at nextMsgId; onRefreshComplete for that case is called by the
                // history handler when the reply arrives.
                msg_time = 0;
                if (nextMsgId == -1) {
                    // No older page exists, so the pull indicator is closed at once without a
                    // request.
                    chatList.onRefreshComplete();
                    return;
                }
                WebsocketManager.getInstance().sendActionGetChatHistory(client.getUid(), nextMsgId);
            }
        });


        adapter = new ChatBoxAdapter();
        list.setAdapter(adapter);
        list.setSelection(list.getCount() - 1);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Outside batch mode a click does nothing. The box tag holds 0 or 1 for unchecked
                // or checked, and a missing tag counts as 0; the message's selected flag mirrors
                // it.
                if (deletingSign) {
                    ImageView box = (ImageView) view.findViewById(R.id.msg_check_box);
                    int tag = 0;
                    if (box.getTag() != null) {
                        tag = (Integer) box.getTag();
                    }

                    // The row position is one ahead of the itemList index, so row 1 maps to the
                    // first message.
                    WSMessage msg = adapter.getItemList().get(position - 1);
                    if (tag == 0) {
                        box.setTag(1);
                        box.setImageResource(R.drawable.icon_box_checked);
                        msg.setSelected(true);
                    } else {
                        box.setTag(0);
                        box.setImageResource(R.drawable.icon_box_unchecked);
                        msg.setSelected(false);
                    }
                }
            }
        });

        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only outside batch mode; returning true consumes the long press so no click
                // follows, and false in batch mode lets the click toggle the box.
                if (!deletingSign) {
                    final WSMessage wsMessage = (WSMessage) adapter.getItem(position - 1);
                    AlertDialog.Builder builder = new AlertDialog.Builder(MessageChatActivity.this);
                    String[] choices = {"Delete", "Batch Delete"};
                    builder.setItems(choices, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            switch (position) {
                                // Deletes just this message; its row is removed only when the
                                // server's delete result arrives.
                                case 0:
                                    // 删除消息
                                    WebsocketManager.getInstance().sendActionDeleteMsg(wsMessage.getId());
                                    break;
                                case 1:
                                    // Entering batch mode swaps the back button and input area for
                                    // the delete and cancel buttons and disables pull-to-refresh.
                                    msgLeftBtn.setVisibility(View.GONE);
                                    deleteBtn.setVisibility(View.VISIBLE);
                                    cancelBtn.setVisibility(View.VISIBLE);
                                    sendArea.setVisibility(View.GONE);
                                    // deletingSign is set before notifyDataSetChanged so the
                                    // rebuilt rows show their check boxes.
                                    deletingSign = true;
                                    chatList.setMode(PullToRefreshBase.Mode.DISABLED);
                                    msg_time = 0;
                                    adapter.notifyDataSetChanged();
                                    break;

                            }
                        }
                    });
                    builder.create().show();
                    return true;
                }
                return false;
            }

        });

        sendBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The isEnabled checks make the background change only on transitions. Any
                // character, even a space, enables the button, while onSendBtnClick still ignores
                // blank text.
                if (sendBox.getText().length() > 0 && !sendBtn.isEnabled()) {
                    sendBtn.setEnabled(true);
                    sendBtn.setBackgroundResource(R.drawable.frame_four_coner_brown);
                }

                if (sendBox.getText().length() == 0 && sendBtn.isEnabled()) {
                    sendBtn.setEnabled(false);
                    sendBtn.setBackgroundResource(R.drawable.frame_four_coner_gray_2_off);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Setting the text fires onTextChanged with an empty box, which disables the button if it
        // started enabled.
        sendBox.setText("");
    }

    /**
     * 适配资源文件
     */
    private void adjustApp() {
        // Chooses the send button background by the configured app variant: DIRECT gets the orange
        // frame, any other the brown one.
        if (MedifastConfig.CURRENT_APP == Constants.DIRECT) {
            sendBtn.setBackgroundResource(R.drawable.frame_four_coner_orange_2_off);
        } else {
            sendBtn.setBackgroundResource(R.drawable.frame_four_coner_brown);
        }
    }

    /**
     * 聊天框的适配器
     */
    public class ChatBoxAdapter extends BaseAdapter {

        /**
         * The activity also changes this list directly (clear, removeAll); those changes show only
         * after notifyDataSetChanged, which rebuilds the rows.
         */
        private List<WSMessage> itemList = new ArrayList<WSMessage>();

        /**
         * Prebuilt rows, index for index with itemList.
         */
        private List<View> viewList = new LinkedList<View>();

        @Override
        public int getCount() {
            return itemList != null ? itemList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when older pages are prepended.
            return position;
        }

        public List<WSMessage> getItemList() {
            return itemList;
        }

        public void setItemList(List<WSMessage> itemList) {
            this.itemList = itemList;
            refreshView();
        }

        public void addItem(WSMessage message) {
            this.itemList.add(message);
            refreshView();
        }

        public void addItemList(List<WSMessage> itemList) {
            this.itemList.addAll(itemList);
            refreshView();
        }

        /**
         * Appends the current items to the given list and adopts that list, so the caller's list
         * becomes the adapter's. Current [C, D] with older [A, B] gives [A, B, C, D].
         */
        public void addItemListAtHeader(List<WSMessage> itemList) {
            itemList.addAll(this.itemList);
            this.itemList = itemList;
            refreshView();
        }

        public void removeItem(WSMessage message) {
            this.itemList.remove(message);
            refreshView();
        }

        @Override
        public void notifyDataSetChanged() {
            refreshView();
            super.notifyDataSetChanged();
        }

        /**
         * Messages whose sender is not the partner use message_sender_item and the partner's use
         * message_receiver_item; the content text is filled for each.
         */
        private void refreshView() {
            msg_time = 0;
            viewList.clear();
            for (WSMessage msg : itemList) {
                View item = null;
                // When parse yields null, the time label is left as inflated.
                Date date = DateUtils.parse(msg.getTime(), "yyyy-MM-dd HH:mm:ss");
                if (msg.getFrom() != client.getUid()) {
                    item = getLayoutInflater().inflate(R.layout.message_sender_item, null);
                } else {
                    item = getLayoutInflater().inflate(R.layout.message_receiver_item, null);
                }

                TextView content = (TextView) item.findViewById(R.id.msg_content);
                content.setText(msg.getMsg());
                // 与上一次显示的时间相差超过5分钟才显示时间
                if (date != null && Math.abs(date.getTime() - msg_time) > 300000L) {
                    LogUtils.e("msg date : " + date);
                    msg_time = date.getTime();
                    TextView time = (TextView) item.findViewById(R.id.msg_time);
                    time.setVisibility(View.VISIBLE);
                    time.setText(DateUtils.format(date, "MMMM d yyyy, hh:mm a"));
                }

                // In batch mode every rebuilt row shows its check box.
                if (deletingSign) {
                    item.findViewById(R.id.msg_check_box).setVisibility(View.VISIBLE);
                }

                viewList.add(item);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = null;
            try {
                item = viewList.get(position);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return item;
        }

    }
}
