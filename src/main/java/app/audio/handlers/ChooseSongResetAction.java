/*
 * Resets stored state and closes the activity. It deletes two files from the app's files
 * directory, reinitializes the native layer, and then finishes the activity.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class ChooseSongResetAction extends Lambda implements Function0 {
    public final ChooseSongFragment $fragment;

    public ChooseSongResetAction(ChooseSongFragment $receiver) {
        super(0);
        this.$fragment = $receiver;
    }

    @Override
    public final Object invoke() {
        MainActivity activity = this.$fragment.getMainActivity();
        // File.delete returns false when the file is absent and that result is ignored, so a
        // missing file does not stop the reset.
        new File(activity.getFilesDir(), "session.txt").delete();
        new File(activity.getFilesDir(), "voice_gains.txt").delete();
        JNI.Companion.initialize();
        // Finishing comes last, after the files are gone and the native layer is reinitialized.
        activity.finish();
        return Unit.INSTANCE;
    }
}
