/*
 * A vertical-capable LinearLayoutManager with two changes: vertical scrolling can be switched off
 * through a public flag, and any exception thrown while laying out children is printed instead of
 * being thrown on.
 */
package com.pellania.audiospeedchanger;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("WeakerAccess")
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super( context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Read each time RecyclerView asks whether it can scroll vertically, so a change takes effect
     * on the next check.
     */
    public boolean scrollEnabled = true;

    // Scrolling is allowed only while it is enabled
    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base orientation check must allow scrolling.
        return scrollEnabled && super.canScrollVertically();
    }

    // Errors during the layout are logged instead of crashing
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // A layout pass that throws stops part way; the exception is printed and not rethrown.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
