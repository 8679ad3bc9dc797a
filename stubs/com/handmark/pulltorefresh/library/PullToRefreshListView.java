/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which is not
 * served by any registry: only the members this app calls, written from its callers
 * (MessageChatActivity reads the wrapped list through the public field lv).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public ListView lv;

    public PullToRefreshListView(Context context) {
        super(context);
        lv = getRefreshableView();
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lv = getRefreshableView();
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView list = new ListView(context);
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        ListView list = getRefreshableView();
        if (list.getCount() == 0) {
            return true;
        }
        return list.getFirstVisiblePosition() == 0 && list.getChildCount() > 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
