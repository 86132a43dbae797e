/*
 * Relays native rendering callbacks onto the wrapped worker. onProgress forwards each value,
 * refreshes a progress notification when the value changes, then blocks while the static cancel
 * flag is set. onComplete adds the output to the media store, records it in preferences, may post
 * a completion notification and broadcasts a result code. onError and onCancelled broadcast their
 * own codes, and the failed flag set by onError changes what a later onComplete does.
 */
package app.audio;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.pellania.audiospeedchanger.AudioCreatorWorker;
import com.pellania.audiospeedchanger.JNI;
import com.pellania.audiospeedchanger.MainActivity;
import com.pellania.audiospeedchanger.R;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

/**
 * Turns native renderer callbacks into {@link AudioCreatorWorker} progress notifications,
 * saved preferences and local broadcasts.
 */
public final class AudioCreatorCallback implements JNI.WorkListener {

    /**
     * Holds no state of its own: progress, failed, the notification builder and the output title
     * and MIME type are all read and written on this worker.
     */
    public final AudioCreatorWorker worker;

    public AudioCreatorCallback(AudioCreatorWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onProgress(int progress) {
        // Forwarded on every call, even when the value repeats; only the notification update below
        // skips repeats.
        AudioCreatorWorker.sendProgress(worker, progress);

        // Example: callbacks 41, 41, 42 send three progress updates but rebuild the notification
        // twice, because worker.progress keeps the last posted value.
        if (progress != worker.progress) {

            worker.progress = progress;

            // Created lazily on the first callback that needs it; setupNotification must leave
            // notificationBuilder non-null or the calls below throw.
            if (worker.notificationBuilder == null) {
                worker.setupNotification();
            }

            worker.notificationBuilder.setContentTitle(worker.outputTitle);
            worker.notificationBuilder.setContentText(worker.getApplicationContext().getResources()
                    .getString(R.string.rendering) + progress + "%");

            // A determinate bar with max 100, so progress is treated as a percentage, as the "%"
            // in the text also assumes.
            worker.notificationBuilder.setProgress(100, progress, false);
            // Id of the rendering progress notification
            worker.notificationManager.notify(198234,
                    worker.notificationBuilder.build());

        }

        // Hold the native renderer while the flag is set
        while (AudioCreatorWorker.cancelRequested) {
            // Polls every 50 ms; the thread that called onProgress stays inside this method until
            // cancelRequested is cleared.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is only logged and the loop keeps polling, so interruption alone
                // never releases the renderer.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onComplete(String outputPath) {
        Context appContext = worker.getApplicationContext();
        // A null URI from this insert is carried through as a null "cau" in both the preference
        // and the broadcast.
        Uri outputUri = Utils.INSTANCE.insertAudioIntoMediaStore(
                appContext,
                new File(outputPath),
                Environment.DIRECTORY_MUSIC + "/Speed Changer/",
                "Speed Changer",
                worker.outputTitle,
                worker.outputMimeType);

        // Sent before the failed check, so 100% is reported even after onError.
        AudioCreatorWorker.sendProgress(worker, 100);

        // When failed is set, preferences and the notification are skipped, but the 2000 broadcast
        // below is still sent.
        if (!worker.failed) {
            // The "ifn" value 2 matches the extra on the notification's open intent; "cau" and
            // "cat" overwrite any earlier result.
            ViewUtilsKt.putPrefInt(appContext, "ifn", 2);
            ViewUtilsKt.putPrefString(appContext, "cau", outputUri != null ? outputUri.toString() : null);
            ViewUtilsKt.putPrefString(appContext, "cat", worker.outputTitle);

            if (!AudioCreatorWorker.creatingScreenShown){
                if (worker.notificationBuilder == null) {
                    worker.setupNotification();
                }
                Intent openIntent = new Intent(worker.getApplicationContext(), MainActivity.class);
                Bundle openExtras = new Bundle();
                openExtras.putInt("ifn", 2);
                openIntent.putExtras(openExtras);
                // FLAG_IMMUTABLE exists from API 23, hence the check; FLAG_UPDATE_CURRENT replaces
                // the extras of an existing PendingIntent with request code 0.
                PendingIntent contentIntent = PendingIntent.getActivity(worker.getApplicationContext(), 0, openIntent,
                        Build.VERSION.SDK_INT >= 23
                                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                                : PendingIntent.FLAG_UPDATE_CURRENT);
                worker.notificationBuilder.setContentIntent(contentIntent);
                worker.notificationBuilder.setAutoCancel(true);
                worker.notificationBuilder.setContentTitle(worker.getApplicationContext().getResources().getString(R.string.completed));
                worker.notificationBuilder.setContentText(worker.getApplicationContext().getResources().getString(R.string.successfully_completed));
                // Max 0 removes the bar left on this reused builder; its id differs from the
                // progress id, so this is a separate notification.
                worker.notificationBuilder.setProgress(0, 0, false);
                // Id of the completion notification
                worker.notificationManager.notify(198235, worker.notificationBuilder.build());
            }
        }

        Intent intent = new Intent("com.pellania.audiospeedchanger.int_from_creator");
        Bundle bundle = new Bundle();
        // Codes sent under "ap" by this class: 2000 on completion, 4000 on cancellation, 5000 on
        // error.
        bundle.putInt("ap", 2000);
        bundle.putString("cau", outputUri != null ? outputUri.toString() : null);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(worker.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onError() {
        // Set before broadcasting so that a later onComplete for this worker skips its success
        // handling.
        worker.failed = true;
        Intent intent = new Intent("com.pellania.audiospeedchanger.int_from_creator");
        Bundle bundle = new Bundle();
        bundle.putInt("ap", 5000);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(worker.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onCancelled() {
        Intent intent = new Intent("com.pellania.audiospeedchanger.int_from_creator");
        Bundle bundle = new Bundle();
        bundle.putInt("ap", 4000);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(worker.getApplicationContext()).sendBroadcast(intent);
    }
}
