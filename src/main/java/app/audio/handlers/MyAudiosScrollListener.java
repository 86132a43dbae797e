/*
 * Tracks whether the my-audios list is moving by updating the fragment's isScrolling flag on every
 * scroll state change.
 */
package app.audio.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;
import kotlin.jvm.internal.Intrinsics;

public final class MyAudiosScrollListener extends RecyclerView.OnScrollListener {
    public final MyAudiosFragment myAudiosFragment;

    public MyAudiosScrollListener(MyAudiosFragment fragment) {
        myAudiosFragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // Both dragging and settling count as scrolling; only SCROLL_STATE_IDLE clears the flag.
        myAudiosFragment.isScrolling = (newState != RecyclerView.SCROLL_STATE_IDLE);
    }
}
