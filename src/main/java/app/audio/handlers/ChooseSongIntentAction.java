/*
 * Decides what the chooser fragment opens by checking the main activity's state in a fixed order.
 * A pending Uri comes first, then the returnToMain flag, then a pending Intent. At most one branch
 * runs per call, and nothing happens when all three are unset.
 */
package app.audio.handlers;

import android.content.Intent;
import android.net.Uri;

import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import app.audio.Utils;

public final class ChooseSongIntentAction extends Lambda implements Function0 {
    public final ChooseSongFragment $fragment;

    public ChooseSongIntentAction(ChooseSongFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        if (this.$fragment.getMainActivity().pendingUri != null) {
            // pendingUri itself is not cleared here, so a later call with the same state takes
            // this branch again.
            this.$fragment.getMainActivity().returnToMain = false;
            Uri p = this.$fragment.getMainActivity().pendingUri;
            Intrinsics.checkNotNull(p);
            this.$fragment.openSongUri(p);
        } else if (this.$fragment.getMainActivity().returnToMain) {
            this.$fragment.toggleContextualMenu(R.id.destination_main, null);
        } else if (this.$fragment.getMainActivity().pendingIntent != null) {
            Intent intent = this.$fragment.getMainActivity().pendingIntent;
            Intrinsics.checkNotNull(intent);
            // The Uri taken from the intent may be null; then nothing opens, but the intent is
            // still consumed below.
            Uri f = Utils.INSTANCE.getUriFromIntent(intent);
            if (f != null) {
                this.$fragment.openSongUri(f);
            }
            // Clearing the intent keeps the next call from handling it again.
            this.$fragment.getMainActivity().pendingIntent = null;
        }
        return Unit.INSTANCE;
    }
}
