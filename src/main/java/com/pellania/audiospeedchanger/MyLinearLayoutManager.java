package com.pellania.audiospeedchanger;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("WeakerAccess")
public class MyLinearLayoutManager extends LinearLayoutManager {

    /**
     * The context argument is not used.
     */
    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(orientation, reverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super( context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean scrollEnabled = true;

    // Scrolling is allowed only while it is enabled
    @Override
    public boolean b() {
        // Returns false whenever scrollEnabled is false, whatever the superclass reports.
        return scrollEnabled && super.b();
    }

    // Errors during the layout are logged instead of crashing
    @Override
    public void c(RecyclerView.v recycler, RecyclerView.z state) {
        // Any exception from the superclass layout is printed and dropped, so that layout pass can
        // end partly done.
        try {
            super.c(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
