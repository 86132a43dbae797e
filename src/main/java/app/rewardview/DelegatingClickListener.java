/*
 * Wraps another click listener: the wrapped listener runs first, if there is one, then the host's
 * VAST action tracker records the click at the player's current progress.
 */
package app.rewardview;

import android.view.View;

import player.PlayerController;

import vast.ClickTracker;

public final class DelegatingClickListener implements View.OnClickListener {
  public final PlayerController player;
  public final BaseFullScreenLayout host;
  public final View.OnClickListener listener;

  public DelegatingClickListener(final BaseFullScreenLayout host, final View.OnClickListener listener, final PlayerController player) {
    this.host = host;
    this.listener = listener;
    this.player = player;
  }

  @Override
  public final void onClick(final View view) {
    if (listener != null) {
      listener.onClick(view);
    }

    // Runs only when the host has an ad with a VAST model, which must then carry an actionTracker.
    if (host.ad != null && host.ad.getVastModel() != null) {
      final ClickTracker action = host.ad.getVastModel().actionTracker;
      action.trackClick(this.player.getProgress(), action.extra, 0);
    }
  }
}
