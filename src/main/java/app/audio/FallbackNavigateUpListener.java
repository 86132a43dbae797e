/*
 * A navigate-up fallback for an AppBarConfiguration that never handles the up action, wrapped as a
 * function adapter around the single AlwaysFalse delegate. Every instance reports that same
 * delegate, so any two instances compare equal and hash alike. NavigationUI calls onNavigateUp
 * only when the nav controller could not go up itself, and false then reports the up action as not
 * handled.
 */
package app.audio;

import com.pellania.audiospeedchanger.AlwaysFalse;

import androidx.navigation.ui.AppBarConfiguration;

import kotlin.jvm.internal.FunctionAdapter;

/**
 * equals requires the other object to implement both interfaces and return the same function delegate.
 * hashCode uses that same constant, so it stays consistent.
 */
public final class FallbackNavigateUpListener implements AppBarConfiguration.OnNavigateUpListener, FunctionAdapter {

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof AppBarConfiguration.OnNavigateUpListener)) {
            return false;
        } else {
            if (other instanceof FunctionAdapter) {
                return AlwaysFalse.INSTANCE.equals(((FunctionAdapter)other).getFunctionDelegate());
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        return AlwaysFalse.INSTANCE.hashCode();
    }

    @Override
    public kotlin.Function<?> getFunctionDelegate() {
        return AlwaysFalse.INSTANCE;
    }

    @Override
    public boolean onNavigateUp() {
        // Always false.
        return false;
    }
}
