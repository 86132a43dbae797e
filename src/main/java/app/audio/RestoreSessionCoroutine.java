/*
 * Kotlin suspend lambda that restores MainActivity's saved session from session.txt in the app's
 * files directory. invokeSuspend reads the file through the companion's readSession and, when a
 * Bundle comes back, passes it to MainActivity.restoreSession together with restoreFlag. It
 * contains no suspension point, so all its work happens in the first invokeSuspend call. create
 * builds a fresh instance tied to the given completion, and invoke does the same before running
 * it.
 */
package app.audio;

import android.content.Context;
import android.os.Bundle;

import com.pellania.audiospeedchanger.MainActivity;

import java.io.File;

public final class RestoreSessionCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {
    /**
     * Handed unchanged to restoreSession; this class gives it no meaning of its own.
     */
    public final boolean restoreFlag;
    public final MainActivity activity;

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope is ignored. A fresh instance bound to the completion runs invokeSuspend immediately.
        return new RestoreSessionCoroutine(this.activity, this.restoreFlag, (kotlin.coroutines.Continuation) completion).invokeSuspend(kotlin.Unit.INSTANCE);
    }

   @Override
   public final Object invokeSuspend(Object result) {
      Object res = null;
      // Rethrows if the coroutine is resumed with a failure, before any file is touched.
      kotlin.ResultKt.throwOnFailure(result);

      try {
         MainActivity.Companion helper = MainActivity.Companion;
         Context context = this.activity;
         File f = new File(context.getFilesDir(), "session.txt");
         Object restored = null;
         Bundle content = helper.readSession(f);
         // This returns null when no session was read, and kotlin.Unit.INSTANCE after a restore. Exceptions
         // are printed and also return kotlin.Unit.INSTANCE.
         if (content != null) {
            MainActivity.restoreSession(this.activity, content, this.restoreFlag);
            restored = kotlin.Unit.INSTANCE;
         }

         res = restored;
      } catch (Exception e) {
         e.printStackTrace();
         res = kotlin.Unit.INSTANCE;
      }

      return res;
   }

   @Override
   public final kotlin.coroutines.Continuation<kotlin.Unit> create(Object value, kotlin.coroutines.Continuation<?> completion) {
      RestoreSessionCoroutine coroutine = new RestoreSessionCoroutine(this.activity, this.restoreFlag, (kotlin.coroutines.Continuation) completion);
      return (kotlin.coroutines.Continuation<kotlin.Unit>) (kotlin.coroutines.Continuation) coroutine;
   }

   /**
    * The arity of 2 passed to SuspendLambda matches the two-argument invoke.
    */
   public RestoreSessionCoroutine(MainActivity activity, boolean restoreFlag, kotlin.coroutines.Continuation<? super RestoreSessionCoroutine> completion) {
      super(2, (kotlin.coroutines.Continuation) completion);
      this.activity = activity;
      this.restoreFlag = restoreFlag;
   }
}
