/*
 * On every global layout pass, measures how much of the screen height lies outside the window's
 * visible frame. It sets the activity's isRestoring flag when that exceeds 256 pixels. It reuses
 * the activity's windowRect and screenSize, so screenSize must be filled in before the first
 * layout pass.
 */
package app.audio;

import android.graphics.Point;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pellania.audiospeedchanger.MainActivity;

public final class DrawerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final MainActivity activity;

    public final void onGlobalLayout() {
        View drawer = this.activity.drawer;
        drawer.getWindowVisibleDisplayFrame(this.activity.windowRect);
        Point screenSize = this.activity.screenSize;
        int hiddenHeight = screenSize.y - this.activity.windowRect.height();
        MainActivity owner = this.activity;
        owner.isRestoring = hiddenHeight > 256;
    }

    public DrawerLayoutListener(MainActivity activity) {
        this.activity = activity;
    }
}
