package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChooseSongNameHandler extends Lambda implements Function1 {
    public final ChooseSongFragment chooseSongFragment;

    public ChooseSongNameHandler(ChooseSongFragment fragment) {
        super(1);
        chooseSongFragment = fragment;
    }

    @Override
    public Object invoke(Object p1) {
        // A non-null name is the audio to open in the editor, while null clears the search on the
        // activity. An empty string counts as a name, not as a clear.
        String name = (String) p1;
        if (name != null) {
            ChooseSongFragment.onForeignAudioPathReady(chooseSongFragment, name);
        } else {
            chooseSongFragment.getMainActivity().clearSearch();
        }
        return Unit.INSTANCE;
    }
}
