/*
 * Wraps another click listener: the wrapped listener runs first, if there is one, then the VAST
 * icon tracker reports the click with the player's current progress.
 */
package app.rewardview;

import android.view.View;

import player.PlayerController;

public final class DelegatingIconClickListener implements View.OnClickListener {
  public final PlayerController player;
  public final BaseFullScreenLayout host;
  public final View.OnClickListener listener;

  public DelegatingIconClickListener(final BaseFullScreenLayout host, final View.OnClickListener listener, final PlayerController player) {
    this.host = host;
    this.listener = listener;
    this.player = player;
  }

  @Override
  public final void onClick(final View view) {
    if (listener != null) {
      listener.onClick(view);
    }

    // Reporting needs an ad, its VAST model and an icon tracker; if any of them is null, only the
    // wrapped listener runs.
    if (host.ad != null && host.ad.getVastModel() != null) {
      if (host.ad.getVastModel().iconTracker != null) {
        host.ad.getVastModel().iconTracker.reportClick(this.player.getProgress());
      }
    }
  }
}
