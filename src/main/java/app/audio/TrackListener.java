/*
 * Feeds SoundTrackLayout playback events back into a PlayerController. Each time change or sync
 * writes the controller's position and refreshes its time label and progress bar, which redraw
 * only when their values change. A sync also reads the position from the controller's player and
 * shows the play icon.
 */
package app.audio;

import audio.playback.SoundTrack;
import com.pellania.audiospeedchanger.myviews.SoundTrackLayout;

/**
 * Listener for SoundTrackLayout playback events
 */
public final class TrackListener implements SoundTrackLayout.PlayingEventsListener {
    public final PlayerController controller;

    /**
     * Called when playback time changes
     */
    @Override
    public final void onPlaybackTimeChanged(float seconds) {
        this.controller.position = seconds;
        this.controller.updateTimeLabel();
        this.controller.updateProgressBar();
    }
    /**
     * Reads the position back from the player and refreshes the controls
     */
    @Override
    public final void onPlaybackSynced() {
        // A null player or a failing getPosition is caught and printed, and the controls are left
        // as they were.
        try {
            PlayerController owner = this.controller;
            SoundTrack player = this.controller.player;
            owner.position = player.getPosition();
            this.controller.updateTimeLabel();
            this.controller.updateProgressBar();
            this.controller.updatePlayIcon(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TrackListener(PlayerController controller) {
        this.controller = controller;
    }
}
