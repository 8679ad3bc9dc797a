/*
 * Shows the coach's client list under an aggregate dashboard, loading it over HTTP and keeping
 * each client's online flag current from websocket messages. While resumed, a listener registered
 * under a fixed key turns those messages into UI changes on the main thread; onPause removes it by
 * the same key. A successful HTTP load swaps the adapter's items, then asks the websocket for the
 * client list so online flags are laid over the fresh items. In TSFL builds onResume also fetches
 * console settings that decide whether the messaging button shows.
 */
package com.milavik.medifast.ui.coach;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.net.response.ResponseCoachList;
import com.milavik.medifast.net.ws.WSClient;
import com.milavik.medifast.net.ws.WSResponseClientList;
import com.milavik.medifast.net.ws.WSResponseCloseCMD;
import com.milavik.medifast.net.ws.WSResponseOnlineStatus;
import com.milavik.medifast.net.ws.WSResponseOnopen;
import com.milavik.medifast.net.ws.WSResponseUnreadMsgCount;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.pojo.CoachConsoleSettings;
import com.milavik.medifast.ui.BaseFragment;
import com.milavik.medifast.ui.myplan.MyPlanActivity;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.List;

public class ClientListFragment extends BaseFragment {

	/**
	 * Kept across onCreateView calls so the inflated layout and its injected fields survive the
	 * fragment's view being recreated.
	 */
	private View view;
	private ClientListAdapter adapter;
	
	@ViewInject(R.id.client_list)
	private ListView clientLV;
	
	@ViewInject(R.id.clients_rl)
	private RelativeLayout clientsRL;
	
	@ViewInject(R.id.loading_rl)
	private RelativeLayout loadingRL;

	public ClientListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_clientlist, container,
					false);
			ViewUtils.inject(this, view);
		}
		// the view is reused, so detach it from its previous parent
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		// Each creation starts with the spinner shown; updateClientList's callbacks swap it back
		// for the list.
		clientsRL.setVisibility(View.GONE);
		loadingRL.setVisibility(View.VISIBLE);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	private void init() {
		initView();
		initData();
	}

	private void initData() {
		// A new adapter is made each time the activity is created, so the list is empty until the
		// next fetch completes.
		adapter = new ClientListAdapter(getActivity());
		clientLV.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void initView() {
		// the aggregate dashboard of all the coach's clients, above the list
		getFragmentManager().beginTransaction().replace(R.id.coach_aggregate_fl, new CoachConsoleAggregateFragment()).commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		updateClientList();
		// This key must match the one passed to removeMessageListener in onPause.
		WebsocketManager.getInstance().addMessageListener("LISTENR_CLIENT_LIST_ACTIVITY", new WebsocketManager.MessageListener() {
			
			@Override
			public void onMessage(final Object data) {
				if(getActivity() != null){
					// Views are touched only inside runOnUiThread; messages arriving while no
					// activity is attached are dropped.
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							LogUtils.e(data.toString());
							if(data instanceof WSResponseUnreadMsgCount){
								// A count above zero shows the title bar's red dot, zero or less
								// hides it; the cast requires the host to be MyPlanActivity.
								if(((WSResponseUnreadMsgCount) data).getData() > 0){
									((MyPlanActivity)getActivity()).getTitleBar().setRedDotVisible(View.VISIBLE);
								}else{
									((MyPlanActivity)getActivity()).getTitleBar().setRedDotVisible(View.GONE);
								}
							}else if(data instanceof WSResponseOnopen){
								// Once the socket opens, the unread count and client list are
								// requested; their replies come back through this same listener.
								WebsocketManager.getInstance().sendActionGetUnreadMsgCount();
								WebsocketManager.getInstance().sendActionGetClientList();
							}else if(data instanceof WSResponseOnlineStatus){
								WSClient temp = ((WSResponseOnlineStatus)data).getData();
								// Every client whose user_id equals the pushed uid takes the new
								// online value, with a notify on each match.
								for(Client client : adapter.getItems()){
									if(temp.getUid() == client.getUser_id()){
										client.setOnline(temp.getOnline());
										adapter.notifyDataSetChanged();
									}
								}
							}else if(data instanceof WSResponseClientList && ((WSResponseClientList)data).getPush() == WebsocketManager.PUSH_CLIENT_LIST){
								List<WSClient> clientList = ((WSResponseClientList)data).getData();
								// Each pushed client is compared with every listed client by uid,
								// e.g. 3 pushed and 20 listed make 60 comparisons, followed by a
								// single notify.
								for(WSClient wsClient : clientList){
									for(Client client : adapter.getItems()){
										if(wsClient.getUid() == client.getUser_id()){
											client.setOnline(wsClient.getOnline());
										}
									}
								}
								LogUtils.e(adapter.getItems() + "");
								adapter.notifyDataSetChanged();
							}else if(data instanceof WSResponseCloseCMD){
								// Applies only when the sender id equals the logged-in user's id,
								// which is parsed as an int and so must be numeric; then a dialog
								// appears and the messaging button is hidden.
								if(((WSResponseCloseCMD)data).getFrom() == Integer.parseInt(MedifastCacheUtils.getUserId())){
									DialogUtils.with(getActivity()).showInfoDialog(getResources().getString(R.string.closed_message_from_another_device));
									((MyPlanActivity)getActivity()).getTitleBar().setRightBtnVisible(View.INVISIBLE);
								}
							}
						}
					});
				}
			}
		});
		WebsocketManager.getInstance().connect();
		if(MedifastConfig.isTSFL()){
			RequestManager.addStringRequest(Request.Method.GET, Urls.SETTING_COACHCONSOLE, null, null, new StringSuccessListener(getActivity()) {

				@Override
				public void onStringResponse(String response) {
					LogUtils.e("get coach console " + response);
					if(response != null){
						CoachConsoleSettings consoleSetting = GsonUtil.fromJsonToObject(response, "data", CoachConsoleSettings.class);
						// A second connect happens only when messaging goes from disabled in the
						// cached settings to enabled in the fresh ones, e.g. cached 0 and fetched
						// 1.
						if(AppData.getMedifastCache().setting.getEnableMessage() != 1 && consoleSetting.getEnableMessage() == 1){
							WebsocketManager.getInstance().connect();
						}
						AppData.getMedifastCache().setting = consoleSetting;
						// The reply can land after the fragment detaches, so the activity is
						// checked before the title bar is touched.
						if(getActivity() != null){
							if (AppData.getMedifastCache().setting.getEnableMessage() == 1){
								((MyPlanActivity)getActivity()).getTitleBar().setRightBtnVisible(View.VISIBLE);
							}else{
								((MyPlanActivity)getActivity()).getTitleBar().setRightBtnVisible(View.INVISIBLE);
							}
						}
					}
				}
			});
		}
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops messages reaching this fragment while paused; the socket itself stays connected.
		WebsocketManager.getInstance().removeMessageListener("LISTENR_CLIENT_LIST_ACTIVITY");
	}
	
	public void updateClientList() {
		LogUtils.e("update...............");
		RequestManager.performRequest(Urls.GET_COACH_CLIENTS, Request.Method.GET, null,
				ResponseCoachList.class, new Response.Listener<ResponseCoachList>() {

					@Override
					public void onResponse(ResponseCoachList msg) {
						LogUtils.e(msg.toString());
						// Only a reply with a null error replaces the items; otherwise the spinner
						// stays up.
						if (msg.getError() == null) {
							adapter.setItems(msg.getData());
							adapter.notifyDataSetChanged();
							// Requested after setItems so the pushed online flags land on the new
							// Client objects, not the replaced ones.
							WebsocketManager.getInstance().sendActionGetClientList();
							clientsRL.setVisibility(View.VISIBLE);
							loadingRL.setVisibility(View.GONE);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						// The failure is toasted by RequestManager; the (empty) list replaces the spinner.
						clientsRL.setVisibility(View.VISIBLE);
						loadingRL.setVisibility(View.GONE);
					}
				});
	}
	
	@OnItemClick(R.id.client_list)
	public void clickListItem(AdapterView<?> parent, View v, int position, long id){
		final Client client = (Client) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), CoachConsoleClientActivity.class);
		// The client goes to the detail screen under the same "BUNDLE_KEY_CLIENT" key that
		// ClientListMenu uses.
		intent.putExtra("BUNDLE_KEY_CLIENT", client);
		getActivity().startActivity(intent);
	}
}
