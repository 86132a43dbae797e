/*
 * Plays a tapped song in the choose-song list. It reads the Song at that position from the
 * adapter's differ list, converts it with the main activity's toAudioTrack and plays it with true
 * as the second argument.
 */
package app.audio.handlers;

import app.adapters.ChooseSongAdapter;
import com.pellania.audiospeedchanger.Song;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class SongPositionPlayer extends Lambda implements Function1 {
    public final ChooseSongFragment chooseSongFragment;

    public SongPositionPlayer(ChooseSongFragment fragment) {
        super(1);
        chooseSongFragment = fragment;
    }

    @Override
    public Object invoke(Object p1) {
        int position = ((Number) p1).intValue();
        ChooseSongAdapter adapter = chooseSongFragment.adapter;
        // An adapter that has not been assigned yet throws UninitializedPropertyAccessException.
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        } else {
            // The song is read from the differ's current list, the list the adapter displays, so
            // the index matches the tapped row. An out-of-range position throws.
            Object o = adapter.differ.getCurrentList().get(position);
            Intrinsics.checkNotNullExpressionValue(o, "mDiffer.currentList[position]");
            Song song = (Song) o;
            chooseSongFragment.getMainActivity().playAudio(chooseSongFragment.getMainActivity().toAudioTrack(song), true);
            return Unit.INSTANCE;
        }
    }
}
