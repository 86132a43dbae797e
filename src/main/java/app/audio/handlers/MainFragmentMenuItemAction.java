/*
 * Handles a chosen popup menu item on the main fragment. The popup is hidden first, and then the
 * item's id goes either to the toolbar action handler or to the navigation handler.
 */
package app.audio.handlers;

import app.audio.ActionItem;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class MainFragmentMenuItemAction extends Lambda implements Function1 {
    public final MainFragment $fragment;

    public MainFragmentMenuItemAction(MainFragment $receiver) {
        super(1);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke(Object o) {
        ActionItem item = (ActionItem) o;
        Intrinsics.checkNotNullParameter(item, "it");
        // Hiding comes before dispatch, so the popup is gone whichever handler runs.
        this.$fragment.getMainActivity().hidePopup();
        int id = item.id;
        // Only the voice-markers id goes to onToolbarAction; every other id, known or not, goes to
        // handleNavItem.
        if (id == R.id.action_show_voice_markers) {
            this.$fragment.onToolbarAction(id);
        } else {
            this.$fragment.handleNavItem(id);
        }
        return Unit.INSTANCE;
    }
}
