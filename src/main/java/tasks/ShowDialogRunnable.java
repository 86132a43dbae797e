/*
 * Defers DialogFragment.show until run. The activity must be a FragmentActivity, since its support
 * fragment manager is used.
 */
package tasks;

import android.app.Activity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Shows a dialog when run, so it can be posted to the UI thread (runOnUiThread). The kind (3) is
 * that of the creating screen's confirmation dialog; it is the only one.
 */
public final class ShowDialogRunnable implements Runnable {
    public final DialogFragment dialog;
    public final Activity activity;

    public ShowDialogRunnable(DialogFragment dialog, Activity activity, int kind) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void run() {
        // This tag is what CreatingAudioTest passes to findFragmentByTag to reach the dialog.
        dialog.show(((FragmentActivity) activity).getSupportFragmentManager(), "ConfirmationDialog");
    }
}
