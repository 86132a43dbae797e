/*
 * Holds a single lazily created Handler bound to the main looper, built on the first getInstance
 * call. Its callback takes only messages whose what is 0, which must carry a Token in obj, and
 * holds lock while checking that token.
 */
package app.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class MainThreadHandler {
    public static MainThreadHandler instance;
    public final Object lock = new Object();
    public final Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            // Returning false passes the message on to the Handler's own handleMessage.
            if (message.what != 0) {
                return false;
            }
            // A non-null obj that is not a Token throws ClassCastException here; a null obj passes
            // the cast and is rejected inside the lock.
            Token token = (Token) message.obj;
            synchronized (lock) {
                // A message with what == 0 must carry a token
                if (token == null) {
                    throw new NullPointerException();
                }
            }
            return true;
        }
    });

    public static MainThreadHandler getInstance() {
        // The first call creates the holder, and later calls return that same object.
        if (instance == null) {
            instance = new MainThreadHandler();
        }
        return instance;
    }

    public static final class Token {}
}
