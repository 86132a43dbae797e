/*
 * Drives the main fragment's player controls from a SoundTrack. It keeps position and duration in
 * seconds, mirrors them into the time and duration labels and into a seek bar scaled to
 * thousandths, and passes play, pause and seek to the SoundTrackLayout. lastSeconds and
 * lastProgress cache the last values written, so the label and bar redraw only on change; setting
 * either to -1 forces a write. The constructor wires the play button and the seek bar, and play
 * and seek need a player attached first.
 */
package app.audio;

import android.os.Build;
import android.widget.SeekBar;
import android.widget.TextView;

import audio.playback.SoundTrack;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import java.util.Arrays;
import java.util.Locale;

public final class PlayerController {
    public final MainFragment fragment;
    public final MainActivity activity;
    /**
     * Rounded position in whole seconds last written to the time label; it starts at -1, so the
     * first update always writes.
     */
    public int lastSeconds;
    /**
     * Position and duration are in seconds, while the seek bar holds each multiplied by 1000.
     */
    public float position;
    public float duration;
    /**
     * Seek-bar progress last written; -1 forces the next updateProgressBar call to write.
     */
    public int lastProgress;
    /**
     * True only while a drag has paused a playing track, so that releasing the bar resumes it.
     */
    public boolean seeking;
    public SoundTrack player;
    public TrackListener trackListener;

    public final boolean isPlaying() {
        return this.player != null && this.player.playing;
    }

    /**
     * Acts only with a player attached; resetting lastProgress makes the bar redraw even when its
     * truncated value has not changed.
     */
    public final void seekTo(float pos) {
        if (this.player != null) {
            this.position = pos;
            this.updateDurationLabel();
            this.updateTimeLabel();
            this.lastProgress = -1;
            this.updateProgressBar();
            this.getTrackLayout().setPlaybackTime(pos);
        }
    }

    public final void togglePlayback() {
        if (this.player != null) {
            SoundTrack soundTrack = this.activity.soundTrack;
            boolean playing = false;
            if (soundTrack != null) {
                playing = soundTrack.playing;
            }

            // Start over when the position is at the end of the track
            if (this.position > this.duration - 0.5F && !playing) {
                // For example, with duration 180.0 a stopped track at 179.6 restarts from 0.0,
                // while one at 179.4 resumes from 179.4.
                this.position = 0.0F;
            }

            // seekToSeconds pauses a playing track and plays a stopped one from position. A playing
            // track shows the play icon, and a stopped one shows pause.
            if (this.isPlaying()) {
                this.getTrackLayout().seekToSeconds(this.position);
                this.updatePlayIcon(false);
            } else {
                this.getTrackLayout().seekToSeconds(this.position);
                this.updatePlayIcon(true);
            }

         }
    }

   /**
    * Shows the play icon at once. When there is no player, or it is not playing, the callback runs
    * here directly; otherwise the callback is handed to the player's pause. A null callback is
    * accepted on every path.
    */
   public final void pauseWithCallback(final kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        this.updatePlayIcon(false);

        if (this.player == null) {
            if (callback != null) {
                callback.invoke();
            }

        } else if (!this.isPlaying()) {
            if (callback != null) {
                callback.invoke();
            }

            return;
        } else {
            this.player.pause(callback);
        }
    }

    /** The player pauses and its service stops (the notification's Stop). */
    public final void stop(final kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
        this.pauseWithCallback(callback);
        // The underlying player is stopped only when both the SoundTrack and its inner player
        // exist.
        if (this.player != null && this.player.player != null) {
            this.player.player.stop();
        }
    }

    /**
     * Seek-bar drags pass false, because the bar already shows the dragged value; true also
     * redraws the bar from the new position.
     */
    public final void changePlaybackTime(float pos, boolean updateProgressBar) {
        this.position = pos;
        this.updateTimeLabel();
        if (this.player != null) {
            this.getTrackLayout().setPlaybackTime(pos);
        }

        if (updateProgressBar) {
            this.lastProgress = -1;
            this.updateProgressBar();
        }

    }

    public final void updateTimeLabel() {
        // mins holds whole minutes and secs the remaining seconds of the rounded position. For
        // example, 125.4 gives 2 and 5, and 59.6 gives 1 and 0. The label is rewritten only when
        // the rounded position changes.
        int mins = kotlin.math.MathKt.roundToInt(this.position) / 60;
        int secs = kotlin.math.MathKt.roundToInt(this.position) % 60;
        if (mins * 60 + secs != this.lastSeconds) {
            TextView timeText = this.fragment.binding.currentTimeText;
            Locale locale = Locale.ENGLISH;
            String format = "%d:%02d";
            Object[] args = new Object[]{mins, secs};
            String text = String.format(locale, format, Arrays.copyOf(args, args.length));
            timeText.setText(text);
            this.lastSeconds = mins * 60 + secs;
        }

    }

    public final void updateProgressBar() {
        // Converts seconds to thousandths by truncation, so 12.3456 gives 12345; if that equals
        // lastProgress, nothing is redrawn.
        int progress = (int)(this.position * (float)1000);
        if (progress != this.lastProgress) {
            this.fragment.binding.seekBar.setProgress(progress);
            this.lastProgress = progress;
        }

    }

    public final void updateDurationLabel() {
        // Unlike updateTimeLabel, this always rewrites the label; a duration of 185.6 rounds to
        // 186 and shows 3:06.
        int mins = kotlin.math.MathKt.roundToInt(this.duration) / 60;
        int secs = kotlin.math.MathKt.roundToInt(this.duration) % 60;
        TextView durationText = this.fragment.binding.durationText;
        Locale locale = Locale.ENGLISH;
        String format = "%d:%02d";
        Object[] args = new Object[]{mins, secs};
        String text = String.format(locale, format, Arrays.copyOf(args, args.length));
        durationText.setText(text);
    }

    /**
     * The bar's maximum follows the duration in thousandths, so 90.5 gives 90500, and a position
     * past the new end is clamped to it before the labels refresh.
     */
    public final void setDuration(float duration) {
        this.duration = duration;
        this.fragment.binding.seekBar.setMax((int)(this.duration * (float)1000));
        if (this.position > duration) {
            this.position = duration;
            this.fragment.binding.seekBar.setProgress((int)(this.position * (float)1000));
        }

        this.updateDurationLabel();
        this.updateDurationLabel();
        this.updateTimeLabel();
    }

    /**
     * true shows the pause icon, meaning playback is running; false shows the play icon.
     */
    public final void updatePlayIcon(boolean playing) {
        if (playing) {
            this.fragment.binding.playButton.setImageResource(R.drawable.ic_pause_32dp);
        } else {
            this.fragment.binding.playButton.setImageResource(R.drawable.ic_play_32dp);
        }

    }

    public final void enableControls() {
        this.fragment.binding.playButton.setEnabled(true);
        this.fragment.binding.seekBar.setEnabled(true);
        this.fragment.binding.playerControls.setAlpha(1.0F);
    }

    public final SoundTrackLayout getTrackLayout() {
        SoundTrackLayout layout = this.fragment.binding.soundTrackLayout;
        return layout;
    }

    public PlayerController(MainFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getMainActivity();
        // -1 never equals a real rounded position, so the first updateTimeLabel call always
        // writes.
        this.lastSeconds = -1;
        this.fragment.binding.playButton.setOnClickListener(new ActionClickListener(this, 0));
        if (Build.VERSION.SDK_INT >= 17) {
            // Forces a left-to-right layout on the seek bar, so progress grows to the right even
            // in right-to-left locales.
            androidx.core.view.ViewCompat.setLayoutDirection(this.fragment.binding.seekBar, 0);
        }
        this.fragment.binding.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
              if (fromUser) {
                 // Maps the bar back to seconds by proportion: progress 30000 of a maximum of
                 // 120000 with duration 120 gives 30.0.
                 position = (float)progress / (float)fragment.binding.seekBar.getMax() * duration;
                 changePlaybackTime(position, false);
              }

           }

           public void onStartTrackingTouch(SeekBar seekBar) {
              // A drag that starts on a playing track pauses it and sets seeking, so that the
              // release resumes playback.
              if (player != null && isPlaying()) {
                 togglePlayback();
                 seeking = true;
              }

           }

           public void onStopTrackingTouch(SeekBar seekBar) {
              if (seeking) {
                 togglePlayback();
                 seeking = false;
              } else if (player != null) {
                 getTrackLayout().pauseAndSync();
              }

           }
        });
    }
}
