/*
 * Click listener built with a view holder, an ad model and a url, which passes the holder's
 * activity with the stored ad and url to TTWebsiteActivity.a on each tap.
 */
package app.rewardview;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity;

import model.AdModel;

public final class WebsiteClickListener implements View.OnClickListener {
  public final String url;
  public final AdModel material;
  public final AdViewHolder viewHolder;

  public WebsiteClickListener(final AdViewHolder viewHolder, final AdModel material, final String url) {
    this.viewHolder = viewHolder;
    this.material = material;
    this.url = url;
  }

  @Override
  public final void onClick(final View v) {
    try {
      TTWebsiteActivity.a(viewHolder.activity, material, url);
    } catch (final Throwable e) {
      e.printStackTrace();
    }
  }
}
