/*
 * Takes the result of loading the app-open ad's image and puts it into the activity's image view
 * c. A successful result that carries a bitmap is shown directly. Without a bitmap, a fallback
 * runs when the first entry of z.h is present: it decodes the result's bytes or else shows a
 * transparent color. In both cases the activity's static b is then called with the result's
 * bitmap. Failed results, load start and load failure do nothing.
 */
package app.ads.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.activity.TTAppOpenAdActivity;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import ads.image.ImageResult;
import ads.model.AdMaterial2;
import ads.support.ImageLoader;

public final class AppOpenAdImageLoadListener implements ImageLoader.ImageLoadCallback {
  public final TTAppOpenAdActivity activity;

  @Override
  public final void onLoadStart() {
  }

  @Override
  public final void onLoadFail() {
  }

  @Override
  public final void onImageLoaded(ImageResult imageResult) {
    // A failed result is ignored entirely, including the final call to b.
    if (imageResult.isSuccess()) {
      TTAppOpenAdActivity openAdActivity = activity;
      openAdActivity.getClass();
      Bitmap bitmap = imageResult.bitmap;
      if (bitmap != null) {
        openAdActivity.c.setImageBitmap(bitmap);
      } else {
          // The fallback needs z.h to be non-null with a non-null first item; otherwise the view
          // is left unchanged.
          ArrayList images = openAdActivity.z.h;
          if (images != null && images.get(0) != null) {
              int type = ((AdMaterial2) activity.z.h.get(0)).type;
              try {
                byte[] data = imageResult.data;
                // Without bytes or a bitmap nothing is compressed, and the fallback below shows.
                if (data == null && imageResult.bitmap != null) {
                  Bitmap sourceBitmap = imageResult.bitmap;
                    ByteArrayOutputStream byteArrayOutputStream =
                        new ByteArrayOutputStream(sourceBitmap.getByteCount());
                    sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
                    imageResult.data = byteArrayOutputStream.toByteArray();
                }
              } catch (OutOfMemoryError e) {
                e.printStackTrace();
              }
              Drawable drawable;
              byte[] imageBytes = imageResult.data;
              // Missing or empty bytes, or a decode that throws, give ColorDrawable(0), a fully
              // transparent drawable, so the view shows nothing rather than an older image.
              if (imageBytes != null && imageBytes.length > 0) {
                try {
                  Bitmap decodedBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                  drawable = new BitmapDrawable(decodedBitmap);
                } catch (Throwable th) {
                  drawable = new ColorDrawable(0);
                }
              } else {
                drawable = new ColorDrawable(0);
              }
              // FIT_CENTER is applied only on the fallback path; the direct bitmap path keeps the
              // view's current scale type.
              openAdActivity.c.setScaleType(ImageView.ScaleType.FIT_CENTER);
              openAdActivity.c.setImageDrawable(drawable);
          }
      }
      // b receives imageResult.bitmap, which is null whenever the fallback path ran, because that
      // path is reached only when the bitmap is null.
      TTAppOpenAdActivity.b(activity, imageResult.bitmap);
    }
  }

  public AppOpenAdImageLoadListener(TTAppOpenAdActivity activity) {
    this.activity = activity;
  }
}
