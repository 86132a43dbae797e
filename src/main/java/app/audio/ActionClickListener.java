/*
 * Routes button clicks to one of four owners chosen by kind at construction: a PlayerController
 * for 0, a MainActivity for 1, an ExportDialog for 2, and a CreatingAudioFragment for any other
 * value. onClick casts target to the owner for its kind and then, except for kind 1, branches on
 * the clicked view's id, so ids not listed in a branch do nothing. The fragment branch reads
 * MainActivity's static createdAudioUri and its adLoading and pendingAdHandler fields, which are
 * shared with the ad code.
 */
package app.audio;

import android.net.Uri;

import app.audio.handlers.CreatingAudioAdHandler;
import app.dialog.ExportDialog;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment;

import java.util.Objects;

public final class ActionClickListener implements android.view.View.OnClickListener {

    /**
     * Selects the type target is cast to in onClick; a target of another type throws
     * ClassCastException at the first click.
     */
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(android.view.View v) {
        Object p = this.target;
        // Serves as an empty-name flag for the export branch: it stays 0 for a usable name and
        // becomes 1 to reject it.
        int i = 0;

        switch (kind) {
            case 0:
                PlayerController controller = (PlayerController) p;
                // Only the play button is handled, and nothing happens until the controller has a
                // player attached.
                switch(v.getId()) {
                    case R.id.player_play:
                        if (controller.player != null) {
                            controller.player.playing = false;
                            controller.togglePlayback();
                        }
                        break;
                }
                break;
            case 1:
                MainActivity activity = (MainActivity) p;
                activity.requestAd();
                break;
            case 2:
                ExportDialog dialog = (ExportDialog) p;
                switch(v.getId()) {
                    case R.id.cancel_creation:
                        dialog.dismiss();
                        break;
                    case R.id.create_video:
                        String name = dialog.binding.inputName.getText().toString();
                        // A name of length zero keeps the dialog open and shows the error; any
                        // non-empty name, even one of only spaces, goes on to export.
                        if (name.length() == 0) {
                            i = 1;
                        }

                        if (i != 0) {
                            dialog.binding.inputName.setError(dialog.getString(R.string.empty_name));
                        } else {
                            dialog.dismiss();
                            // Spinner position 0 maps to audio/mpeg and every other position to
                            // audio/m4a; the dialog is already dismissed when the listener
                            // receives the name and format.
                            String format = dialog.binding
                                    .qualitySpinner.getSelectedItemPosition() == 0 ? "audio/mpeg" : "audio/m4a";

                            // With no listener set, the dialog simply closes and nothing further
                            // happens.
                            kotlin.jvm.functions.Function2 callback = dialog.onExportListener;
                            if (callback != null) {
                                callback.invoke(name, format);
                            }
                        }
                        break;
                }
                break;
            default:
                CreatingAudioFragment fragment = (CreatingAudioFragment) p;
                switch(v.getId()) {
                    case R.id.but_continue:
                        // The please-wait screen appears first; if an ad is still loading, the
                        // handler is parked in pendingAdHandler for the ad code to run, otherwise
                        // it runs at once.
                        MainActivity.showPleaseWait(fragment.getMainActivity(), null, 3);
                        MainActivity mainActivity = fragment.getMainActivity();
                        CreatingAudioAdHandler handler = new CreatingAudioAdHandler(fragment);
                        if (mainActivity.adLoading) {
                            mainActivity.pendingAdHandler = handler;
                        } else {
                            handler.invoke();
                        }
                        break;
                    case R.id.but_play_audio:
                    case R.id.but_play_audio_2:
                        // Both play buttons share this path; before any audio has been created,
                        // showNoAudio is shown instead.
                        if (MainActivity.createdAudioUri != null) {
                            MainActivity playerActivity = fragment.getMainActivity();
                            Uri audioUri = MainActivity.createdAudioUri;
                            AudioTrack2 audio = playerActivity.getAudioFromUri(audioUri);
                            fragment.getMainActivity().playAudio(audio, true);
                        } else {
                            fragment.getMainActivity().showNoAudio();
                        }
                        break;
                    case R.id.but_share_audio:
                        if (MainActivity.createdAudioUri != null) {
                            MainActivity sourceActivity = fragment.getMainActivity();
                            Uri sharedUri = MainActivity.createdAudioUri;
                            AudioTrack2 sharedAudio = sourceActivity.getAudioFromUri(sharedUri);
                            MainActivity sharingActivity = fragment.getMainActivity();
                            // This throws NullPointerException before sharing if getAudioFromUri
                            // returned null.
                            Objects.requireNonNull(sharedAudio);
                            sharingActivity.shareAudio(sharedAudio);
                        } else {
                            fragment.getMainActivity().showNoAudio();
                        }
                        break;
                    case R.id.cancel_creation:
                        fragment.showCancelDialog();
                        break;
                }
                break;
        }
    }

    /**
     * Stores the owner and its kind without checking that they agree, so a mismatch fails only at
     * the first click.
     */
    public ActionClickListener(Object p, int i) {
        this.kind = i;
        this.target = p;
    }
}
