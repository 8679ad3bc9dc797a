/*
 * Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library), which is not
 * served by any registry: only the members this app calls, written from its callers
 * (MessageChatActivity reads the wrapped list through the public field lv). As in the library, the
 * list holds one header row (the library's loading view), so list positions run one past the
 * adapter's (MessageChatActivity maps position - 1).
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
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
        // An empty row that shows nothing, unlike the library's loading row; pull feedback appears
        // in the header above the list.
        list.addHeaderView(new FrameLayout(context), null, false);
        return list;
    }

    @Override
    protected boolean isReadyForPull() {
        // The empty header row is never laid out, so the top shows row 1 first.
        ListView list = getRefreshableView();
        return list.getFirstVisiblePosition() <= 1 && list.getChildCount() > 0
                && list.getChildAt(0).getTop() >= list.getPaddingTop();
    }
}
