/*
 * Tracked click listener, tagged VAST_ICON, whose action reports an icon click with the player's
 * current progress.
 */
package app.rewardview;

import click.TouchSlots;

import player.PlayerController;

import vast.TrackingConfig;

public final class VastIconListener extends click.TrackedClickListener {
  public final PlayerController player;
  public final BaseFullScreenLayout host;

  public VastIconListener(final BaseFullScreenLayout host, final TrackingConfig tracking, final TouchSlots slots, final PlayerController player) {
    super("VAST_ICON", tracking, slots);
    this.host = host;
    this.player = player;
  }

  @Override
  public final void performAction() {
    // Each link (ad, VAST model and icon tracker) is checked, so a missing one skips the report.
    if (host.ad != null && host.ad.getVastModel() != null) {
      if (host.ad.getVastModel().iconTracker != null) {
        host.ad.getVastModel().iconTracker.reportClick(this.player.getProgress());
      }
    }
  }
}
