/*
 * Broadcast receiver that turns a command string from an intent's extras into actions on the main
 * fragment's player. The command comes from the player_command extra. Nothing happens when the
 * extras are missing, the command is empty, or the fragment is not added. Play and pause toggle
 * playback only when the current state differs, so a repeated command has no effect. Stop always
 * calls stop, and seek notifies the sound track layout when a track is loaded.
 */
package app.audio.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import audio.playback.SoundTrack;
import bindings.MainBinding;
import com.pellania.audiospeedchanger.fragments.MainFragment;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerCommandReceiver extends BroadcastReceiver {
    /**
     * The same fragment is used for every broadcast, and its added state is checked each time
     * before use.
     */
    public final MainFragment fragment;

    public PlayerCommandReceiver(MainFragment mainFragment) {
        this.fragment = mainFragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Null when the intent carries no extras, and then handling ends without any action.
        Bundle extras = intent.getExtras();
        if (extras != null) {
            boolean hasCommand;
            // A missing key yields the empty default, so it is treated like an empty command.
            String command = extras.getString("player_command", "");
            Intrinsics.checkNotNullExpressionValue(command, "playerCommand");
            if (command.length() > 0) {
                hasCommand = true;
            } else {
                hasCommand = false;
            }
            // A fragment that is not added ignores commands, so its activity and binding are not
            // reached.
            if (hasCommand && this.fragment.isAdded()) {
                boolean playing;
                MainFragment mainFragment = this.fragment;
                // The code switches on the string's hash and then confirms with equals. A string
                // whose hash matches a case but whose text differs returns with no action.
                switch (command.hashCode()) {
                    case 1583626141:
                        if (command.equals("action_play")) {
                            SoundTrack playbackTrack = mainFragment.getMainActivity().soundTrack;
                            // With no loaded track, the player counts as not playing, so
                            // action_play toggles playback.
                            if (playbackTrack != null) {
                                playing = playbackTrack.playing;
                            } else {
                                playing = false;
                            }
                            if (!playing) {
                                mainFragment.getAudioPlayer().togglePlayback();
                                return;
                            }
                            return;
                        }
                        return;
                    case 1583708897:
                        // Seek needs a loaded sound track, and the binding must then be non-null
                        // or the check throws.
                        if (command.equals("action_seek") && mainFragment.getMainActivity().soundTrack != null) {
                            MainBinding binding = mainFragment.binding;
                            Intrinsics.checkNotNull(binding);
                            binding.soundTrackLayout.onPlaybackStarted();
                            return;
                        }
                        return;
                    case 1583723627:
                        if (command.equals("action_stop")) {
                            // Stop has no state check and passes null to stop.
                            mainFragment.getAudioPlayer().stop(null);
                            return;
                        }
                        return;
                    case 1847461549:
                        if (command.equals("action_pause")) {
                            SoundTrack playbackTrack2 = mainFragment.getMainActivity().soundTrack;
                            // With no loaded track, the player counts as not playing, so
                            // action_pause does nothing.
                            if (playbackTrack2 != null) {
                                playing = playbackTrack2.playing;
                            } else {
                                playing = false;
                            }
                            if (playing) {
                                mainFragment.getAudioPlayer().togglePlayback();
                                return;
                            }
                            return;
                        }
                        return;
                    // Unrecognized commands are ignored.
                    default:
                        return;
                }
            }
        }
    }
}
