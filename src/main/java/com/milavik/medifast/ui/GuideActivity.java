package com.milavik.medifast.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.milavik.medifast.direct.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * First-use guide: the guide pages in a pager; a tap on the last page opens the login screen
 * (see GuideAdapter).
 */
public class GuideActivity extends BaseActivity {

    /**
     * The order here is page order. The last entry is the page whose tap opens login, so adding a
     * page changes which one does that.
     */
    private static final int[] GUIDE_PAGES = {R.drawable.guide_page_1, R.drawable.guide_page_2, R.drawable.guide_page_3};

    @ViewInject(R.id.guide_vp)
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // This must run after setContentView, because the pager is looked up in that layout.
        ViewUtils.inject(this);
        viewPager.setAdapter(new GuideAdapter(this, GUIDE_PAGES));
    }
}
