/*
 * Maps a clicked filter menu id to a numeric filter kind and stores it on the main activity. It
 * then copies that kind into the song view model, reloads the songs and saves the choice under the
 * "key_fst" preference. The activity field is written first because the view model reads the value
 * back from the activity.
 */
package app.audio.handlers;

import app.audio.SongsViewModel;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.audio.ViewUtilsKt;

public final class ChooseSongFilterSelector extends Lambda implements Function1 {
    public final ChooseSongFragment chooseSongFragment;

    public ChooseSongFilterSelector(ChooseSongFragment fragment) {
        super(1);
        chooseSongFragment = fragment;
    }

    @Override
    public Object invoke(Object p1) {
        // The argument arrives boxed as a Number holding the clicked menu item id.
        int id = ((Number) p1).intValue();
        switch (id) {
            case R.id.filter_show_alarm:
                chooseSongFragment.getMainActivity().filterKind = 2;
                break;
            case R.id.filter_show_m4a:
                chooseSongFragment.getMainActivity().filterKind = 5;
                break;
            case R.id.filter_show_mp3:
                chooseSongFragment.getMainActivity().filterKind = 4;
                break;
            case R.id.filter_show_music:
                chooseSongFragment.getMainActivity().filterKind = 1;
                break;
            case R.id.filter_show_notification:
                chooseSongFragment.getMainActivity().filterKind = 3;
                break;
            case R.id.filter_show_ringtone:
                chooseSongFragment.getMainActivity().filterKind = 0;
                break;
            // Any id not listed above selects kind 6, so this handler only ever writes kinds 0 to
            // 6.
            default:
                chooseSongFragment.getMainActivity().filterKind = 6;
                break;
        }
        ChooseSongFragment fragment = chooseSongFragment;
        SongsViewModel vm = fragment.vm;
        // An unset vm makes the Kotlin helper throw UninitializedPropertyAccessException. By then
        // the filter kind is already written to the activity, but the reload and the preference
        // write have not run.
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        } else {
            vm.filterKind = fragment.getMainActivity().filterKind;
            // loadSongs runs after filterKind is assigned, so the reload uses the new kind.
            vm.loadSongs();
            // The saved value equals the kind just loaded; for example, picking the mp3 item
            // stores 4.
            ViewUtilsKt.putPrefInt(chooseSongFragment.getMainActivity(), "key_fst", chooseSongFragment.getMainActivity().filterKind);
            return Unit.INSTANCE;
        }
    }
}
