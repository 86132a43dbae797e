/*
 * Tracked click listener, tagged VAST_ACTION_BUTTON, whose action records a click on the host ad's
 * VAST action tracker at the player's current progress.
 */
package app.rewardview;

import click.TouchSlots;

import player.PlayerController;

import vast.ClickTracker;
import vast.TrackingConfig;

public final class VastActionButtonListener extends click.TrackedClickListener {
  public final PlayerController player;
  public final BaseFullScreenLayout host;

  public VastActionButtonListener(final BaseFullScreenLayout host, final TrackingConfig tracking, final TouchSlots slots, final PlayerController player) {
    super("VAST_ACTION_BUTTON", tracking, slots);
    this.host = host;
    this.player = player;
  }

  @Override
  public final void performAction() {
    // Nothing is recorded without an ad or a VAST model; unlike the delegating variant, no other
    // listener is called.
    if (host.ad != null && host.ad.getVastModel() != null) {
      final ClickTracker action = host.ad.getVastModel().actionTracker;
      action.trackClick(this.player.getProgress(), action.extra, 0);
    }
  }
}
