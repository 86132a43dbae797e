package app.audio;

import android.content.Context;
import android.os.Bundle;

import com.pellania.audiospeedchanger.MainActivity;

import java.io.File;

public final class RestoreSessionCoroutine extends mc.h_2 implements qc.p_2 {
    public final boolean restoreFlag;
    public final MainActivity activity;

    @Override
    public final Object h(Object scope, Object completion) {
        // The scope is ignored. A fresh instance bound to the completion runs j immediately.
        return new RestoreSessionCoroutine(this.activity, this.restoreFlag, (kc.d_2) completion).j(ic.h_2.a);
    }

   @Override
   public final Object j(Object result) {
      Object res = null;
      q3.c_2.m(result);

      try {
         MainActivity.SessionHelper helper = MainActivity.sessionHelper;
         Context context = this.activity;
         // The session is read from session.txt in the app's files directory.
         File f = new File(context.getFilesDir(), "session.txt");
         Object restored = null;
         Bundle content = helper.readSession(f);
         // This returns null when no session was read, and ic.h_2.a after a restore. Exceptions
         // are printed and also return ic.h_2.a.
         if (content != null) {
            MainActivity.restoreSession(this.activity, content, this.restoreFlag);
            restored = ic.h_2.a;
         }

         res = restored;
      } catch (Exception e) {
         e.printStackTrace();
         res = ic.h_2.a;
      }

      return res;
   }

   @Override
   public final kc.d_2<ic.h_2> d(Object value, kc.d_2<?> completion) {
      // value is ignored, and only the activity, flag and completion carry over.
      RestoreSessionCoroutine coroutine = new RestoreSessionCoroutine(this.activity, this.restoreFlag, (kc.d_2) completion);
      return (kc.d_2<ic.h_2>) (kc.d_2) coroutine;
   }

   public RestoreSessionCoroutine(MainActivity activity, boolean restoreFlag, kc.d_2<? super RestoreSessionCoroutine> completion) {
      super(completion);
      this.activity = activity;
      this.restoreFlag = restoreFlag;
   }
}
