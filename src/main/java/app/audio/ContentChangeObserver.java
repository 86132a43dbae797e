/*
 * Adapts a content observer to a Kotlin callback: each change notification delivered through the
 * given Handler passes its selfChange flag on. The callback must be non-null, because onChange
 * calls it directly.
 */
package app.audio;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
   public final kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback;

   @Override
   public void onChange(boolean selfChange) {
      callback.invoke(selfChange);
   }

   public ContentChangeObserver(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback, Handler handler) {
      super(handler);
      this.callback = (kotlin.jvm.functions.Function1<Boolean, kotlin.Unit>) callback;
   }
}
