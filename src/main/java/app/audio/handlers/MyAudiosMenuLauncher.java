/*
 * Opens a per-item popup menu on the my-audios screen and acts on the item picked from it. invoke
 * stores the tapped position as the view model's selectedIndex and builds four action items for
 * the main activity. It shows the popup anchored to the tapped view inside the fragment's main
 * layout and applies the returned offsets. It then installs an onDismissListener that hides the
 * popup, fetches the selected track and dispatches to rename, delete, share or details. The
 * selection is shared through the view model, so anything that changes selectedIndex before the
 * pick changes the target.
 */
package app.audio.handlers;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio.ActionItem;
import app.audio.AudioTrack2;
import app.audio.ExternalSongsViewModel;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;
import kotlin.Triple;
import kotlin.Unit;
import databinding.FragmentMyAudiosBinding;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.List;

public final class MyAudiosMenuLauncher extends Lambda implements Function2 {
    public final MyAudiosFragment myAudiosFragment;

    public MyAudiosMenuLauncher(MyAudiosFragment fragment) {
        super(2);
        myAudiosFragment = fragment;
    }

    @Override
    public Object invoke(Object p1, Object p2) {
        View v = (View) p1;
        int position = ((Number) p2).intValue();
        Intrinsics.checkNotNullParameter(v, "v");
        MyAudiosFragment fragment = myAudiosFragment;
        
        ExternalSongsViewModel vm = fragment.viewModel;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        } else {
            // The position goes into the view model so the dismiss callback can fetch the song
            // later with getSelectedSong instead of holding the index itself.
            vm.selectedIndex = position;
            fragment.getMainActivity().prepareMenu();
            // The four items come in fixed order: 0 rename, 1 delete, 2 share, 3 details. There is
            // no play entry.
            List<ActionItem> menuItems = new ArrayList<>(4);
            for (int i = 0; i < 4; ++i) {
                menuItems.add(i != 0 ? (i != 1 ? (i != 2 ? new ActionItem(R.id.audio_menu_details, R.drawable.ic_details_24dp, R.string.details) : new ActionItem(R.id.audio_menu_share, R.drawable.ic_share_24dp, R.string.share)) : new ActionItem(R.id.audio_menu_delete, R.drawable.ic_delete_24dp, R.string.delete)) : new ActionItem(R.id.audio_menu_rename, R.drawable.ic_rename_24dp, R.string.rename));
            }
            fragment.getMainActivity().setMenuItems(menuItems);
            MainActivity mainActivity = fragment.getMainActivity();
            FragmentMyAudiosBinding binding = fragment.binding;
            // binding is asserted non-null, so the popup can only open while the fragment's view
            // exists.
            Intrinsics.checkNotNull(binding);
            ConstraintLayout mainLayout = binding.mainLayout;
            Intrinsics.checkNotNullExpressionValue(mainLayout, "binding.mainLayout");
            // showPopup receives the item count (4) and the tapped view as its anchor. Its three
            // returned integers go straight to applyPopupOffsets.
            Triple offsets = mainActivity.showPopup(mainLayout, v, menuItems.size());
            fragment.getMainActivity().applyPopupOffsets(((Number) offsets.getFirst()).intValue(), ((Number) offsets.getSecond()).intValue(), ((Number) offsets.getThird()).intValue());
            // This replaces whatever listener the activity held, so picks go to this menu until
            // another menu installs its own.
            fragment.getMainActivity().onDismissListener = new Function1() {
                @Override
                public Object invoke(Object p1) {
                    ActionItem item = (ActionItem) p1;
                    Intrinsics.checkNotNullParameter(item, "it");
                    fragment.getMainActivity().hidePopup();
                    int id = item.id;
                    ExternalSongsViewModel vm2 = fragment.viewModel;
                    if (vm2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("vm");
                        throw null;
                    } else {
                        // The track is looked up at pick time using selectedIndex as it stands
                        // then.
                        AudioTrack2 track = vm2.getSelectedSong();
                        switch (id) {
                            case R.id.audio_menu_delete:
                                fragment.getMainActivity().deleteAudio(track);
                                break;
                            case R.id.audio_menu_rename:
                                fragment.getMainActivity().renameAudio(track);
                                break;
                            case R.id.audio_menu_share:
                                fragment.getMainActivity().shareAudio(track);
                                break;
                            // The details id, and any id not matched above, go to showDetails.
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
}
