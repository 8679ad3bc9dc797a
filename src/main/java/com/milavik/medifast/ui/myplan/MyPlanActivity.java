/*
 * Hosts the main sliding-menu screen, which swaps content fragments into myplan_fl and retitles
 * the title bar to match. switchFragment works on a worker thread: it waits a delay that depends
 * on the fragment type, replaces the fragment, records it in currentFragment, then posts message 1
 * to handler, which updates the title and refreshes the menu adapter on the main thread. init
 * wires the title bar clicks, and initMenu fetches coach console settings into AppData's cache,
 * which updateFragmentData and the right-button click later read. The websocket is connected on
 * resume unless the dashboard or client list is current, and it is closed when the user confirms
 * exit.
 */
package com.milavik.medifast.ui.myplan;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.volley.Request.Method;
import com.milavik.medifast.AppData;
import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.constants.Urls;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.net.RequestManager;
import com.milavik.medifast.net.ScreenLockedReceiver;
import com.milavik.medifast.net.StringSuccessListener;
import com.milavik.medifast.net.ws.WSClient;
import com.milavik.medifast.net.ws.WebsocketManager;
import com.milavik.medifast.pojo.CoachConsoleSettings;
import com.milavik.medifast.ui.apps.AppsFragment;
import com.milavik.medifast.ui.coach.ClientListFragment;
import com.milavik.medifast.ui.menu.CommonSlidingMenuActivity;
import com.milavik.medifast.ui.menu.LoadingFragment;
import com.milavik.medifast.ui.menu.SlidingMenuFragment;
import com.milavik.medifast.ui.message.MessageActivity;
import com.milavik.medifast.ui.message.MessageChatActivity;
import com.milavik.medifast.ui.setting.SettingFragment;
import com.milavik.medifast.ui.user.ProfileFragment;
import com.milavik.medifast.util.ActivityUtils;
import com.milavik.medifast.util.AppInfoUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.GsonUtil;
import com.milavik.medifast.util.KeyboardUtils;
import com.milavik.medifast.util.MedifastCacheUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.TitleBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_plan)
public class MyPlanActivity extends CommonSlidingMenuActivity{

	
	@ViewInject(R.id.title_bar)
	private TitleBar titleBar;
	
	private Fragment currentFragment;
	/**
	 * First-visit flags used to pick the swap delay: the first Dashboard switch waits 0 ms and the
	 * first SettingFragment switch waits 500 ms, while later visits to either wait 300 ms.
	 */
	private boolean isFirstToCoachConsole=true,isFirstToDashboard=true;
	
	private Fragment loadingFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_plan);
		ViewUtils.inject(this);
		
		
		initSlidingMenu(this);
		ScreenLockedReceiver.getInstance().startScreenBroadcastReceiver(this);
		
		// init reads titleBar, so it must run after ViewUtils.inject has filled the annotated
		// fields.
		init();
		
		LogUtils.e("this"+this);
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the shown fragment under "contentFragment", once one has been switched in.
		if (currentFragment != null) {
			getSupportFragmentManager().putFragment(outState, "contentFragment", currentFragment);     
		}
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// On the first resume currentFragment is still null, and null fails both instanceof
		// checks, so the websocket connects.
		if(!(currentFragment instanceof DashboardFragment) &&! (currentFragment instanceof ClientListFragment)){
			WebsocketManager.getInstance().connect();
		}
		
		LogUtils.e("myplan resume!!!!!!");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		LogUtils.e("myplan stoped!!!!!!!!!");
		LogUtils.e(AppInfoUtils.isRunningForeground(this)+","+AppInfoUtils.isScreenOn(this));
		ActivityUtils.onStop(this);
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
	
	/**
	 * Same as the two-argument form with no payload for message 1.
	 */
	public void switchFragment(Fragment fragment){
	
		
		switchFragment(fragment, null);
	}
	
	/**
	 * Returns at once, because the swap happens on a new thread; showContent therefore closes the
	 * menu before the delayed replace lands.
	 */
	public void switchFragment(final Fragment fragment,final Object jsonData){
			
		new Thread(){
			public void run() {
				
				// Resets the dashboard scroll even when it is already showing; any exception from
				// the scroll is printed and ignored.
				if(fragment instanceof DashboardFragment){
					
					try {
						((DashboardFragment)fragment).getMainSV().scrollTo(0, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// Selecting the fragment that is already current skips the replace, but message 1
				// is still sent, so the title and menu are refreshed anyway.
				if(fragment!=currentFragment){
					
					try {
						if(fragment!=null){
							
							// Worked delays: first Dashboard 0 ms, first SettingFragment 500 ms, a
							// repeat of either 300 ms, and any other type 200 ms; a null fragment
							// skips the sleep.
							int sleepMS =0;
							
							if(fragment instanceof DashboardFragment){
								if(isFirstToDashboard){
									isFirstToDashboard =false;
									sleepMS = 0;
								}else{
									sleepMS = 300;
								}
							}else if(fragment instanceof SettingFragment){//for coach console
								
								if(isFirstToCoachConsole){
									isFirstToCoachConsole =false;
									sleepMS = 500;
								}else{
									sleepMS = 300;
								}
							}else{
								sleepMS =200;
							}
							
							LogUtils.e("sdgsdg:"+sleepMS);
							sleep(sleepMS);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// The commit runs on the worker thread and may come after state was saved, so
					// it allows state loss rather than throw.
					FragmentManager fm = getSupportFragmentManager();
					FragmentTransaction t = fm.beginTransaction();
					t.replace(R.id.myplan_fl, fragment);
					t.commitAllowingStateLoss();
				}
				// Set after the commit so that onResume, the handler and the title-bar clicks see
				// the fragment just shown.
				currentFragment = fragment;
				
				Message message = new Message();
				message.obj=jsonData;
				message.what = 1;
				// handler is created during activity construction on the main thread, so this
				// message is handled on the main looper.
				handler.sendMessage(message);
			}
		}.start();
		getSlidingMenu().showContent();
	}
	
	
	/**
	 * What 1 applies the title and button state for currentFragment and redraws the sliding menu
	 * list; other codes are ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				updateFragmentData(currentFragment,msg.obj);
				((SlidingMenuFragment)mFrag).getAdapter().notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * The right button starts out GONE and each branch may change it; a fragment type not listed
	 * here gets an empty title and keeps the button GONE, and ClientListFragment leaves the
	 * sliding menu mode unchanged.
	 */
	private void updateFragmentData(Fragment fragment,Object jsonData){
		
		CoachConsoleSettings consoleSetting = AppData.getMedifastCache().setting;
		
		titleBar.setRightBtnVisible(View.GONE);
		String title="";
		
		if(fragment instanceof DashboardFragment){
			title = MedifastConfig.getAppName()+"Dashboard";
			getSlidingMenu().setMode(SlidingMenu.LEFT);
			
			// The dashboard's message button shows only when settings are loaded, coachmessage is
			// 1, the user is a client and isTSFL holds; otherwise it stays INVISIBLE, keeping its
			// space.
			if(consoleSetting!=null&&consoleSetting.getCoachmessage()==1&&MedifastCacheUtils.getUser().isClient()&&MedifastConfig.isTSFL())
			{
				titleBar.setRightBtnVisible(View.VISIBLE);
			}else{
				titleBar.setRightBtnVisible(View.INVISIBLE);
			}
		}else if(fragment instanceof AppsFragment){
			title = MedifastConfig.getAppName()+"Apps & Devices";
			getSlidingMenu().setMode(SlidingMenu.LEFT);
		}else if(fragment instanceof ProfileFragment){
			title = "Profile";
			getSlidingMenu().setMode(SlidingMenu.LEFT);
		}else if(fragment instanceof SettingFragment){
			title = MedifastConfig.getAppName()+"Settings";
			getSlidingMenu().setMode(SlidingMenu.LEFT);
		}else if(fragment instanceof ClientListFragment){
			title = MedifastConfig.getAppName()+"Coach Console";
			if(consoleSetting!=null&&consoleSetting.getEnableMessage()==1&&MedifastConfig.isTSFL())
			{
				titleBar.setRightBtnVisible(View.VISIBLE);
			}
		}
		
		titleBar.getTitleText().setText(title);
	}
	
	public TitleBar getTitleBar(){
		return titleBar;
	}
	/**
	 * Asks for confirmation before closing the websocket and exiting.
	 */
	@Override
	public void onBackPressed() {
		
		// Nothing happens unless the confirm button is pressed; then the websocket is closed
		// before the activity finishes.
		DialogUtils.with(this).showConfirmDialog("Info", "Do you want exit app?", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
					WebsocketManager.getInstance().close();
					dialog.dismiss();
					finish();
				
			}
		});
		
	}
	
	private void init() {
		new BitmapUtils(this);
		loadingFragment = new LoadingFragment();
		
		
		titleBar.setOnclickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				switch (v.getId()) {
				// Left side toggles the menu right away, and the keyboard is hidden 500 ms later
				// from a worker thread.
				case R.id.titlebar_left_rl:
				case R.id.titlebar_leftbutton:
					
					
					new Thread(){
						public void run() {
							try {
								sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							KeyboardUtils.hideKeyboard(MyPlanActivity.this);
						};
					}.start();
					
					
					getSlidingMenu().toggle();
					break;
				case R.id.titlebar_right_rl:
				case R.id.titlebar_rightbutton:
				{
					if(currentFragment instanceof ClientListFragment){
						startActivity(new Intent(MyPlanActivity.this, MessageActivity.class));
					}else if(currentFragment instanceof DashboardFragment){
						
						// A coach with messaging enabled goes to the message list; anyone else
						// chats with the coach whose WSClient the dashboard holds.
						if(MedifastCacheUtils.getUser().isCoach()&&AppData.getMedifastCache().setting.getEnableMessage()==1){
							startActivity(new Intent(MyPlanActivity.this, MessageActivity.class));
						}else{

							WSClient wsClient = ((DashboardFragment)currentFragment).getWsCoach();
							if(wsClient!=null){
								Intent intent = new Intent(MyPlanActivity.this, MessageChatActivity.class);
								intent.putExtra("BUNDLE_KEY_WSCLIENT", wsClient);
								startActivity(intent);
							}else{
								// With no coach client yet, it asks the server for coach info and
								// tells the user to wait, so a later tap can open the chat.
								WebsocketManager.getInstance().sendActionGetCoachInfo();
								ToastUtils.with(MyPlanActivity.this).showLong("Connecting server please wait several seconds");
							}
						}
						
					}
				
				}
					break;
				}
			}
		});


		
		initMenu();
		
	}
	
	/**
	 * mFrag is cast to SlidingMenuFragment here and in the two methods below, and each change is
	 * applied to its adapter.
	 */
	public void removeCoachConsole(){
		
		((SlidingMenuFragment)mFrag).getAdapter().removeCoachConsole();
	}
	/**
	 * for immediate refresh
	 */
	public void addCoachConsole(){
		
		((SlidingMenuFragment)mFrag).getAdapter().addCoachConsole();
	}
	
	
	
	/**
	 * immediate refresh
	 */
	public void updateProfile(){
		
		((SlidingMenuFragment)mFrag).getAdapter().updateProfile();
	}
	
	
	
	/**
	 * Runs only when isTSFL holds; the GET response's "data" field is parsed into
	 * CoachConsoleSettings and drives the coach console menu entry and the right button.
	 */
	private void initMenu(){
		
		
		if(MedifastConfig.isTSFL()){
			RequestManager.addStringRequest(Method.GET,
	        		Urls.SETTING_COACHCONSOLE, null, null,new StringSuccessListener(this) {

	        			@Override
	        			public void onStringResponse(String response) {
	        				
	        				LogUtils.e("get coach console "+response);
	        				if(response!=null){
	        					
	        					CoachConsoleSettings consoleSetting = GsonUtil.fromJsonToObject(response, "data", CoachConsoleSettings.class); 
	        					
	        					LogUtils.e(""+consoleSetting);
	        					// Stored before the null check, so a response that parses to null
	        					// also clears any earlier settings in the cache.
	        					AppData.getMedifastCache().setting	=consoleSetting;
	        					if(consoleSetting!=null){
	        						
	        						// The console entry is added only for coaches with
	        						// enableConsole equal to 1; every other case removes it.
	        						if(consoleSetting.getEnableConsole()==1&&MedifastCacheUtils.getUser().isCoach()){
	        							addCoachConsole();
	        						}else{
	        							
	        							removeCoachConsole();
	        						}
	        						if(consoleSetting.getCoachmessage()==1&&currentFragment instanceof DashboardFragment){
	        							
	        							titleBar.setRightBtnVisible(View.VISIBLE);
	        						}else{
	        							titleBar.setRightBtnVisible(View.INVISIBLE);
	        						}
	        					}
	        				}
	        			}
	        		});
			
		}
		
    
    }
	
	
	
	public Fragment getCurrentFragment() {
		return currentFragment;
	}
	/**
	 * Changes the tracked fragment without any transaction; onResume, the handler and the
	 * title-bar clicks all branch on this value.
	 */
	public void setCurrentFragment(Fragment currentFragment) {
		this.currentFragment = currentFragment;
	}
	
}
