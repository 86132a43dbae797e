/*
 * Reads the activity's current fragment when it runs, not when it is posted. The screen shown at
 * that moment is the one told that its selection is cleared.
 */
package runnables;

import com.pellania.audiospeedchanger.MainActivity;

/**
 * Shows a background job's result on the UI (kind 1, the deletes): the wait closes and the current
 * screen reloads its list.
 */
public final class ShowIntResultRunnable implements Runnable {
    public final MainActivity activity;
    public final int result;
    public final int kind;

    public ShowIntResultRunnable(MainActivity activity, int result, int kind) {
        this.activity = activity;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        activity.closePleaseWait(false);
        // With no current fragment, only the wait screen closes.
        if (activity.currentFragment != null) activity.currentFragment.onSelectionCleared();
    }
}
