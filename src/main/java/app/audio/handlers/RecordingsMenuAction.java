/*
 * Opens the popup menu for a tapped recording. It records the row index as the view model's
 * selection and prepares the activity menu. It fills the menu with four fixed entries and shows
 * the popup anchored to the tapped view inside the main layout. It applies the returned offsets
 * and installs RecordingsMenuItemAction on the activity's onDismissListener. The index is stored
 * before the menu goes up, and RecordingsMenuItemAction later acts on the view model's selected
 * song.
 */
package app.audio.handlers;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.audio.ActionItem;
import app.audio.ExternalSongsViewModel;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.RecordingsFragment;
import kotlin.Triple;
import kotlin.Unit;
import databinding.FragmentMyAudiosBinding;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;

public final class RecordingsMenuAction extends Lambda implements Function2 {
    public final RecordingsFragment $fragment;

    public RecordingsMenuAction(RecordingsFragment $receiver) {
        super(2);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        View v = (View) o;
        int index = ((Number) o1).intValue();
        Intrinsics.checkNotNullParameter(v, "v");
        ExternalSongsViewModel vm = this.$fragment.vm;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // Set before anything is shown; a wrong index here means later menu actions target a
        // different recording.
        vm.selectedIndex = index;
        this.$fragment.getMainActivity().prepareMenu();
        // Menu entries in order: rename, delete, share, details
        ArrayList<ActionItem> items = new ArrayList<>(4);
        for (int it = 0; it < 4; it++) {
            // The nested conditional maps 0 to rename, 1 to delete, 2 to share and 3 to details.
            // Reordering it changes the popup order but not the handling, which goes by id.
            items.add(it != 0 ? it != 1 ? it != 2 ? new ActionItem(R.id.audio_menu_details, R.drawable.ic_details_24dp, R.string.details) : new ActionItem(R.id.audio_menu_share, R.drawable.ic_share_24dp, R.string.share) : new ActionItem(R.id.audio_menu_delete, R.drawable.ic_delete_24dp, R.string.delete) : new ActionItem(R.id.audio_menu_rename, R.drawable.ic_rename_24dp, R.string.rename));
        }
        this.$fragment.getMainActivity().setMenuItems(items);
        MainActivity mainActivity = this.$fragment.getMainActivity();
        FragmentMyAudiosBinding binding = this.$fragment.binding;
        Intrinsics.checkNotNull(binding);
        ConstraintLayout constraintLayout = binding.mainLayout;
        Intrinsics.checkNotNullExpressionValue(constraintLayout, "binding.mainLayout");
        // Takes the item count so the placement matches the four entries. The Triple's three
        // values go to applyPopupOffsets in the same order.
        Triple offsets = mainActivity.showPopup(constraintLayout, v, items.size());
        // For example, offsets of (a, b, c) arrive as applyPopupOffsets(a, b, c), each unboxed
        // through Number.
        this.$fragment.getMainActivity().applyPopupOffsets(((Number) offsets.getFirst()).intValue(), ((Number) offsets.getSecond()).intValue(), ((Number) offsets.getThird()).intValue());
        // Assigned after the popup is shown, and it replaces any earlier listener.
        // RecordingsMenuItemAction expects an ActionItem.
        this.$fragment.getMainActivity().onDismissListener = new RecordingsMenuItemAction(this.$fragment);
        return Unit.INSTANCE;
    }
}
