/*
 * Receives a single String result and routes it. A non-null path goes to the fragment's
 * foreign-path handler, and null falls back to the activity's default song.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChooseSongPathAction extends Lambda implements Function1 {
    public final ChooseSongFragment $fragment;

    public ChooseSongPathAction(ChooseSongFragment $receiver) {
        super(1);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o) {
        // Anything other than a String or null fails this cast with ClassCastException.
        String path = (String) o;
        // An empty string is non-null and still goes to onForeignAudioPathReady.
        if (path != null) {
            ChooseSongFragment.onForeignAudioPathReady(this.$fragment, path);
        } else {
            // Null means no path was produced, so the default song opens instead.
            this.$fragment.getMainActivity().openDefaultSong();
        }
        return Unit.INSTANCE;
    }
}
