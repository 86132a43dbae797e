/*
 * Reports a CustomPlayerDialog playback error to the user as a long toast near the top of the
 * screen. It does not try to recover the player.
 */
package app.dialog;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.widget.Toast;

import com.pellania.audiospeedchanger.R;

import kotlin.jvm.internal.Intrinsics;

public final class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    public final CustomPlayerDialog owner;

    public PlayerErrorListener(CustomPlayerDialog owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        CustomPlayerDialog dialog = owner;
        Intrinsics.checkNotNullParameter(dialog, "this$0");
        // requireActivity throws if the dialog is no longer attached to an activity.
        Context context = dialog.requireActivity();
        Intrinsics.checkNotNullExpressionValue(context, "requireActivity()");
        Toast toast = Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG);
        // The y offset moves the toast down by dp64.
        toast.setGravity(Gravity.TOP, 0, context.getResources().getDimensionPixelOffset(R.dimen.dp64));
        toast.show();
        // Returning false marks the error as not handled, so MediaPlayer then also calls its
        // completion listener, if one is set.
        return false;
    }
}
