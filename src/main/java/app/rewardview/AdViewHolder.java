/*
 * Plain holder that keeps an activity fixed at construction, plus mutable view references and
 * download info that other code fills in and reads.
 */
package app.rewardview;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.widget.TTRatingBar2;
import com.bytedance.sdk.openadsdk.core.widget.TTRoundRectImageView;

import player.DownloadInfo;

public final class AdViewHolder {
  /**
   * Fixed owner activity, which WebsiteClickListener passes to TTWebsiteActivity.a.
   */
  public final Activity activity;

  public AdViewHolder(final Activity activity) {
    this.activity = activity;
  }

  /**
   * Starts false and is not set anywhere in this class.
   */
  public boolean shown;
  public TextView ctaView;
  public TextView descView;
  public TextView extraView;
  public TextView titleView;
  public DownloadInfo downloadInfo;
  public TTRatingBar2 ratingBar;
  public FrameLayout videoContainer;
  public LinearLayout rootLayout;
  public TTRoundRectImageView coverImage;
}
