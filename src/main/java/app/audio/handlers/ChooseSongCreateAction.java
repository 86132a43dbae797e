/*
 * Zero-argument action that moves the chooser fragment's contextual menu to the creating-audio
 * destination. It returns Unit so it fits wherever a Kotlin no-argument function is expected.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ChooseSongCreateAction extends Lambda implements Function0 {
    public final ChooseSongFragment $fragment;

    public ChooseSongCreateAction(ChooseSongFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        // Opens it with no arguments.
        this.$fragment.toggleContextualMenu(R.id.destination_creating_audio, null);
        return Unit.INSTANCE;
    }
}
