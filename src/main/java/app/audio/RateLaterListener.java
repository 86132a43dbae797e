/*
 * Dialog click handler that stores the current time in milliseconds under "lastRemindMeLater" in
 * the owner's preferences, ignoring which dialog and button were clicked; apply writes to disk in
 * the background.
 */
package app.audio;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RateLaterListener implements DialogInterface.OnClickListener {
    public final RatingPrompt owner;

    @Override
    public final void onClick(DialogInterface di, int i) {
        RatingPrompt prompt = this.owner;
        SharedPreferences.Editor editor = prompt.preferences.edit();
        editor.putLong("lastRemindMeLater", System.currentTimeMillis());
        editor.apply();
    }

    public RateLaterListener(RatingPrompt ratingPrompt) {
        this.owner = ratingPrompt;
    }
}
