/*
 * Maps a list position to a track in the fragment's adapter and asks the main activity to play it,
 * returning Unit.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.RecordingsFragment;

import app.adapters.MyAudiosAdapter;
import app.audio.AudioTrack2;

public final class SelectRecordingLambda extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
    public final RecordingsFragment recordingsFragment;

    public SelectRecordingLambda(RecordingsFragment recordingsFragment) {
        super(1);
        this.recordingsFragment = recordingsFragment;
    }

    @Override
    public final Object invoke(Object obj) {
        int position = ((Number) obj).intValue();
        MyAudiosAdapter myAudiosAdapter = this.recordingsFragment.adapter;
        if (myAudiosAdapter == null) {
            // Reading adapter before it is set throws, with the property named "adapter"; the
            // following throw is never reached.
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
        // The position is used as an index without a range check.
        AudioTrack2 audioTrack = myAudiosAdapter.getItems().get(position);
        this.recordingsFragment.getMainActivity().playAudio(audioTrack, true);
        return kotlin.Unit.INSTANCE;
    }
}
