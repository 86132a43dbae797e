/*
 * Click handler that opens the ad's website page through TTWebsiteActivity.a, passing the
 * activity, its z field and the tag "open_ad".
 */
package app.ads.ui;

import android.view.View;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;
import com.bytedance.sdk.openadsdk.activity.TTWebsiteActivity;

public final class AppOpenAdOpenClickListener implements View.OnClickListener {
    public final TTAppOpenAdActivity activity;

    public AppOpenAdOpenClickListener(TTAppOpenAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Any Throwable from opening the page is printed and swallowed, so a click cannot crash
        // the activity.
        try {
            TTAppOpenAdActivity openAdActivity = this.activity;
            TTWebsiteActivity.a(openAdActivity, openAdActivity.z, "open_ad");
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }
}
