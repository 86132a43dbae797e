package app.audio;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContentChangeObserver extends ContentObserver {
   /**
    * Every change notification goes to this callback, so it must not be null.
    */
   public final qc.l_2<Boolean, ic.h_2> callback;

   @Override
   public void onChange(boolean selfChange) {
      callback.a(selfChange);
   }

   public ContentChangeObserver(qc.l_2<? super Boolean, ic.h_2> callback, Handler handler) {
      super(handler);
      this.callback = (qc.l_2<Boolean, ic.h_2>) callback;
   }
}
