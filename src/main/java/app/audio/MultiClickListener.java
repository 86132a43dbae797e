/*
 * Routes clicks for several screens through one listener class: onClick casts target according to
 * kind and, for the two dialogs, branches on the clicked view's id, so unlisted ids do nothing.
 * Each MessageDialog button dismisses the dialog before it invokes its optional action, and a null
 * action means the click only closes the dialog. The help branch opens the policies page in
 * whatever app handles a VIEW intent.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialog.CustomPlayerDialog;
import app.dialog.MessageDialog;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.ChooseSongFragment;
import com.pellania.audiospeedchanger.fragments.HelpFragment;
import com.pellania.audiospeedchanger.fragments.MainFragment;

/**
 * Dispatches clicks by kind: 0 runs a kotlin.jvm.functions.Function0 action, 1 is CustomPlayerDialog, 2 MessageDialog, 3
 * ChooseSongFragment, 4 HelpFragment, and any other value MainFragment. The target must match its
 * kind.
 */
public final class MultiClickListener implements View.OnClickListener {
    /**
     * The owner object; its runtime type must match kind, or the cast in onClick throws
     * ClassCastException.
     */
    public final Object target;
    public final int kind;

    public final void onClick(android.view.View v) {
        Object owner = this.target;

        switch (kind) {
            case 0:
                kotlin.jvm.functions.Function0 action = (kotlin.jvm.functions.Function0)owner;
                action.invoke();
                break;
            case 1:
                CustomPlayerDialog playerDialog = (CustomPlayerDialog)owner;
                switch(v.getId()) {
                    case R.id.player_play_pause:
                        // With no media player yet the button does nothing. A playing player is
                        // paused and its icon switched to play, and a stopped one is started
                        // through the dialog's play.
                        if (playerDialog.mediaPlayer != null) {
                            if (playerDialog.mediaPlayer.isPlaying()) {
                                if (playerDialog.mediaPlayer != null) {
                                    playerDialog.mediaPlayer.pause();
                                    playerDialog.updatePlayIcon(false);
                                }
                            } else {
                                playerDialog.play();
                            }
                        }
                        break;
                }
                break;
            case 2:
                MessageDialog messageDialog = (MessageDialog)owner;
                switch(v.getId()) {
                    case R.id.cancel:
                        messageDialog.dismiss();
                        kotlin.jvm.functions.Function0<kotlin.Unit> negativeAction = messageDialog.onNegativeClick;
                        if (negativeAction != null) {
                            negativeAction.invoke();
                        }
                        break;
                    case R.id.ok:
                        messageDialog.dismiss();
                        kotlin.jvm.functions.Function0<kotlin.Unit> positiveAction = messageDialog.onPositiveClick;
                        if (positiveAction != null) {
                            positiveAction.invoke();
                        }
                        break;
                }
                break;
            case 3:
                ChooseSongFragment songFragment = (ChooseSongFragment)owner;
                // The fragment receives the raw view id and decides for itself which button was
                // pressed.
                songFragment.onFabClicked(v.getId());
                break;
            case 4:
                HelpFragment helpFragment = (HelpFragment)owner;
                // The current locale's language code becomes the hl query value of the policies
                // page address; for example, a language of en makes the address end in hl=en.
                String language = Utils.INSTANCE.getCurrentLocale(helpFragment.getMainActivity()).getLanguage();
                Context context = helpFragment.getMainActivity();
                StringBuilder url = (new StringBuilder()).append("https://www.audio-app.example/policies/audio_speed_changer.php?hl=");
                context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url.append(language).toString())));
                break;
            default:
                MainFragment mainFragment = (MainFragment)owner;
                // Every other kind treats the clicked view itself as the slider the main fragment
                // should remove.
                mainFragment.removeSliderView(v);
        }

    }

    /**
     * Stores target and kind without checking that they agree.
     */
    public MultiClickListener(Object p, int i) {
        this.kind = i;
        this.target = p;
    }
}
