/*
 * Holds the state for an express reward view and its video, and sizes that view's video frame to
 * the video's aspect ratio. adjustVideoLayout does the fitting from the full screen size, minus
 * the status bar when it is visible, rather than from sizes passed in. hasVideo and
 * getDynamicShowType simply read the express view and fall back to false and 0 when it is unset.
 * The expressView and ad fields must be assigned before adjustVideoLayout does any work.
 */
package app.rewardview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.component.reward.view.FullRewardExpressView;
import com.bytedance.sdk.openadsdk.core.s_2;

import model.AdModel;

import util.DisplayUtils;

public final class VideoLayoutHelper {
  public String sizeText;
  public Handler handler;
  public AdModel ad;
  public video.VideoController videoController;
  public Activity activity;
  public FullRewardExpressView expressView;

  public boolean paused = false;
  public boolean attached = false;
  public boolean ended = false;

  public VideoLayoutHelper(final Activity activity) {
    this.activity = activity;
  }

  /**
   * Returns the express view's video frame, resized only when the view has video and the ad is a
   * type 3, play mode 0 video with a parsable, non-zero resolution; returns null when no express
   * view is set.
   */
  public final FrameLayout adjustVideoLayout() {
    if (expressView != null) {
      final FrameLayout videoLayout = expressView.getVideoFrameLayout();
      if (expressView.z() && ad != null && AdModel.isVideo(ad)
          && ad.materialType == 3 && ad.getPlayMode() == 0) {
        try {
          if (ad.videoInfo != null) {
            // Resolution is given as "WIDTHxHEIGHT".
            final String size = ad.videoInfo.resolution;
            if (size != null && size.contains("x")) {
              final String[] sizeArray = size.split("x");
              int widthImg = Integer.parseInt(sizeArray[0]);
              int heightImg = Integer.parseInt(sizeArray[1]);
              if (widthImg != 0 && heightImg != 0) {
                final Context context = s_2.a();
                float width = DisplayUtils.getScreenWidth(context);
                float height = DisplayUtils.getScreenHeight(context);
                float statusBarHeight = DisplayUtils.getStatusBarHeight(context);
                // A visible status bar is subtracted from the height in portrait (orientation 1)
                // and from the width otherwise.
                if (DisplayUtils.isStatusBarVisible(activity)) {
                  if (ad.getOrientation() == 1) {
                    height -= statusBarHeight;
                  } else {
                    width -= statusBarHeight;
                  }
                }
                int adaptiveWidth = (int) width;
                int adaptiveHeight = (int) height;

                // In portrait, keep space free at the bottom of the container.
                if (ad.getOrientation() == 1) {
                  int bottomStub = DisplayUtils.dpToPx(s_2.a(), 90.0F);
                  FrameLayout va =
                      (FrameLayout)
                          this.expressView.getBackupContainerBackgroundView();
                  if (va != null) {
                    FrameLayout.LayoutParams linearParams =
                        (FrameLayout.LayoutParams) va.getLayoutParams();
                    linearParams.bottomMargin = bottomStub;
                    va.setLayoutParams(linearParams);
                  }
                  // For example, a 1080x2340 screen with a 60 px status bar in portrait, at 3 px
                  // per dp, leaves 1080x2280 and then 2280 - 270 = 2010 of height.
                  adaptiveHeight -= bottomStub;
                }
                // Fit the video into the available area, keeping its aspect ratio.
                FrameLayout.LayoutParams layoutParams =
                    (FrameLayout.LayoutParams) videoLayout.getLayoutParams();
                // A video that is relatively wider than the area fills the width, otherwise it
                // fills the height; the other side shrinks by integer division.
                int heightFit = widthImg * adaptiveHeight;
                int widthFit = adaptiveWidth * heightImg;
                if (heightFit > widthFit) {
                  layoutParams.width = adaptiveWidth;
                  layoutParams.height = widthFit / widthImg;
                } else {
                  layoutParams.height = adaptiveHeight;
                  layoutParams.width = heightFit / heightImg;
                }
                videoLayout.setLayoutParams(layoutParams);
              }
            }
          }
        } catch (final Throwable ignored) {
        }
      }
      return videoLayout;
    }
    return null;
  }

  public final boolean hasVideo() {
    if (expressView == null) {
      return false;
    }
    return expressView.z();
  }

  public final int getDynamicShowType() {
    if (expressView != null) {
      return expressView.getDynamicShowType();
    }
    return 0;
  }
}
