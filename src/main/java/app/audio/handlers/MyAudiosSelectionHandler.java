/*
 * Toggles selection of a my-audios item. It records the position as the view model's
 * selectedIndex, flips that song's selected flag and sets searching to true.
 */
package app.audio.handlers;

import app.audio.AudioTrack2;
import app.audio.ExternalSongsViewModel;
import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MyAudiosSelectionHandler extends Lambda implements Function1 {
    public final MyAudiosFragment myAudiosFragment;

    public MyAudiosSelectionHandler(MyAudiosFragment fragment) {
        super(1);
        myAudiosFragment = fragment;
    }

    @Override
    public Object invoke(Object p1) {
        int position = ((Number) p1).intValue();
        ExternalSongsViewModel vm = myAudiosFragment.viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        } else {
            // selectedIndex must be set first because getSelectedSong reads it.
            vm.selectedIndex = position;
            AudioTrack2 track = vm.getSelectedSong();
            ExternalSongsViewModel viewModel = myAudiosFragment.viewModel;
            if (viewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            // The new value is the negation of getSelectedSong().selected, read after
            // selectedIndex was set; for example, an unselected song becomes selected.
            track.selected = !viewModel.getSelectedSong().selected;
            ExternalSongsViewModel vm2 = myAudiosFragment.viewModel;
            if (vm2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("vm");
                throw null;
            }
            // searching is set to true on every call, including calls where the toggle turns
            // selection off.
            vm2.searching.setValue(true);
            return Unit.INSTANCE;
        }
    }
}
