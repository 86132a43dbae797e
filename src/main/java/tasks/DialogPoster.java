package tasks;

import com.pellania.audiospeedchanger.fragments.MyAudiosFragment;

/**
 * Work posted until the list stops scrolling, by kind: 3 is My audios' back, 4 its search.
 */
public final class DialogPoster implements Runnable {
    public final Object target;
    public final int kind;

    public DialogPoster(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 3 -> ((MyAudiosFragment) target).onContextualMenuHidden();
            case 4 -> ((MyAudiosFragment) target).applyFilter();
        }
    }
}
