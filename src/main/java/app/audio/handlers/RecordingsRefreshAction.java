/*
 * Zero-argument action that only asks the recordings fragment to update its menu state. Unlike
 * RecordingsEmptyStateAction, it touches neither the view model nor the empty message.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.RecordingsFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class RecordingsRefreshAction extends Lambda implements Function0 {
    public final RecordingsFragment $fragment;

    public RecordingsRefreshAction(RecordingsFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        this.$fragment.updateMenuState();
        return Unit.INSTANCE;
    }
}
