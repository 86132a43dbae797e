/*
 * One Runnable class that serves two jobs on the chooser fragment; the id given at construction
 * picks which job runs.
 */
package app.audio.handlers;

import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import kotlin.jvm.internal.Intrinsics;

public final class ChooseSongRunnable implements Runnable {
    /**
     * 0 runs onContextualMenuHidden, and every other value runs applyFilter.
     */
    public final int $id;
    public final ChooseSongFragment fragment;

    public ChooseSongRunnable(ChooseSongFragment fragment, int id) {
        this.$id = id;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        ChooseSongFragment chooseSongFragment;
        switch (this.$id) {
            case 0:
                chooseSongFragment = this.fragment;
                // Throws if the fragment reference is null, before it is used.
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                chooseSongFragment.onContextualMenuHidden();
                return;
            // Any id other than 0, such as 1 or -1, lands here.
            default:
                chooseSongFragment = this.fragment;
                Intrinsics.checkNotNullParameter(chooseSongFragment, "this$0");
                chooseSongFragment.applyFilter();
                return;
        }
    }
}
