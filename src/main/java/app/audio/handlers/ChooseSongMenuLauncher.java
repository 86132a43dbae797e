/*
 * Opens a per-song popup menu for the choose-song list and acts on the item picked from it. invoke
 * records the tapped position on the fragment, builds five action items and hands them to the main
 * activity. It shows the popup anchored to the tapped view inside the fragment's main layout and
 * applies the offsets that come back. It then installs a callback on the activity's
 * onDismissListener that hides the popup, converts the song at the remembered position to an
 * AudioTrack2 and dispatches to play, rename, delete, share or details. The callback reads the
 * position from the fragment at pick time, so a later tap changes which song is used.
 */
package app.audio.handlers;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.audio.ActionItem;
import app.audio.AudioTrack2;
import com.pellania.audiospeedchanger.Song;
import app.audio.SongsViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Triple;
import kotlin.Unit;
import databinding.ChooseSongBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class ChooseSongMenuLauncher extends Lambda implements Function2 {
    public final ChooseSongFragment chooseSongFragment;

    public ChooseSongMenuLauncher(ChooseSongFragment fragment) {
        super(2);
        chooseSongFragment = fragment;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        View v = (View) p1;
        int position = ((Number) p2).intValue();
        Intrinsics.checkNotNullParameter(v, "v");
        ChooseSongFragment fragment = chooseSongFragment;
        // The position is kept on the fragment because the dismiss callback below reads
        // lastSelectedPosition when an item is picked, not this local value.
        fragment.lastSelectedPosition = position;
        fragment.getMainActivity().prepareMenu();
        // The loop index fixes the item order: 0 play, 1 rename, 2 delete, 3 share, 4 details. The
        // popup shows them in that order.
        List<ActionItem> menuItems = new ArrayList<>(5);
        for (int i = 0; i < 5; ++i) {
            menuItems.add(i != 0 ? (i != 1 ? (i != 2 ? (i != 3 ? new ActionItem(R.id.audio_menu_details, R.drawable.ic_details_24dp, R.string.details) : new ActionItem(R.id.audio_menu_share, R.drawable.ic_share_24dp, R.string.share)) : new ActionItem(R.id.audio_menu_delete, R.drawable.ic_delete_24dp, R.string.delete)) : new ActionItem(R.id.audio_menu_rename, R.drawable.ic_rename_24dp, R.string.rename)) : new ActionItem(R.id.audio_menu_play, R.drawable.ic_play_24dp, R.string.play));
        }
        fragment.getMainActivity().setMenuItems(menuItems);
        MainActivity mainActivity = fragment.getMainActivity();
        ChooseSongBinding binding = fragment._binding;
        // _binding is asserted non-null here, so this must run while the fragment's view exists.
        Intrinsics.checkNotNull(binding);
        CoordinatorLayout mainLayout = binding.mainLayout;
        Intrinsics.checkNotNullExpressionValue(mainLayout, "binding.mainLayout");
        // showPopup receives the item count (5) and the tapped view as its anchor. The three
        // integers in the Triple it returns go unchanged to applyPopupOffsets.
        Triple offsets = mainActivity.showPopup(mainLayout, v, menuItems.size());
        fragment.getMainActivity().applyPopupOffsets(((Number) offsets.getFirst()).intValue(), ((Number) offsets.getSecond()).intValue(), ((Number) offsets.getThird()).intValue());
        // This replaces any earlier listener on the activity, so only the most recently opened
        // menu acts on a pick.
        fragment.getMainActivity().onDismissListener = new Function1() {
            @Override
            public Object invoke(Object p1) {
                ActionItem item = (ActionItem) p1;
                Intrinsics.checkNotNullParameter(item, "it");
                fragment.getMainActivity().hidePopup();
                int id = item.id;
                SongsViewModel vm = fragment.vm;
                if (vm == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("vm");
                    throw null;
                } else {
                    // The song list is created and loaded on first access
                    if (vm.songs == null) {
                        vm.songs = new MutableLiveData<>();
                        vm.loadSongs();
                    }
                    LiveData objects = vm.songs;
                    Intrinsics.checkNotNull(objects);
                    Object value = objects.getValue();
                    Intrinsics.checkNotNull(value);
                    // The index comes from lastSelectedPosition, so the list must still hold that
                    // position; a shorter list throws IndexOutOfBoundsException. Both getValue and
                    // the cast assume the LiveData holds a non-null ArrayList.
                    Object audioTrack = ((ArrayList) value).get(fragment.lastSelectedPosition);
                    Intrinsics.checkNotNullExpressionValue(audioTrack, "vm.getSongs().value!![lastSelectedPosition]");
                    AudioTrack2 track = fragment.getMainActivity().toAudioTrack((Song) audioTrack);
                    switch (id) {
                        case R.id.audio_menu_delete:
                            fragment.getMainActivity().deleteAudio(track);
                            break;
                        case R.id.audio_menu_play:
                            // The second argument to playAudio is true, as in the tap-to-play
                            // handlers.
                            fragment.getMainActivity().playAudio(track, true);
                            break;
                        case R.id.audio_menu_rename:
                            fragment.getMainActivity().renameAudio(track);
                            break;
                        case R.id.audio_menu_share:
                            fragment.getMainActivity().shareAudio(track);
                            break;
                        // The details id, and any id not matched above, fall through to
                        // showDetails.
                        default:
                            fragment.getMainActivity().showDetails(track);
                            break;
                    }
                    return Unit.INSTANCE;
                }
            }
        };
        return Unit.INSTANCE;
    }
}
