/*
 * Removes a segment's filter from the sound track layout and then updates the rest of the app.
 * Playback is paused for editing, a SegmentRunnable for the segment is handed to the activity's
 * runOnWorker, and the undo and redo buttons are refreshed.
 */
package app.audio.handlers;

import audio.playback.SoundTrack;
import audio.segments.Segment;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;
import hc.SegmentRunnable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SoundTrackLoadAction extends Lambda implements Function0 {
    public final MainFragment $fragment;
    public final Segment $s;
    public final SoundTrackLayout $t;

    public SoundTrackLoadAction(SoundTrackLayout $receiver, Segment segment, MainFragment mainFragment) {
        super(0);
        this.$t = $receiver;
        this.$s = segment;
        this.$fragment = mainFragment;
    }

    @Override
    public final Object invoke() {
        this.$t.deleteFilter(this.$s);
        MainFragment mainFragment = this.$fragment;
        SoundTrack soundTrack = this.$t.getSoundTrack();
        // The layout must hold a sound track here; otherwise the check throws after the filter is
        // already deleted.
        Intrinsics.checkNotNull(soundTrack);
        mainFragment.pausePlaybackForEdit(soundTrack);
        MainActivity mainActivity = this.$fragment.getMainActivity();
        MainActivity mainActivity1 = this.$fragment.getMainActivity();
        Intrinsics.checkNotNull(this.$t.getSoundTrack());
        // The sound track is null-checked again just before the job is handed over, and
        // updateUndoRedoButtons follows.
        mainActivity.runOnWorker(new SegmentRunnable(mainActivity1, this.$s, 0));
        this.$fragment.updateUndoRedoButtons();
        return Unit.INSTANCE;
    }
}
