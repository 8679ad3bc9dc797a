/*
 * A RelativeLayout side menu listing the coach's clients, with a title bar whose button opens the
 * message inbox. Construction inflates the layout into itself, injects annotated fields, installs
 * the title-bar listener and starts the client fetch. A row tap depends on the host: from
 * MyPlanActivity it closes the sliding menu and opens the client screen, from
 * CoachConsoleClientActivity it closes the menu and reloads that screen with the chosen client.
 */
package com.milavik.medifast.ui.coach;

import android.app.Activity;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.response.ResponseCoachList;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.ui.message.MessageActivity;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.widget.LogTitleBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.List;

public class ClientListMenu extends RelativeLayout {
	private ClientListAdapter adapter;
	
	@ViewInject(R.id.client_list)
	private ListView clientLV;
	
	@ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;

	private Activity activity;
	
	/**
	 * The chained constructor runs init before activity is assigned; init only installs listeners,
	 * which read activity later when clicked.
	 */
	public ClientListMenu(Activity context) {
		this(context, null);
		this.activity = context;
	}

	public ClientListMenu(Activity context, AttributeSet attrs) {
		super(context, attrs);
		// With attachToRoot true, inflate returns this layout itself, so inject fills this
		// object's annotated fields.
		View view = LayoutInflater.from(context).inflate(R.layout.coach_console_client_list, this, true);
		ViewUtils.inject(view);
		init();
	}
	
	private void init() {
		initView();
		initData();
	}

	private void initData() {
		adapter = new ClientListAdapter(getContext());
		clientLV.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		updateClientList();
	}

	public void updateClientList() {
		LogUtils.e("update...............");
		RequestManager.performRequest(Urls.GET_COACH_CLIENTS, Request.Method.GET, null,
				ResponseCoachList.class, new Response.Listener<ResponseCoachList>() {

					@Override
					public void onResponse(ResponseCoachList msg) {
						LogUtils.e(msg.toString());
						// Only a reply with a null error replaces the items; no websocket refresh
						// follows, so online flags are whatever the HTTP reply carries.
						if (msg.getError() == null) {
							adapter.setItems(msg.getData());
							adapter.notifyDataSetChanged();
						}

					}
				}, new Response.ErrorListener() {

					// Failures leave the list with its previous contents.
					@Override
					public void onErrorResponse(VolleyError arg0) {
					}
				});
	}
	
	private void initView() {
		titleBar.getRightIV().setBackgroundResource(R.drawable.icon_inbox);
        titleBar.setTitleBarOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity,MessageActivity.class));
            }
        });
	}

	@OnItemClick(R.id.client_list)
	public void clickListItem(AdapterView<?> parent, View v, int position, long id){
		final Client client = (Client) adapter.getItem(position);   
		if(activity instanceof MyPlanActivity){
			((MyPlanActivity)activity).getSlidingMenu().toggle();
			// The client screen starts 300 ms after the menu toggle, from a background thread so
			// the wait does not block the UI thread; an interrupt only shortens the wait.
			new Thread(){
				@Override
				public void run() {
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent intent = new Intent(activity, CoachConsoleClientActivity.class);
					intent.putExtra("BUNDLE_KEY_CLIENT", client);
					activity.startActivity(intent);
				}
			}.start();
		}else if(activity instanceof CoachConsoleClientActivity){
			((CoachConsoleClientActivity)activity).toggleMenu();
			((CoachConsoleClientActivity)activity).updateFragmentData(client);
		}
	}

	private List<Client> mockupData(){
		List<Client> clientList = new ArrayList<Client>();
		clientList.add(new Client("Jane Doe1"));
		clientList.add(new Client("Jane Doe2"));
		clientList.add(new Client("Jane Doe3"));
		clientList.add(new Client("Jane Doe4"));
		clientList.add(new Client("Jane Doe5"));
		clientList.add(new Client("Jane Doe6"));
		return clientList;
	}

}
