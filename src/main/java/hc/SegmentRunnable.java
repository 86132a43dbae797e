/*
 * Refreshes the engine after a filter segment changes. run reads the activity's sound track when
 * it runs, not when the task is built, and asks that track to update its filters.
 */
package hc;

import audio.playback.SoundTrack;
import audio.segments.Segment;
import com.pellania.audiospeedchanger.MainActivity;

/**
 * Work on the activity's worker thread after an edit of a filter segment, by kind: 0, a segment
 * was removed, so the engine gets the filters that are left.
 */
public final class SegmentRunnable implements Runnable {
    public final MainActivity activity;
    public final Segment segment;
    public final int kind;

    public SegmentRunnable(MainActivity activity, Segment segment, int kind) {
        this.activity = activity;
        this.segment = segment;
        this.kind = kind;
    }

    @Override
    public void run() {
        SoundTrack track = activity.soundTrack;
        // Nothing happens while no track is loaded.
        if (track != null) {
            track.updateFilters();
        }
    }
}
