/*
 * Handles a chosen entry from the recordings popup. It hides the popup, fetches the view model's
 * selected song, and passes it to the activity's delete, rename, share or details operation
 * according to the item id.
 */
package app.audio.handlers;

import app.audio.ActionItem;
import app.audio.AudioTrack2;
import app.audio.ExternalSongsViewModel;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.RecordingsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class RecordingsMenuItemAction extends Lambda implements Function1 {
    public final RecordingsFragment $fragment;

    public RecordingsMenuItemAction(RecordingsFragment $receiver) {
        super(1);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o) {
        ActionItem item = (ActionItem) o;
        Intrinsics.checkNotNullParameter(item, "it");
        // Hidden first, whichever operation follows.
        this.$fragment.getMainActivity().hidePopup();
        int itemId = item.id;
        ExternalSongsViewModel vm = this.$fragment.vm;
        if (vm == null) {
            Intrinsics.throwUninitializedPropertyAccessException("vm");
            throw null;
        }
        // Fetched once, before the switch, and not null-checked here; whatever getSelectedSong
        // returns goes straight to the activity.
        AudioTrack2 song = vm.getSelectedSong();
        switch (itemId) {
            case R.id.audio_menu_delete:
                this.$fragment.getMainActivity().deleteAudio(song);
                break;
            case R.id.audio_menu_rename:
                this.$fragment.getMainActivity().renameAudio(song);
                break;
            case R.id.audio_menu_share:
                this.$fragment.getMainActivity().shareAudio(song);
                break;
            // Any id other than delete, rename or share, including ids outside this menu, shows
            // details.
            default:
                this.$fragment.getMainActivity().showDetails(song);
                break;
        }
        return Unit.INSTANCE;
    }
}
