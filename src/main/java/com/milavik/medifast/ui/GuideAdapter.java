/*
 * Feeds the first-use guide pager with one page per image resource id, each inflated from
 * layout_guide with the image set as its background. Only the last page reacts to a tap: it opens
 * the login screen and finishes the guide activity, so back does not return to it.
 */
package com.milavik.medifast.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.milavik.medifast.direct.R;
import com.milavik.medifast.ui.user.LoginActivity;

public class GuideAdapter extends PagerAdapter {

    public GuideActivity activity;

    private int[] pageResIds;

    private LayoutInflater layoutInflater;

    private View currentView;

    public GuideAdapter(GuideActivity activity, int[] pageResIds) {
        this.pageResIds = pageResIds;
        this.activity = activity;
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null array gives an empty pager instead of a crash.
        return pageResIds == null ? 0 : pageResIds.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        currentView = (View) object;
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent and then added to the container by hand.
        View view = layoutInflater.inflate(R.layout.layout_guide, null);
        ImageView img = (ImageView) view.findViewById(R.id.layout_guide_iv);
        img.setBackgroundResource(pageResIds[position]);
        container.addView(view, 0);
        // With four ids, for example, only position 3 gets the click listener.
        if (position == pageResIds.length - 1) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                }
            });
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the same view that instantiateItem added and returned as the page key.
        container.removeView((View) object);
    }

}
