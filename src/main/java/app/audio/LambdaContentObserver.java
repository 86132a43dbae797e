/*
 * Forwards each content-change notification's selfChange flag, delivered through the given
 * Handler, to an optional Kotlin callback. A null callback turns notifications into no-ops,
 * whereas ContentChangeObserver requires a callback.
 */
package app.audio;

import android.database.ContentObserver;
import android.os.Handler;

public final class LambdaContentObserver extends ContentObserver {
   public final kotlin.jvm.functions.Function1<Boolean, kotlin.Unit> callback;

   @Override
   public void onChange(boolean selfChange) {
      if (this.callback != null) {
         this.callback.invoke(selfChange);
      }

   }

   public LambdaContentObserver(kotlin.jvm.functions.Function1<? super Boolean, kotlin.Unit> callback, Handler handler) {
      super(handler);
      this.callback = (kotlin.jvm.functions.Function1<Boolean, kotlin.Unit>) callback;
   }
}
