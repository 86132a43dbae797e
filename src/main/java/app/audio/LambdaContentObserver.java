package app.audio;

import android.database.ContentObserver;
import android.os.Handler;

public final class LambdaContentObserver extends ContentObserver {
   public final qc.l_2<Boolean, ic.h_2> callback;

   @Override
   public void onChange(boolean selfChange) {
      // A null callback is allowed, and changes are then ignored.
      if (this.callback != null) {
         this.callback.a(selfChange);
      }

   }

   public LambdaContentObserver(qc.l_2<? super Boolean, ic.h_2> callback, Handler handler) {
      super(handler);
      this.callback = (qc.l_2<Boolean, ic.h_2>) callback;
   }
}
