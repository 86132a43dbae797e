/*
 * Plays one audio track in a dialog with a play/pause button, a seek slider, and current and total
 * time labels. onCreateView builds the binding, and onViewCreated wires the button and slider and
 * shows the title and length. Playback goes through the mediaPlayer field, which play(), the seek
 * handlers and the completion listener all read. The field is stopped, released and cleared on
 * dismiss. The slider works in milliseconds and the time labels in whole seconds.
 */
package app.dialog;

import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pellania.audiospeedchanger.R;

import databinding.CustomPlayerBinding;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.util.Arrays;
import java.util.Locale;

import androidx.viewbinding.ViewBindings;

import kotlin.math.MathKt;

import app.audio.AudioTrack2;

import app.audio.MultiClickListener;



import runnables.PlayRunnable;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import kotlin.jvm.internal.Intrinsics;

public final class CustomPlayerDialog extends AppCompatDialogFragment {

    /**
     * When this is null at view creation, no controls are wired.
     */
    public AudioTrack2 audioFile;

    /**
     * Track length in seconds; it sets the total time label and the slider maximum.
     */
    public float duration;

    public Function0<Unit> onReadyCallback;

    public CustomPlayerBinding binding;

    /**
     * Remains null until assigned from outside the code here, and is set back to null on dismiss,
     * so every use checks it first.
     */
    public MediaPlayer mediaPlayer;

    /**
     * One runnable instance is reused and posted again on each play() call.
     */
    public final PlayRunnable progressUpdater = new PlayRunnable(this, 6);

    /**
     * The whole-second value last written to the current time label. It starts at 0, so a time
     * that rounds to 0 does not rewrite the label until a different second has been shown.
     */
    public int displayedSeconds;

    /**
     * Recorded when a slider drag starts and read when it ends to decide whether playback resumes.
     */
    public boolean wasPlayingBeforeSeek;

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkNotNullParameter(dialog, "dialog");
        super.onDismiss(dialog);
        // After stop and release, the field is cleared so play() and the slider handlers skip the
        // player instead of using a released one.
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            Intrinsics.checkNotNull(player);
            player.stop();
            player = mediaPlayer;
            Intrinsics.checkNotNull(player);
            player.release();
            mediaPlayer = null;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");

        View v = inflater.inflate(R.layout.diag_custom_player, container, false);
        // id tracks the view being looked up, so the exception at the end names whichever view is
        // missing.
        int id = R.id.player_curr_time;
        TextView currentView = (TextView) ViewBindings.findChildViewById(v, id);
        if (currentView != null) {
            id = R.id.player_play_pause;
            ImageButton playpause = (ImageButton) ViewBindings.findChildViewById(v, id);
            if (playpause != null) {
                id = R.id.player_slider;
                SeekBar slider = (SeekBar) ViewBindings.findChildViewById(v, id);
                if (slider != null) {
                    id = R.id.player_title;
                    TextView title = (TextView) ViewBindings.findChildViewById(v, id);
                    if (title != null) {
                        id = R.id.player_tot_time;
                        TextView totalView = (TextView) ViewBindings.findChildViewById(v, id);
                        if (totalView != null) {
                            LinearLayout mainLayout = (LinearLayout) v;

                            binding = new CustomPlayerBinding(mainLayout, currentView, playpause, slider, title, totalView);
                            Intrinsics.checkNotNullExpressionValue(mainLayout, "binding.mainLayout");
                            return mainLayout;
                        }
                    }
                }
            }
        }

        String resourceName = v.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    /**
     * Does nothing when there is no player. Otherwise it starts playback, switches the icon to
     * pause and posts progressUpdater on the view 10 ms later.
     */
    public final void play() {

        if (mediaPlayer != null) {
            mediaPlayer.start();
            updatePlayIcon(true);
            this.requireView().postDelayed(progressUpdater, 10L);
        }
    }

    /**
     * Requires a live binding; checkNotNull throws if called after onDestroyView.
     */
    public final void updatePlayIcon(boolean playing) {
        if (playing) {
            CustomPlayerBinding playingBinding = binding;
            Intrinsics.checkNotNull(playingBinding);
            playingBinding.playerPlayPause.setImageResource(R.drawable.ic_pause_24dp);
        } else {
            CustomPlayerBinding pausedBinding = binding;
            Intrinsics.checkNotNull(pausedBinding);
            pausedBinding.playerPlayPause.setImageResource(R.drawable.ic_play_24dp);
        }

    }

    /**
     * Both parts come from the rounded total, so seconds always stay in 0 to 59.
     */
    public final void updateTimeText(float currTime) {
        // Example: 125.4 s rounds to 125, minutes 2 and seconds 125 - 120 = 5, shown as "2:05".
        int minutes = MathKt.roundToInt(currTime) / 60;
        int curr = MathKt.roundToInt(currTime) - (minutes * 60);
        // The text is rewritten only when the rounded time differs from the last one shown.
        if (minutes * 60 + curr != displayedSeconds) {
            CustomPlayerBinding binding2 = binding;
            Intrinsics.checkNotNull(binding2);
            TextView currentView = binding2.playerCurrTime;
            Locale locale = Locale.ENGLISH;
            // Locale.ENGLISH keeps the digits in the "m:ss" format the same whatever the device
            // locale is.
            currentView.setText(String.format(locale, "%d:%02d", Arrays.copyOf(new Object[]{minutes, curr}, 2)));
            displayedSeconds = minutes * 60 + curr;
        }

    }

    /**
     * Converts seconds to slider milliseconds and writes them only when they differ from the
     * current progress.
     */
    public final void updateSeekBar(float currTime) {
        // The cast truncates: 1.2345 s gives 1234 ms, not 1235.
        int curr = (int) (currTime * 1000);
        CustomPlayerBinding binding1 = binding;
        Intrinsics.checkNotNull(binding1);
        if (binding1.playerSlider.getProgress() != curr) {
            CustomPlayerBinding binding2 = binding;
            Intrinsics.checkNotNull(binding2);
            binding2.playerSlider.setProgress((int) (currTime * 1000));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Without an audio file, only a PlayRunnable of kind 2 is posted and the controls stay
        // unwired.
        if (audioFile == null) {
            view.post(new PlayRunnable(this, 2));
        } else {
            // A MultiClickListener of kind 1 handles play/pause clicks.
            MultiClickListener clickListener = new MultiClickListener(this, 1);
            CustomPlayerBinding clickBinding = binding;
            Intrinsics.checkNotNull(clickBinding);
            clickBinding.playerPlayPause.setOnClickListener(clickListener);

            SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    if (fromUser) {
                        // Dragging only updates the time label; the player moves only when the
                        // touch ends. Example: progress 61500 gives 61.5 s, which rounds to 62 and
                        // shows "1:02".
                        updateTimeText(progress / 1000.0F);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    // With no player, wasPlayingBeforeSeek keeps its previous value.
                    if (mediaPlayer != null) {
                        MediaPlayer player = mediaPlayer;
                        Intrinsics.checkNotNull(player);
                        wasPlayingBeforeSeek = player.isPlaying();
                    }
                    // Playback is paused while the user drags the slider.
                    MediaPlayer player = mediaPlayer;
                    if (player != null) {
                        player.pause();
                        updatePlayIcon(false);
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    Intrinsics.checkNotNullParameter(seekBar, "seekBar");
                    // seekTo takes milliseconds, the same unit as the slider's progress, so no
                    // conversion is needed.
                    if (CustomPlayerDialog.this.mediaPlayer != null) {
                        int progress = seekBar.getProgress();
                        MediaPlayer player = CustomPlayerDialog.this.mediaPlayer;
                        Intrinsics.checkNotNull(player);
                        player.seekTo(progress);
                    }
                    // Playback resumes only if it was running when the drag began, and play()
                    // posts the progress updater again.
                    if (wasPlayingBeforeSeek) {
                        play();
                    }
                }
            };
            CustomPlayerBinding binding2 = binding;
            Intrinsics.checkNotNull(binding2);
            binding2.playerSlider.setOnSeekBarChangeListener(seekListener);
            binding2 = binding;
            Intrinsics.checkNotNull(binding2);
            binding2.playerTitle.setText(audioFile.title);

            // duration is the track length in seconds. It sets the total time
            // text and the slider max in milliseconds: for example, 90.0 gives "1:30" and a max of
            // 90000.
            int min = MathKt.roundToInt(duration) / 60;
            int sec = MathKt.roundToInt(duration) - (min * 60);

            binding2 = binding;
            Intrinsics.checkNotNull(binding2);
            binding2.playerSlider.setMax((int) (duration * 1000));

            binding2 = binding;
            Intrinsics.checkNotNull(binding2);
            TextView totalView = binding2.playerTotTime;
            Locale locale = Locale.ENGLISH;
            totalView.setText(String.format(locale, "%d:%02d", Arrays.copyOf(new Object[]{min, sec}, 2)));

            // Posted so it runs on the view's thread after onViewCreated has finished wiring the
            // controls.
            view.post(new PlayRunnable(this, 4));
        }
    }
}
