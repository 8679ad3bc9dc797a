/*
 * Wraps two SeekBars from one layout and lets callers attach a listener to each and set both
 * positions at once.
 */
package com.milavik.medifast.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.util.SystemUtils;

public class ContinuumGraph extends RelativeLayout {
    
    private SeekBar dfSB;
    private SeekBar fsSB;

    public ContinuumGraph(Context context) {
        this(context, null);
    }

    public ContinuumGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        View v = LayoutInflater.from(context).inflate(R.layout.layout_continuum_graph, this, true);
        
        dfSB = (SeekBar)v.findViewById(R.id.df_sb);
        fsSB = (SeekBar)v.findViewById(R.id.fs_sb);
        
        if (SystemUtils.getSDKVersion() <= 10) {
            dfSB.setThumbOffset(0);
            fsSB.setThumbOffset(0);
        } 
        
        // ProgressBar clamps a negative value, so both bars start at their lowest position.
        dfSB.setProgress(-1);
        fsSB.setProgress(-1);
        
    }
    
    /**
     * Each setter replaces the bar's previous listener. Progress set from code is also reported to
     * the listener, with fromUser false.
     */
    public void setDFListener(SeekBar.OnSeekBarChangeListener l) {
        dfSB.setOnSeekBarChangeListener(l);
    }
    
    
    public void setFSListener(SeekBar.OnSeekBarChangeListener l) {
        fsSB.setOnSeekBarChangeListener(l);
    }
    
    /**
     * Sets the df bar first, then the fs bar. Each bar clamps the value to its own range.
     */
    public void setProgress(int dfProgress, int fsProgress) {
        dfSB.setProgress(dfProgress);
        fsSB.setProgress(fsProgress);
    }

}
