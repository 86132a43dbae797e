/*
 * A fallback ad view built on BackupView. Clicks reported through d() go to the attached
 * NativeExpressView, if one is set. f() sizes an ImageView from the first ad image's aspect ratio
 * and then loads the image into it. The constructor must run first, because f() relies on the
 * context stored in a to convert dp to pixels.
 */
package ads.express.backup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.core.nativeexpress.BackupView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;

import java.util.ArrayList;

import download.DownloadHandler;
import image.ImageLoader;
import model.AdImage;
import model.ClickInfo;
import util.DisplayUtils;

public final class ExpressBackupView extends BackupView {

    /**
     * Each rule holds an int code, a ratio and a width/height pair based on 375, where the ratio
     * is width divided by height, for example 375/124 = 3.0241935 and 375/300 = 1.25.
     */
    public static AdSizeRule[] sizeRules = new AdSizeRule[]{
            new AdSizeRule(2, 3.0241935F, 375, 124),
            new AdSizeRule(3, 1.25F, 375, 300),
            new AdSizeRule(4, 1.4044944F, 375, 267),
            new AdSizeRule(16, 1.25F, 375, 300),
            new AdSizeRule(5, 1.25F, 375, 300),
            new AdSizeRule(15, 1.25F, 375, 300),
            new AdSizeRule(50, 1.25F, 375, 300)
    };
    public NativeExpressView expressView;
    public DownloadHandler nativeAdHolder;
    public View contentView;

    public ExpressBackupView(Context context) {
        super(context);
        // Stores the context in the inherited field a, which f() passes to dpToPx.
        a = context;
    }




    @Override
    public final void d(View view, int flag, ClickInfo clickInfo) {
        // Clicks are dropped silently until an express view has been attached.
        if (expressView != null) {
            expressView.c(view, flag, clickInfo);
        }
    }


    // Portrait/square images and images up to 1.91:1 get a fixed layout size before loading
    public final void f(ImageView imageView) {
        boolean resize = false;
        // The list must hold at least one element, or get(0) throws; a null first element skips
        // both the sizing and the loading.
        ArrayList<AdImage> imageList = this.b.h;
        AdImage image = imageList.get(0);
        if (image != null) {
            int width = image.width;
            int height = image.height;
            // This is float division, so a zero height gives Infinity or NaN; neither enters a
            // branch, and the image loads without resizing.
            float aspectRatio = width * 1.0F / height;
            if (aspectRatio <= 1.0F) {
                // Portrait or square images span the full width g, and their height is g minus
                // 16dp.
                height = g - DisplayUtils.dpToPx(a, 16.0F);
                width = (int) (g * 1.0F);
                resize = true;
            } else if (aspectRatio > 1.78F && aspectRatio <= 1.91F) {
                height = g - DisplayUtils.dpToPx(a, 16.0F);
                width = (int) (g * 1.91F);
                resize = true;
            }

            if (resize) {
                // The cast needs the ImageView's parent to be a FrameLayout, or it throws
                // ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.height = height;
                layoutParams.width = width;
                layoutParams.gravity = Gravity.TOP | Gravity.START;
                imageView.setLayoutParams(layoutParams);
            }
            // The image loads whether or not it was resized.
            ImageLoader.getInstance().load(image, imageView);
        }
    }
}
