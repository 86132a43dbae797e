/*
 * Holds the one boolean navigation argument, updateVoicePaths, that is passed to the record-voice
 * screen, and rebuilds it from a Bundle. equals, hashCode and toString depend on that flag alone.
 */
package app.audio.handlers;

import android.os.Bundle;

public final class RecordVoiceFragmentArgs implements androidx.navigation.NavArgs {
    public final boolean updateVoicePaths;

    public RecordVoiceFragmentArgs(boolean updateVoicePaths) {
        this.updateVoicePaths = updateVoicePaths;
    }

    public static final RecordVoiceFragmentArgs fromBundle(Bundle bundle) {
        bundle.setClassLoader(RecordVoiceFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("updateVoicePaths")) {
            return new RecordVoiceFragmentArgs(bundle.getBoolean("updateVoicePaths"));
        }
        // The key has no default, so a Bundle without it fails here instead of yielding false.
        throw new IllegalArgumentException("Required argument \"updateVoicePaths\" is missing and does not have an android:defaultValue");
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj instanceof RecordVoiceFragmentArgs) && this.updateVoicePaths == ((RecordVoiceFragmentArgs) obj).updateVoicePaths;
    }

    @Override
    public final int hashCode() {
        int value = this.updateVoicePaths ? 1 : 0;
        // Yields 1 for true and 0 for false, which matches equals.
        return value != 0 ? 1 : value;
    }

    @Override
    public final String toString() {
        return new StringBuilder("RecordVoiceFragmentArgs(updateVoicePaths=").append(this.updateVoicePaths).append(')').toString();
    }
}
