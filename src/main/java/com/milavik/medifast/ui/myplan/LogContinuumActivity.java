/*
 * Shows and logs a well-being point on a two-axis graph for a chosen date. The fields x and y hold
 * the point as graph positions from 0 to 100. getContinuumByDate fills them from scores fetched
 * from the server, and the graph's two seek listeners move them, redrawing the marker through
 * displayGraphPoint. Logging and sharing turn them back into scores. Each date change in the
 * picker fetches that day's scores again.
 */
package com.milavik.medifast.ui.myplan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.milavik.medifast.AppData;
import com.milavik.medifast.direct.R;
import com.milavik.medifast.listener.CommonListener;
import com.milavik.medifast.pojo.LogContinuum;
import com.milavik.medifast.pojo.RequestError;
import com.milavik.medifast.service.ContinuumService;
import com.milavik.medifast.ui.CommonLogActivity;
import com.milavik.medifast.util.DateUtils;
import com.milavik.medifast.util.DialogUtils;
import com.milavik.medifast.util.DisplayUtils;
import com.milavik.medifast.util.ToastUtils;
import com.milavik.medifast.widget.ContinuumGraph;
import com.milavik.medifast.widget.CustomContentView;
import com.milavik.medifast.widget.LogScreenButtonGroup;
import com.milavik.medifast.widget.LogTitleBar;
import com.milavik.medifast.widget.WellBeingDatePickerWidget;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Date;

public class LogContinuumActivity extends CommonLogActivity
{

    /**
     * Both start at 50, the middle of the graph, which maps to score 0 on each axis. y grows
     * downward, so y 0 is the top of the graph.
     */
    private int x = 50;
    private int y = 50;

    @ViewInject(R.id.date_label_tv)
    private TextView dateTV;
	
    @ViewInject(R.id.title_bar)
	private LogTitleBar titleBar;
	
    @ViewInject(R.id.continuum_graph)
    private ContinuumGraph continuumGraph;
    
    @ViewInject(R.id.graph_point)
    private ImageView pointIV;
    
    @ViewInject(R.id.time_selecter)
	private CustomContentView timeCTV;
    
	@ViewInject(R.id.ampm_selecter)
	private CustomContentView ampmCTV;
	
	@ViewInject(R.id.df_sb)
	private SeekBar dfSB;
	
	@ViewInject(R.id.log_btn_group)
	private LogScreenButtonGroup btnGroup;
	
	@ViewInject(R.id.log_bottom_social_rl)
    private RelativeLayout socialRL;
	
	@ViewInject(R.id.date_picker_widget)
	private WellBeingDatePickerWidget datePickerWidget;
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_continuum);
        ViewUtils.inject(this);
        
        init();

	}
	
    private void init()
    {
        initView();
        initData();
    }

    @SuppressWarnings("deprecation")
	private void initView()
    {
    	((ImageView) findViewById(R.id.titlebar_rightbutton)).setImageResource(R.drawable.reprot);
        // The right button opens the well-being chart for viewDate. Every click, whichever button
        // it comes from, then calls onBackPressed, so this screen closes after the chart is
        // launched.
        titleBar.setTitleBarOnclickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.titlebar_right_rl:
                        Intent i = new Intent(LogContinuumActivity.this, GraphChartActivity.class);
                        i.putExtra("action", "ACTION_WELL_BEING");
                        i.putExtra("BUNDLE_KEY_CAL_CURRENT_DATE", viewDate);
                        startActivity(i);
                        break;
                    default:
                        break;
                }
                onBackPressed();
            }
        });
        
	    // The DF seek value drives the vertical position, and the FS seek value drives the
	    // horizontal one.
	    continuumGraph.setDFListener(new SeekBar.OnSeekBarChangeListener()
	    {
	    	public void onStopTrackingTouch(SeekBar seekBar) {}
	    	public void onStartTrackingTouch(SeekBar seekBar) {}
	    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	    	{
				updateGraphPointY(progress);
			}
		});
	    continuumGraph.setFSListener(new SeekBar.OnSeekBarChangeListener()
	    {
	    	public void onStopTrackingTouch(SeekBar seekBar) {}
	    	public void onStartTrackingTouch(SeekBar seekBar) {}
	    	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
			{
				updateGraphPointX(progress);
			}
		});
	    
	    LogUtils.e("" + datePickerWidget);
	    
	    datePickerWidget.addDateChangedListener(new WellBeingDatePickerWidget.OnDateChangedListener()
        {
            public void onChanged(Date date)
            {
            	LogUtils.e("date:" + DateUtils.formatyyyyMMdd(date));
            	getContinuumByDate(date);
            	
            }
        });
        
        initDatePickerWidget(datePickerWidget);
        
        // Loads the scores for whatever date the picker holds once it is set up.
        getContinuumByDate(datePickerWidget.getSelectedDate());
	    

	    btnGroup.setMode(0);
	    // Social buttons are hidden in the button group here, while the share handlers below stay
	    // bound by their ids.
	    btnGroup.hideSocialBtns();
	    
	    
    
    }

    private void initData()
    {
    }
    
    /**
     * The seek value is flipped so a higher value sits nearer the top: progress 80 gives y = 20.
     */
    private void updateGraphPointY(int y)
    {
    	this.y = -y + 100;
    	displayGraphPoint();
    }
    
    private void updateGraphPointX(int x)
    {
    	this.x = x;
    	displayGraphPoint();
    }
    
    /**
     * Places a 15dp square marker by its top-left margins. Each axis step is 2.4dp across and
     * 2.38dp down, plus a 10dp offset. For x = 50 and y = 50 the left margin is 120dp + 10dp =
     * 130dp and the top is 119dp + 10dp = 129dp. Each part is converted to pixels on its own and
     * then summed.
     */
    private void displayGraphPoint()
    {
    	pointIV.setVisibility(View.VISIBLE);
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtils.dip2px(this, 15), DisplayUtils.dip2px(this, 15));
    	lp.setMargins(DisplayUtils.dip2px(this, x*12/5f) + DisplayUtils.dip2px(this, 10), DisplayUtils.dip2px(this, y*11.9f/5f) + DisplayUtils.dip2px(this, 10), 0, 0);
    	pointIV.setLayoutParams(lp);
    }
    
    /**
     * Scores arrive as strings. Success "4" gives x = (4 + 10) * 5 = 70, and fulfillment "4" gives
     * y = 100 - 70 = 30. A score that does not parse puts that axis at 50. setProgress gets 100 -
     * y so the seek value matches the flip in updateGraphPointY. On error only the dialog is
     * closed, and x and y keep their previous values.
     */
    private void getContinuumByDate(Date date)
    {
    	DialogUtils.with(this).showProgressDialog(null, null);
    	ContinuumService.getContinuum(date, new CommonListener()
		{
			public void success(Object obj)
			{
				DialogUtils.dismiss();
				if(obj instanceof LogContinuum)
				{
					LogContinuum lc = (LogContinuum) obj;
					// map the -10..10 scores onto the 0..100 graph range
					try
					{
						x = (Integer.parseInt(lc.getSuccess())+10) * 5;
					} catch (NumberFormatException e)
					{
						x = 50;
					}

					try
					{
						y = 100 - (Integer.parseInt(lc.getFulfillment())+10) * 5;
					} catch (NumberFormatException e)
					{
						y = 50;
					}
					
					LogUtils.e(x + "," + y);
					
					continuumGraph.setProgress(100 - y, x);
				}
				
			}
			
			public void error(Object obj)
			{
				DialogUtils.dismiss();
			}
		});
    }
    

    
	/**
	 * Shares the point as scores: x 70 gives 70 / 5 - 10 = 4, and y 30 gives (100 - 30) / 5 - 10 =
	 * 4. Integer division rounds positions between steps down, so x 73 still gives 4. Fulfillment
	 * is passed before success, and the last format argument is empty. Sharing stops with a toast
	 * while AppData.isSocialShareForbiden is set.
	 */
	@OnClick(R.id.tool_share_twitter_btn)
	public void onTwitterClick(View view)
	{
		if(AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
			return;
		}
		String success = (x/5-10) + "";
		String fulfillment = (-y + 100) / 5 -10 + "";
		String message = String.format(getString(R.string.post_text_wellbeing), fulfillment, success, "");
		
    	twitterPostText(message, null);
	}
	
	/**
	 * Builds the same message as the Twitter handler and posts it through facebookPostText.
	 */
	@OnClick(R.id.tool_share_facebook_btn)
	public void onFacebookClick(View view)
	{
		if(AppData.isSocialShareForbiden)
		{
			showToast(getString(R.string.share_forbidden_hint));
			return;
		}
		String success = (x/5-10) + "";
		String fulfillment = (-y + 100) / 5 -10 + "";
		String message = String.format(getString(R.string.post_text_wellbeing), fulfillment, success, "");
		
    	facebookPostText(message, null);
	}
	
	@OnClick(R.id.log_add_btn)
	public void clickAddBtn(View view)
	{
		logContinuum(datePickerWidget.getSelectedDate());
	}
	
	/**
	 * Converts x and y back to scores the same way the share handlers do, and sends them with the
	 * date as yyyyMMdd. The toast and screen close happen only when the reply is a LogContinuum.
	 * An error shows its message only when it is a RequestError. The progress dialog is closed in
	 * both cases.
	 */
	private void logContinuum(Date date)
	{
		DialogUtils.with(this).showProgressDialog(null, null);
		String success = (x/5-10) + "";
		String fulfillment = (-y + 100) / 5 -10 + "";
		LogContinuum continuum = new LogContinuum();
		continuum.setLogDate(DateUtils.formatyyyyMMdd(date));
		continuum.setSuccess(success);
		continuum.setFulfillment(fulfillment);
		
		ContinuumService.logContinuum(date, continuum, new CommonListener()
		{
			public void success(Object obj)
			{
				DialogUtils.dismiss();
				if(obj instanceof LogContinuum)
				{
					ToastUtils.with(LogContinuumActivity.this).showLong("You have successfully updated your well-being.");
					onBackPressed();
				}
				
			}
			
			public void error(Object obj)
			{
				DialogUtils.dismiss();
				if (obj instanceof RequestError)
				{
					ToastUtils.with(LogContinuumActivity.this).showLong(((RequestError) obj).getMessage());
				}
			}
		});
	}
}
