/*
 * Hosts a client dashboard screen: onCreate inflates the layout, builds a right-side sliding menu,
 * places a new CoachConsoleClientFragment in the content container and sets up the title bar with
 * a back arrow. Other code can flip the menu with toggleMenu and push a Client into the hosted
 * fragment with updateFragmentData; both rely on fields that onCreate assigns.
 */
package com.milavik.medifast.ui.coach;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.milavik.medifast.MedifastConfig;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.pojo.Client;
import com.milavik.medifast.ui.BaseActivity;
import com.milavik.medifast.util.AnimUtils;
import com.milavik.medifast.widget.LogTitleBar;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CoachConsoleClientActivity extends BaseActivity {

    public  static final String BUNDLE_KEY_CLIENT = "BUNDLE_KEY_CLIENT";
    
    @ViewInject(R.id.title_bar) 
    private LogTitleBar titleBar;
    
    /**
     * Assigned in onCreate; updateFragmentData dereferences it, so it must not be called earlier.
     */
    private CoachConsoleClientFragment fragment;

    private SlidingMenu sm;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_console_client);
        AnimUtils.slideInFromRight(this);
        // Injection follows setContentView so that titleBar is found in the inflated layout.
        ViewUtils.inject(this);
        addCoachMenu();
        
        // A new fragment is created on every onCreate and replaces whatever the container held.
        fragment = new CoachConsoleClientFragment();
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.myplan_fl, fragment);
        t.commit();
        
        // The logo is hidden in favour of a text title, and the right-hand area is hidden.
        titleBar.getLogoIV().setVisibility(View.GONE);
        titleBar.getTitleTV().setVisibility(View.VISIBLE);

        titleBar.setRightRLVisible(View.GONE);
        titleBar.getTitleTV().setText(MedifastConfig.getAppName()+" Dashboard");
        titleBar.getLeftIV().setImageResource(R.drawable.back);
        titleBar.getTitleTV().setTextColor(getResources().getColor(R.color.tsfl_default_color));
      
        // Both the left area and the left button go back; taps on other ids are ignored.
        titleBar.setTitleBarOnclickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.titlebar_left_rl:
                case R.id.titlebar_leftbutton:
                    onBackPressed();
                    break;
                
                default:
                    break;
                }
            }
        });
    }
    
    /**
     * Configures the menu to slide in from the right, with a shadow, a behind offset, a 0.35 fade,
     * and opening by a swipe anywhere on the content.
     */
    private void addCoachMenu(){
        sm = new SlidingMenu(this);
        sm.setMode(SlidingMenu.RIGHT);
        sm.setShadowWidthRes(R.dimen.shadow_width);
        sm.setShadowDrawable(R.drawable.shadow);
        sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        sm.setFadeDegree(0.35f);
        sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }
    
    /**
     * sm comes from addCoachMenu, which onCreate calls. Each call flips between the content and
     * the right-hand menu.
     */
    public void toggleMenu(){
        if (sm.isSecondaryMenuShowing()){
            sm.showContent();
        }else{
            sm.showSecondaryMenu();
        }
    }
    
    /**
     * Passes the client straight to the hosted fragment's updateView.
     */
    public void updateFragmentData(Client cClient){
        fragment.updateView(cClient);
    }
    
}
