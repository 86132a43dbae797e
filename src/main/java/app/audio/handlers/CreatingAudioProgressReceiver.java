/*
 * Receives audio-creation broadcasts and updates the creating-audio fragment from them. Each
 * broadcast carries an int under "ap". A progress percentage updates the label and the progress
 * bar. The result codes end the job: success (with an optional output uri under "cau"), opening
 * the result screen, or failure, and each one unregisters the receiver through the fragment.
 * Broadcasts that arrive while the fragment is not added are ignored.
 */
package app.audio.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.pellania.audiospeedchanger.R;
import com.pellania.audiospeedchanger.fragments.CreatingAudioFragment;
import bindings.CreatingAudioBinding;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

public final class CreatingAudioProgressReceiver extends BroadcastReceiver {
    public final CreatingAudioFragment creatingAudioFragment;

    public CreatingAudioProgressReceiver(CreatingAudioFragment fragment) {
        super();
        creatingAudioFragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        Bundle extras = intent.getExtras();
        // The isAdded guard keeps view and activity calls away from a detached fragment. If the
        // fragment is added but the intent has no extras, checkNotNull throws.
        if (creatingAudioFragment.isAdded()) {
            Intrinsics.checkNotNull(extras);
            // A missing "ap" key reads as 0 and is handled as a 0% progress update.
            int progressValue = extras.getInt("ap", 0);
            // 2000, 4000 and 5000 are result codes; any other value is a progress percentage
            if (progressValue == 2000) {
                String uriString = extras.getString("cau", null);
                Uri outputUri = uriString != null ? Uri.parse(uriString) : null;
                // With a uri, the fragment receives it through setAudioUri. Without one,
                // toggleContextualMenu is called with the my-audios destination id.
                if (outputUri != null) {
                    creatingAudioFragment.setAudioUri(outputUri);
                } else {
                    creatingAudioFragment.toggleContextualMenu(R.id.destination_my_audios, null);
                }
                // Unregistering once the job has a result keeps later broadcasts away from this
                // fragment.
                CreatingAudioFragment.unregisterProgressReceiver(creatingAudioFragment);
            } else if (progressValue == 4000) {
                creatingAudioFragment.getMainActivity().showResultScreen();
                CreatingAudioFragment.unregisterProgressReceiver(creatingAudioFragment);
            } else if (progressValue == 5000) {
                CreatingAudioFragment.unregisterProgressReceiver(creatingAudioFragment);
                creatingAudioFragment.getMainActivity().onExportFailed();
            } else if (progressValue != creatingAudioFragment.pendingState) {
                creatingAudioFragment.pendingState = progressValue;
                CreatingAudioBinding binding = creatingAudioFragment.binding;
                Intrinsics.checkNotNull(binding);
                // Locale.US keeps the number formatting the same whatever the device locale is.
                binding.leftText.setText(String.format(Locale.US, "%d%%", Integer.valueOf(progressValue)));
                CreatingAudioBinding binding2 = creatingAudioFragment.binding;
                Intrinsics.checkNotNull(binding2);
                binding2.bar.setProgress(progressValue);
            }
        }
    }
}
