/*
 * Holds the one navigation argument of the my-audios screen, goBackToRoot, and rebuilds it from a
 * Bundle. equals, hashCode and toString all depend only on that value.
 */
package app.audio.handlers;

import android.os.Bundle;

import androidx.navigation.NavArgs;
import kotlin.jvm.internal.Intrinsics;

public final class MyAudiosFragmentArgs implements NavArgs {
    public final boolean goBackToRoot;

    public MyAudiosFragmentArgs(boolean goBackToRoot) {
        this.goBackToRoot = goBackToRoot;
    }

    public static final MyAudiosFragmentArgs fromBundle(Bundle bundle) {
        Intrinsics.checkNotNullParameter(bundle, "bundle");
        // The bundle's class loader is set to this class's loader before any value is read from
        // it.
        bundle.setClassLoader(MyAudiosFragmentArgs.class.getClassLoader());
        // The argument has no default value, so a bundle without the key throws
        // IllegalArgumentException instead of reading false.
        if (!bundle.containsKey("goBackToRoot")) {
            throw new IllegalArgumentException("Required argument \"goBackToRoot\" is missing and does not have an android:defaultValue");
        } else {
            boolean goBackToRoot = bundle.getBoolean("goBackToRoot");
            return new MyAudiosFragmentArgs(goBackToRoot);
        }
    }

    @Override
    public String toString() {
        return new StringBuilder("MyAudiosFragmentArgs(goBackToRoot=").append(goBackToRoot).append(')').toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MyAudiosFragmentArgs)) return false;
        MyAudiosFragmentArgs other = (MyAudiosFragmentArgs) o;
        return goBackToRoot == other.goBackToRoot;
    }

    @Override
    public int hashCode() {
        // true hashes to 1 and false to 0, which agrees with equals comparing only goBackToRoot.
        int value = this.goBackToRoot ? 1 : 0;
        return value != 0 ? 1 : value;
    }
}
