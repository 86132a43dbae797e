/*
 * Plays a tapped my-audios item by looking up the AudioTrack2 at that position in the adapter's
 * items and asking the main activity to play it, with true as the second argument.
 */
package app.audio.handlers;

import app.adapters.MyAudiosAdapter;
import app.audio.AudioTrack2;
import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MyAudiosPositionPlayer extends Lambda implements Function1 {
    public final MyAudiosFragment myAudiosFragment;

    public MyAudiosPositionPlayer(MyAudiosFragment fragment) {
        super(1);
        myAudiosFragment = fragment;
    }

    @Override
    public Object invoke(Object p1) {
        int position = ((Number) p1).intValue();
        MyAudiosAdapter adapter = myAudiosFragment.adapter;
        // An adapter that has not been assigned yet makes the helper throw
        // UninitializedPropertyAccessException instead of playing.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        } else {
            // The position must lie within getItems(); otherwise get throws.
            AudioTrack2 track = adapter.getItems().get(position);
            myAudiosFragment.getMainActivity().playAudio(track, true);
            return Unit.INSTANCE;
        }
    }
}
