/*
 * Dialog click handler that saves "showRater" as false in the owner's preferences, ignoring which
 * dialog and button were clicked.
 */
package app.audio;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class RateNeverListener implements DialogInterface.OnClickListener {
    public final RatingPrompt owner;

    @Override
    public final void onClick(DialogInterface di, int i) {
        RatingPrompt prompt = owner;
        SharedPreferences.Editor editor = prompt.preferences.edit();
        editor.putBoolean("showRater", false);
        editor.apply();
    }

    public RateNeverListener(RatingPrompt ratingPrompt) {
        this.owner = ratingPrompt;
    }
}
