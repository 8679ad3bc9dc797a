/*
 * A full-width dialog pinned to the bottom of the screen, with one list that switches among a
 * friends list, a search-result list and a chat view. The constructor sets up the window, then
 * initDialogView inflates the layout and wires every listener. listType records the current mode,
 * and the listeners read and set it to decide what a tap does. Tapping the new-message text swaps
 * in the search adapter and shows the search box; tapping a row in mode 0 or 1 swaps in the chat
 * adapter, hides the text area and shows the send area. showBelowView resizes the window to the
 * space below a view and shows it.
 */
package com.milavik.medifast.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milavik.medifast.direct.R;

public class MessageDialog extends Dialog{
	private TextView msgTitle, send_new_msg;
	private EditText searchBox, sendBox;
	private Button sendBtn;
	private View textArea, sendArea;
	ListView friendList;
	/**
	 * Only the row-click listener reads this; rows open the chat in modes 0 and 1 and are ignored
	 * in mode 2.
	 */
	private int listType = 0; // 0 messages friends 1 search friends 2 chat box
	
    private View contentView;
    private Window window;
    /**
     * Filled from the default display; the constructor uses widthPixels for the content width and
     * showBelowView refills it for heightPixels.
     */
    private DisplayMetrics merics = new DisplayMetrics();

	/**
	 * Passes the theme straight to Dialog and runs none of the window setup or inflation of the
	 * other constructor, so window and all view fields stay unset.
	 */
	public MessageDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public MessageDialog(Context context) {
        super(context, R.style.cl_option_theme);
        // Alpha 0 makes the window background fully transparent, so only the inflated layout is
        // drawn.
        ColorDrawable cd = new ColorDrawable();
        cd.setAlpha(0);
        window = this.getWindow();
        window.setBackgroundDrawable(cd);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // Metrics are read before setContentView because widthPixels becomes the content's layout
        // width on the next line.
        window.getWindowManager().getDefaultDisplay().getMetrics(merics);
        contentView = initDialogView();
        this.setContentView(contentView, new ViewGroup.LayoutParams(merics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
	
	/**
	 * Inflates with a null parent, so the root's XML layout params are dropped; the constructor
	 * supplies width and height instead.
	 */
	private View initDialogView(){
		View view = getLayoutInflater().inflate(R.layout.message_friends_list, null);
		msgTitle = (TextView) view.findViewById(R.id.msg_title);
		send_new_msg = (TextView) view.findViewById(R.id.send_new_msg);
		searchBox = (EditText) view.findViewById(R.id.search_box);
		sendBox = (EditText) view.findViewById(R.id.msg_send_box);
		textArea = view.findViewById(R.id.text_area);
		sendArea = view.findViewById(R.id.send_area);
		friendList = (ListView) view.findViewById(R.id.msg_friends_list);
		sendBtn = (Button) view.findViewById(R.id.send_btn);
		// The dialog opens in mode 0 with the friends adapter.
		friendList.setAdapter(new FriendsAdapter());
		send_new_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				msgTitle.setText(R.string.message_new_title);
				send_new_msg.setText(R.string.message_to);
				searchBox.setVisibility(View.VISIBLE);
				friendList.setAdapter(new SearchResultAdapter());
				listType = 1;
			}
		});
		searchBox.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Entering the chat drops the row divider and selects the last row so the list
				// starts at the newest entry, e.g. nine rows select index 8.
				if(listType == 0 || listType == 1){
					listType = 2;
					msgTitle.setText("Jordan Lee");
					textArea.setVisibility(View.GONE);
					friendList.setAdapter(new ChatBoxAdapter());
					friendList.setDivider(null);
					if(friendList.getCount() > 0)
						friendList.setSelection(friendList.getCount() - 1);
					sendArea.setVisibility(View.VISIBLE);
				}
			}
		});
		sendBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sendBox.getText();
			}
		});
		return view;
	}

    /**
     * The height left below the view is display height minus the view's top in the window minus
     * its height, e.g. 1920 - 200 - 120 = 1600 pixels; a null view shows nothing.
     */
    @SuppressLint("NewApi")
    public void showBelowView(View view){
        if(view != null){
        	window.getWindowManager().getDefaultDisplay().getMetrics(merics);
        	int[] location = new int[2];
        	view.getLocationInWindow(location);
            int height = merics.heightPixels - view.getHeight()- location[1];
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, height);
            this.show();
        }
    }
	
	/**
	 * Always five rows, each freshly inflated without reusing convertView; getItem and getItemId
	 * just echo the position.
	 */
	public class FriendsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.message_friends_list_item, null);
			return view;
		}
		
	}

	/**
	 * Same fixed five rows as FriendsAdapter, drawn with the search-result item layout.
	 */
	public class SearchResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View view = getLayoutInflater().inflate(R.layout.message_search_result_item, null);
			return view;
		}
		
	}

	/**
	 * Nine rows alternating by position: even positions use the sender layout and odd ones the
	 * receiver layout, so 0, 2, 4, 6, 8 give five sender rows and four receiver rows.
	 */
	public class ChatBoxAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 9;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			View view;
			if(position % 2 == 0)
				view = getLayoutInflater().inflate(R.layout.message_sender_item, null);
			else
				view = getLayoutInflater().inflate(R.layout.message_receiver_item, null);
			return view;
		}
		
	}
}
