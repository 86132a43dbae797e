/*
 * Starts playback of the layout's SoundTrack and sets the layout to scroll with it. The track is
 * marked playing first. In native mode the activity receives a play action titled with the first
 * selected audio's file name, or the app name when none is selected. Otherwise an idle player's
 * AudioTrack is flushed and started, and a writer thread is launched only if play() succeeded. The
 * layout's scrolling flags and playback view are then updated in both cases.
 */
package app.soundtrack.ui;

import android.media.AudioTrack;
import android.widget.Toast;

import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import audio.playback.AudioPlayer;
import audio.playback.AudioWriterThread;
import audio.playback.SoundTrack;

public final class SoundTrackPlayAction extends Lambda implements Function0 {
    public final SoundTrackLayout layout;

    @Override
    public final Object invoke() {
        SoundTrack track = this.layout.getSoundTrack();
        Intrinsics.checkNotNull(track);
        track.playing = true;
        track = this.layout.getSoundTrack();
        Intrinsics.checkNotNull(track);
        AudioPlayer loader = track.player;
        Intrinsics.checkNotNull(loader);
        if (AudioPlayer.nativeMode) {
            MainActivity activity = loader.activity;
            String title;
            if (activity.getSelectedAudios().size() > 0) {
                String path = activity.getSelectedAudios().get(0).path;
                Intrinsics.checkNotNullParameter(path, "path");
                // This keeps the text after the last slash, so "/music/song.mp3" gives "song.mp3".
                // A path without a slash gives lastIndexOf -1, which keeps the whole path.
                title = path.substring(path.lastIndexOf("/") + 1);
                Intrinsics.checkNotNullExpressionValue(title, "this as java.lang.String).substring(startIndex)");
            } else {
                title = activity.getString(R.string.app_name);
                Intrinsics.checkNotNullExpressionValue(title, "getString(R.string.app_name)");
            }
            activity.sendPlayerAction("action_play", title, null);
        } else if (!loader.isPlaying()) {
            loader.running = true;
            AudioTrack audioTrack = loader.track;
            Intrinsics.checkNotNull(audioTrack);
            // Flushing discards audio still queued in the track before play() starts it.
            audioTrack.flush();
            boolean started = true;
            try {
                AudioTrack playTrack = loader.track;
                Intrinsics.checkNotNull(playTrack);
                playTrack.play();
            } catch (Exception e) {
                Toast.makeText(loader.activity, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                started = false;
            }
            if (started) {
                AudioWriterThread writer = new AudioWriterThread(loader);
                loader.writer = writer;
                writer.start();
            }
        }
        // These layout flags are set in every branch, including native mode.
        this.layout.autoScroll = true;
        MainActivity activity = this.layout.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }

        if (activity.shouldFollowPlayback()) {
            this.layout.followPlayback();
        }

        this.layout.userScrolling = true;
        this.layout.refreshPlayback();
        return Unit.INSTANCE;
    }

    public SoundTrackPlayAction(SoundTrackLayout layout) {
        super(0);
        this.layout = layout;
    }
}
