package app.audio.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the fragment's isScrolling flag in step with list scrolling.
 */
public final class ChooseSongScrollListener extends RecyclerView.OnScrollListener {
    public final ChooseSongFragment fragment;

    public ChooseSongScrollListener(ChooseSongFragment chooseSongFragment) {
        this.fragment = chooseSongFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        // The flag is true while dragging or settling.
        this.fragment.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
    }
}
