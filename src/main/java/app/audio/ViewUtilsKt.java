/*
 * Static helpers for activities and views: showing message dialogs through MessageDialog,
 * enabling, hiding and fading views, reading display size and density, and reading or writing the
 * default shared preferences. The methods keep no state and work only on their arguments.
 * Preference helpers always go through the application context, so every caller reaches the same
 * default preferences file whatever context it passes. Visibility helpers pair enabling with
 * showing and disabling with hiding, so a hidden view also stops taking input.
 */
package app.audio;

import androidx.preference.PreferenceManager;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.pellania.audiospeedchanger.R;
import app.dialog.MessageDialog;

public final class ViewUtilsKt {
    /**
     * Builds a yes/no MessageDialog whose positive action is the given completion, while the
     * negative button gets no callback here. It is shown under the tag "ConfirmationDialog".
     */
    public static final void showConfirmation(final androidx.fragment.app.FragmentActivity fragment, final String message, final kotlin.jvm.functions.Function0<kotlin.Unit> completion) {
        MessageDialog dialog = new MessageDialog();
        dialog.positiveText = fragment.getString(R.string.yes);
        dialog.negativeText = fragment.getString(R.string.no);
        dialog.messageText = message;
        dialog.onPositiveClick = completion;
        dialog.show(fragment.getSupportFragmentManager(), "ConfirmationDialog");
    }

    /**
     * Disabled views are drawn at a quarter opacity, and enableView puts them back to full
     * opacity.
     */
    public static final void disableView(View view) {
        view.setEnabled(false);
        view.setAlpha(0.25f);
    }

    public static final void enableView(View view) {
        view.setEnabled(true);
        view.setAlpha(1.0f);
    }

    /**
     * Icon alpha uses the Drawable range 0..255: 255 is opaque and 64 is about 25%, in line with
     * the 0.25 view alpha of disableView.
     */
    public static final void setMenuItemEnabled(MenuItem menuItem, boolean z) {
        if (z) {
            menuItem.getIcon().setAlpha(255);
            menuItem.setEnabled(true);
            return;
        }
        menuItem.getIcon().setAlpha(64);
        menuItem.setEnabled(false);
    }

    /**
     * Returns false when the key is absent; a key stored with another type throws
     * ClassCastException.
     */
    public static final boolean getPrefBoolean(Context context, String str) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getBoolean(str, false);
    }

    /**
     * On API 17 and up, density comes from the real metrics of the whole display, and older levels
     * use getMetrics; both read the display chosen by getDisplay.
     */
    public static final float getDensity(Activity activity) {
        if (Build.VERSION.SDK_INT >= 17) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getDisplay(activity).getRealMetrics(displayMetrics);
            return displayMetrics.density;
        }
        DisplayMetrics displayMetrics2 = new DisplayMetrics();
        getDisplay(activity).getMetrics(displayMetrics2);
        return displayMetrics2.density;
    }

    /**
     * Activity.getDisplay exists from API 30; earlier levels use the window manager's default
     * display.
     */
    public static final Display getDisplay(Activity activity) {
        if (Build.VERSION.SDK_INT >= 30) {
            Display display = activity.getDisplay();
            return display;
        }
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        return defaultDisplay;
    }

    public static final int getPrefInt(Context context, String str, int i) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getInt(str, i);
    }

    /**
     * Fills one Point in place. On API 17 and up it uses the real display size, including space
     * taken by system bars. Otherwise, or when getRealMetrics throws, it uses getMetrics, which
     * can be smaller: for example, 1080x2340 real against 1080x2292 when bars take 48 px.
     */
    public static final Point getScreenSize(final Activity activity) {
        final Point point = new Point();
        // Fallback that uses the plain display metrics
        kotlin.jvm.functions.Function0<kotlin.Unit> completionSizeFallback = new kotlin.jvm.functions.Function0<kotlin.Unit>() {
            @Override
            public final kotlin.Unit invoke() {
                DisplayMetrics metrics1 = new DisplayMetrics();
                ViewUtilsKt.getDisplay(activity).getMetrics(metrics1);
                point.set(metrics1.widthPixels, metrics1.heightPixels);
                return kotlin.Unit.INSTANCE;
            }
        };
        if (Build.VERSION.SDK_INT >= 17) {
            try {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getDisplay(activity).getRealMetrics(displayMetrics);
                point.set(displayMetrics.widthPixels, displayMetrics.heightPixels);
            } catch (Exception e) {
                completionSizeFallback.invoke();
            }
        } else {
            completionSizeFallback.invoke();
        }
        return point;
    }

    /**
     * str2 is returned when the key is absent, and it may be null.
     */
    public static final String getPrefString(Context context, String str, String str2) {
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).getString(str, str2);
    }

    /**
     * Clears any running animation and disables the view at once, so it takes no input during the
     * 200 ms fade.
     */
    public static final void fadeOutAndHide(final View view, final kotlin.jvm.functions.Function0<kotlin.Unit> completion) {
        view.clearAnimation();
        view.setEnabled(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimation.setDuration(200L);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation1) {
                // The view is removed only after the fade ends, then completion
                // runs if given.
                view.setVisibility(View.GONE);
                kotlin.jvm.functions.Function0<kotlin.Unit> callback = completion;
                if (callback != null) {
                    callback.invoke();
                }
            }

            @Override
            public final void onAnimationRepeat(Animation animation1) {
            }

            @Override
            public final void onAnimationStart(Animation animation1) {
            }
        });
        view.setAnimation(alphaAnimation);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * following get already sees the new value.
     */
    public static final void putPrefBoolean(Context context, String str, boolean z) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putBoolean(str, z);
        editor.apply();
    }

    /**
     * Works like the other put helpers, but takes an AppCompatActivity as host.
     */
    public static final void putPrefFloat(androidx.appcompat.app.AppCompatActivity hostActivity, String str, float f) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(hostActivity.getApplicationContext()).edit();
        editor.putFloat(str, f);
        editor.apply();
    }

    public static final void putPrefInt(Context context, String str, int i) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putInt(str, i);
        editor.apply();
    }

    public static void putPrefString(Context context, String str, String str2) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
        editor.putString(str, str2);
        editor.apply();
    }

    /**
     * Either resource id may be null, which leaves that text null. The dialog has only an OK
     * button with no callback, and because it is cancelable it can also be dismissed with back or
     * an outside tap.
     */
    public static void showFinalAlert(androidx.fragment.app.FragmentActivity fragment, Integer num, Integer num2) {
        String text1 = num != null ? fragment.getResources().getString(num.intValue()) : null;
        String text2 = num2 != null ? fragment.getResources().getString(num2.intValue()) : null;


        MessageDialog dialog = new MessageDialog();
        dialog.positiveText = fragment.getString(R.string.ok);
        dialog.titleText = text1;
        dialog.messageText = text2;
        dialog.onPositiveClick = null;
        dialog.setCancelable(true);
        dialog.show(fragment.getSupportFragmentManager(), "FinalAlertDialog");
    }

    /**
     * true shows and enables the view, and false hides and disables it.
     */
    public static final void setViewShown(View view, boolean z) {
        if (z) {
            showView(view);
        } else {
            hideView(view);
        }
    }

    /**
     * Example: a GONE view starts at alpha 0, so the fade runs (1 − 0) × 200 = 200 ms from
     * transparent to opaque. The view's own alpha property is left unchanged.
     */
    public static final void fadeInShow(View view) {
        view.clearAnimation();
        view.setEnabled(true);

        // Only a GONE view is faded in; any other visibility is left unchanged apart from
        // enabling.
        if (view.getVisibility() == View.GONE) {
            float alpha;
            if (view.getVisibility() == View.GONE) {
                alpha = 0.0f;

            } else {
                alpha = view.getAlpha();
            }
            float f = alpha;
            // Becomes VISIBLE before the animation is attached, so the fade is drawn.
            view.setVisibility(View.VISIBLE);

            AlphaAnimation alphaAnimation = new AlphaAnimation(f, 1.0f);
            alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            float f2 = 1.0f - f;
            // Duration scales with the remaining alpha distance
            alphaAnimation.setDuration((long) (f2 * 200));

            view.setAnimation(alphaAnimation);
        }
    }

    /**
     * Resolves the message from a string resource, then hands it to showConfirmation.
     */
    public static final void showConfirmationRes(androidx.fragment.app.FragmentActivity fragment, int i, kotlin.jvm.functions.Function0<kotlin.Unit> completion) {
        String string = fragment.getString(i);
        showConfirmation(fragment, string, completion);
    }

    /**
     * The view is disabled even when it is already GONE.
     */
    public static final void hideView(View view) {
        view.setEnabled(false);
        if (view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Only makes the item visible and leaves its enabled state as it was.
     */
    public static final void showMenuItem(MenuItem menuItem) {
        menuItem.setVisible(true);
    }

    /**
     * Always enables the view, and makes it VISIBLE from either GONE or INVISIBLE.
     */
    public static final void showView(View view) {
        view.setEnabled(true);
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag str lets the dialog be found later with findFragmentByTag.
     */
    public static final void showDialogFragment(androidx.fragment.app.FragmentActivity fragment, androidx.appcompat.app.AppCompatDialogFragment appDialog, String str) {
        appDialog.show(fragment.getSupportFragmentManager(), str);
    }
}
