/*
 * One Runnable for several posted actions. target is cast to the type its kind needs: a
 * MyAudiosFragment for 3 and 4, an AudioPlayer for 1 and a View for 2. A mismatched target throws
 * ClassCastException, and kinds other than 1 to 4 do nothing.
 */
package tasks;

import android.view.View;

import audio.playback.AudioPlayer;
import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;

/**
 * Work posted until the list stops scrolling, by kind: 3 is My audios' back, 4 its search. Also
 * 1, the player's end once its writer ran out of audio (it stops, then its stop callback runs),
 * and 2, a redraw of a view that was not measured yet.
 */
public final class PostedTask implements Runnable {
    public final Object target;
    public final int kind;

    public PostedTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3 -> ((MyAudiosFragment) target).onContextualMenuHidden();
            case 4 -> ((MyAudiosFragment) target).applyFilter();
            case 1 -> {
                AudioPlayer player = (AudioPlayer) target;
                // Stopped before the callback, so the callback runs on a stopped player.
                player.stop();
                if (player.stopCallback != null) player.stopCallback.invoke();
            }
            case 2 -> ((View) target).invalidate();
        }
    }
}
