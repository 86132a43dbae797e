/*
 * Handles the accept button of the rating prompt, working through its owner's preferences and
 * activity.
 */
package app.audio;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Rate it now": opens the app's store page and asks no more.
 */
public final class RateNowClickListener implements DialogInterface.OnClickListener {
    public final RatingPrompt owner;

    @Override
    public final void onClick(DialogInterface di, int i) {
        RatingPrompt prompt = this.owner;
        // The flag is written before launching, so the prompt stays off even if no store can be
        // opened; apply saves it in the background.
        prompt.preferences.edit().putBoolean("showRater", false).apply();
        String page = "market://details?id=" + prompt.activity.getPackageName();
        try {
            prompt.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page)));
        } catch (android.content.ActivityNotFoundException e) {
            prompt.activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + prompt.activity.getPackageName())));
        }
    }

    public RateNowClickListener(RatingPrompt ratingPrompt) {
        this.owner = ratingPrompt;
    }
}
