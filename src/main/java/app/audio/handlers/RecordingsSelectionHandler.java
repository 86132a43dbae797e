/*
 * A one-argument function bound to a RecordingsFragment, invoked with a row index as a boxed
 * Number. It writes that index into the fragment's view model, reads back the song there, flips
 * its selected flag and raises the view model's searching value. The view model is read from the
 * fragment afresh before each step, and each read throws if the fragment's vm has not been set
 * yet.
 */
package app.audio.handlers;

import app.audio.ExternalSongsViewModel;
import app.audio.AudioTrack2;
import com.pellania.audiospeedchanger.fragments.RecordingsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Handles a tap on a row by the row's index: it selects that song, flips its selected flag and
 * sets the searching flag.
 */
public final class RecordingsSelectionHandler extends Lambda implements Function1 {
    public final RecordingsFragment $fragment;

    public RecordingsSelectionHandler(RecordingsFragment $receiver) {
        super(1);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o) {
        // Any Number is accepted, and a fractional value is cut to its integer part: 2.7 gives
        // index 2.
        int index = ((Number) o).intValue();
        ExternalSongsViewModel vm = $fragment.vm;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // The index must be stored first, because getSelectedSong reads the song at selectedIndex.
        vm.selectedIndex = index;
        AudioTrack2 song = vm.getSelectedSong();
        ExternalSongsViewModel vm1 = $fragment.vm;
        if (vm1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // Toggle the selection state of the tapped song
        song.selected = !vm1.getSelectedSong().selected;
        ExternalSongsViewModel vm2 = $fragment.vm;
        if (vm2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // Set only after the flag flip, so observers of searching see the song's new state.
        vm2.searching.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
