/*
 * Full-screen ad layout that first lets the base layout size the video, then refits the video
 * frame to the video's own aspect ratio. It does this only for video ads with material type 3 and
 * play mode 0 whose resolution string parses to two non-zero numbers; otherwise the base sizing
 * stands. In portrait it first reserves a 90 dp bottom margin on the back container and shrinks
 * the usable height to match.
 */
package app.rewardview;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.core.s_2;

import model.AdModel;

import resources.ResourceHelper;

import util.DisplayUtils;

public final class FullScreenVideoLayout extends BaseFullScreenLayout {

  public FullScreenVideoLayout(final Activity activity) {
    super(activity);
  }

  @Override
  public final void layoutVideo(final int widthPixels, int heightPixels) {
    super.layoutVideo(widthPixels, heightPixels);

    if (ad != null && AdModel.isVideo(ad) && ad.materialType == 3
        && ad.getPlayMode() == 0) {

      try {
        if (ad.videoInfo != null) {
          // Resolution is given as "WIDTHxHEIGHT".
          final String size = ad.videoInfo.resolution;
          // Missing or malformed resolutions, including non-numeric or absent parts, end in the
          // caught throwable and leave the base sizing in place.
          if (size != null && size.contains("x")) {
            final String[] sizeArray = size.split("x");
            int widthImg = Integer.parseInt(sizeArray[0]);
            int heightImg = Integer.parseInt(sizeArray[1]);
            if (widthImg != 0 && heightImg != 0) {
              FrameLayout va =
                  (FrameLayout)
                      activity.findViewById(
                          ResourceHelper.getId(
                              activity,
                              "tt_video_container_back"));
              va.setBackgroundColor(Color.parseColor("#000000"));

              // In portrait, keep space free at the bottom of the container.
              if (ad.getOrientation() == 1) {
                int bottomStub = DisplayUtils.dpToPx(s_2.a(), 90.0F);
                FrameLayout.LayoutParams linearParams =
                    (FrameLayout.LayoutParams) va.getLayoutParams();
                linearParams.bottomMargin = bottomStub;
                va.setLayoutParams(linearParams);
                heightPixels -= bottomStub;
              }

              // Fit the video into the available area, keeping its aspect ratio.
              FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();
              // Compares aspect ratios by cross-multiplying. For example, a 1280x720 video in a
              // 1080x1920 area gives heightFit 2457600 and widthFit 777600, so the width fills
              // 1080 and the height becomes 777600/1280 = 607.
              int heightFit = widthImg * heightPixels;
              int widthFit = widthPixels * heightImg;
              if (heightFit > widthFit) {
                layoutParams.width = widthPixels;
                layoutParams.height = widthFit / widthImg;
              } else {
                layoutParams.height = heightPixels;
                layoutParams.width = heightFit / heightImg;
              }
              videoLayout.setLayoutParams(layoutParams);
            }
          }
        }
      } catch (final Throwable ignored) {
      }
    }
  }
}
