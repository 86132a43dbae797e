package app.rewardview;

import click.TouchSlots;

import player.PlayerController;

import vast.ClickTracker;
import vast.TrackingConfig;

/**
 * Tracked click labelled "VAST_ACTION_BUTTON" that reports an action click at the player's current
 * progress.
 */
public final class VastActionButtonListener extends click.TrackedClickListener {
  public final PlayerController data;
  public final BaseFullScreenLayout host;

  public VastActionButtonListener(final BaseFullScreenLayout host, final TrackingConfig tracking, final TouchSlots slots, final PlayerController materialMeta) {
    super("VAST_ACTION_BUTTON", tracking, slots);
    this.host = host;
    this.data = materialMeta;
  }

  @Override
  public final void performAction() {
    // Nothing is reported when there is no ad or no VAST model.
    if (host.ad != null && host.ad.getVastModel() != null) {
      final ClickTracker action = host.ad.getVastModel().actionTracker;
      action.trackClick(this.data.getProgress(), action.extra, 0);
    }
  }
}
