package app.ripple;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

/** Utils class for methods supporting ripples. */
public final class RippleUtils {

  public static final String TAG = RippleUtils.class.getSimpleName();

  public static final int[] ENABLED_PRESSED_STATE_SET = {
    android.R.attr.state_enabled, android.R.attr.state_pressed
  };

  /**
   * Fixed once, at class load, from the running device's API level.
   */
  public static final boolean isAtLeastLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

  /**
   * Null becomes a transparent list; any other list is returned unchanged. A warning is logged
   * only on API 22 to 27, when the default color is transparent but the enabled+pressed color is
   * not.
   */
  public static ColorStateList sanitizeRippleDrawableColor(ColorStateList rippleColor) {
    if (rippleColor != null) {
      // On these API levels a transparent default color is used to finish ripple animations.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1
          && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1
          && Color.alpha(rippleColor.getDefaultColor()) == 0
          && Color.alpha(rippleColor.getColorForState(ENABLED_PRESSED_STATE_SET, 0)) != 0) {
        Log.w(
            TAG,
            "Use a non-transparent color for the default color as it will be used to finish"
                + " ripple animations.");
      }

      return rippleColor;
    }

    return ColorStateList.valueOf(Color.TRANSPARENT);
  }

  /**
   * Returns whether the states contain the enabled state together with a state that would make a
   * view interactive. (eg: pressed, focused or hovered)
   */
  public static boolean shouldDrawRippleCompat(int[] states) {
    // The order of the states does not matter, and an empty array gives false.
    boolean enabled = false;
    boolean pressedFocusedOrHovered = false;
    for (int state : states) {
      if (state == android.R.attr.state_enabled) {
        enabled = true;
      } else if (state == android.R.attr.state_focused
          || state == android.R.attr.state_pressed
          || state == android.R.attr.state_hovered) {
        pressedFocusedOrHovered = true;
      }
    }
    return enabled && pressedFocusedOrHovered;
  }

}
