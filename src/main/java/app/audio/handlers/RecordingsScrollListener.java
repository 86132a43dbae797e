/*
 * Copies the scroll state of a RecyclerView into the isScrolling flag of the RecordingsFragment it
 * was built with.
 */
package app.audio.handlers;

import androidx.recyclerview.widget.RecyclerView;

import com.pellania.audiospeedchanger.fragments.RecordingsFragment;

public final class RecordingsScrollListener extends RecyclerView.OnScrollListener {
    public final RecordingsFragment recordingsFragment;

    public RecordingsScrollListener(RecordingsFragment recordingsFragment) {
        this.recordingsFragment = recordingsFragment;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // isScrolling is true while dragging or settling and false once
        // scrolling stops.
        this.recordingsFragment.isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
    }
}
