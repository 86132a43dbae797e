package com.pellania.audiospeedchanger;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;

import d.h.d.f;
import d.o.a.a;

import e.b.b.b.b.h.i;
import app.core.editor.TrackEditor;

import java.io.File;
import java.util.ArrayList;

/**
 * As an IntentService, onHandleIntent runs on one worker thread. The sleeps in the progress
 * callback block only that thread, and queued intents run one after another.
 */
@SuppressWarnings("unused")
public class AudioCreatorService extends IntentService {

    /**
     * While set, the rendering progress waits.
     */
    public static boolean isPaused = false;
    /**
     * When false, a completion notification is shown once the audio is created.
     */
    public static boolean isActive = true;

    /**
     * Whether the creation failed or was stopped.
     */
    public boolean hasError = false;

    /**
     * The last known progress of the created audio.
     */
    public int lastProgress = 0;

    /**
     * The last known notified progress.
     */
    public int lastNotifiedProgress = -1;

    /**
     * Time for last update of the progress.
     */
    public long lastProgressTime;

    /**
     * System notification for showing the progress of the editing.
     */
    public f notificationBuilder = null;

    /**
     * Notification controller.
     */
    public NotificationManager notificationManager = null;

    /**
     * Lock for the battery saver optimization.
     */
    public PowerManager.WakeLock wakeLock = null;

    /**
     * Input path of the created audio.
     */
    public String inputPath = "";

    /**
     * Output title of the created audio.
     */
    public String title = "";

    /**
     * Output artist of the created audio.
     */
    public String artist = "";

    /**
     * The path of the saved audio.
     */
    public Uri outputUri = null;

    public AudioCreatorService() {
        super("AudioConverter");
    }

    /**
     * Animates the progress of the notification.
     * @param newProgress The new amount.
     */
    public void updateProgress(int newProgress) {
        // lastNotifiedProgress starts at -1, so the first call always posts, even with 0. A repeat
        // of the same value posts nothing.
        if (newProgress != lastNotifiedProgress) {
            if (notificationBuilder == null) {
                setupNotification();
            }
            // Sets the new notification content to represent progress
            notificationBuilder.b( title );
            notificationBuilder.a( getResources().getString(R.string.rendering) + newProgress + "%" );
            notificationBuilder.a( 100, newProgress, false );

            // Issues the notification
            notificationManager.notify(198234, notificationBuilder.a());
            lastNotifiedProgress = newProgress;
        }
    }

    /**
     * Prepares the notification when the creation of audio is initialized.
     */
    public final void setupNotification() {
        // Sets up an intent so that tapping the notifications returns to this app
        Intent intent = new Intent(this, MainActivity.class);

        Bundle b = new Bundle();
        b.putInt("int_from_converter", 1);
        intent.putExtras(b);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one PendingIntent and replaces its
        // extras. The completion intent (int_from_converter 2) therefore overwrites this one (1).
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Create the channel object with the unique ID MY_CHANNEL_ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nM = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            CharSequence name = getString(R.string.channel_rendering);
            String description = getString(R.string.channel_rendering_description);
            // This channel id must match the one given to the builder below. Low importance and no
            // sound keep the frequent progress updates silent.
            NotificationChannel mChannel = new NotificationChannel("my_channel_01", name, NotificationManager.IMPORTANCE_LOW);

            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.setSound(null, null);
            if (nM != null) {
                nM.createNotificationChannel(mChannel);
            }
        }

        //Sets up the notification object through its builder
        f builder;
        builder = new f(this, "my_channel_01");

        builder.M.icon = R.drawable.ic_status_24px;

        // Sets the pending intent
        builder.f = pendingIntent;

        // Give the notification a title
        builder.b( "" );

        // Define arbitrary progress bar, to be canceled when the editing is done
        builder.a( getResources().getString(R.string.rendering) + "0%" );
        builder.a( 100, 0, false );

        // Builds the notification
        notificationBuilder = builder;

        // Gets an instance of the NotificationManager service
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    /**
     * Creates the audio file.
     */
    public final void convertAudio() {
        // Creates an audio file
        JNI jni = new JNI(getApplicationContext());

        /**
         * Class that defines some functions that will be called in specific stages of the creation.
         */
        JNI.ProgressListener na = new JNI.ProgressListener() {
            /**
             * The audio create progress has been updated.
             * @param progress The new progress value.
             */
            @Override
            public void onProgress(int progress) {
                // Notifies interested parts (UI) of the new progress
                broadcastProgress(AudioCreatorService.this, progress);

                updateProgress(progress);

                // While paused, this polls every 50 ms and the callback does not return, which
                // holds up its caller.
                while (isPaused) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Paces progress to at least 50 ms per percent. Example: going from 10 to 13 needs
                // 150 ms; if 40 ms have passed since the last call, it sleeps 110 ms. A full 0–100
                // run takes at least 5 s.
                int time_to_sleep = (progress - lastProgress) * 50;
                long elapsed = System.currentTimeMillis() - lastProgressTime;
                if (elapsed < time_to_sleep) {
                    try {
                        Thread.sleep(time_to_sleep - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                lastProgressTime = System.currentTimeMillis();

                lastProgress = progress;
            }

            /**
             * Error function callback.
             */
            @Override
            public void onError(String errorMessage) {
                hasError = true;
            }

            /**
             * Function called upon completion of audio file creation.
             * @param output The created audio path.
             */
            @Override
            public void onComplete(String output) {
                Context context = getApplicationContext();
                File outputAudio = new File(output);

                String collection = i.b();
                outputUri = i.a(context, outputAudio, collection, "Speed Changer", title, artist);

                // When the first attempt yields no Uri, the fallback builds a File with the same
                // name and tries again. outputUri can still end up null, and the success broadcast
                // then carries a null path.
                if (outputUri == null) {
                    File newOutput = new File(i.a(context), outputAudio.getName());
                    i.a(outputAudio, newOutput);
                    outputUri = i.b(context, collection, newOutput.getAbsolutePath(), title);
                }

                // Update progress to 100%
                broadcastProgress(AudioCreatorService.this, 100);
                updateProgress(100);
            }

            @Override
            public void onFailure() {
                hasError = true;
                broadcastFailure(AudioCreatorService.this);
            }
        };
        // Starts the pacing clock before the first onProgress call.
        lastProgressTime = System.currentTimeMillis();

        String outputPath =  inputPath;

        jni.mode = 2;
        JNI.seekAudioSample(0, 2, TrackEditor.renderParams);
        jni.listener = na;
        // The stop flags are cleared before writing, so a stop left by onTaskRemoved in an earlier
        // run does not end this one at once.
        JNI.stopped = false;
        JNI.stopItJni(false);

        // Performs the audio file creation
        jni.writeAudio(jni.openAudio( outputPath ) , outputPath );

        // JNI.stopped, set by onTaskRemoved, also marks the run as failed; an error reported above
        // stays.
        hasError = hasError || JNI.stopped;
    }

    /**
     * Called from Android to perform the background processing.
     * @param intent The intent for the service.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        // Initializes the things we need for the notification as soon as
        // we go to the background
        setupNotification();
        // Uses the same id as updateProgress, so progress updates replace the foreground
        // notification. stopForeground(true) removes it at the end.
        startForeground(198234, notificationBuilder.a());
        i.a(getApplicationContext(), "last_converted", -1);

        // Gets the new input and output paths and the rest of the editing parameters from the intent
        ArrayList<String> parameters = intent.getStringArrayListExtra("audioParams");
        // The intent must carry audioParams with at least three entries: input path, title and
        // artist.
        inputPath = parameters.get(0);
        title = parameters.get(1);
        artist = parameters.get(2);

        hasError = false;
        PowerManager pM = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if (pM != null) {
            wakeLock = pM.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AudioSpeedChanger:CreatorWakeLock");
            // The 55 min timeout (3,300,000 ms) frees the lock even if the run never ends.
            wakeLock.acquire(55*60*1000L);
        }
        // The finally block releases the lock even when convertAudio throws. In that case the
        // result broadcasts below do not run.
        try {
            convertAudio();

            MainActivity.setConverterRunning(getApplicationContext(), false);

        } finally {
            releaseWakeLock();
        }

        // Codes sent under audio_progress: -3000 for an error or stop, -1000 for success with
        // created_audio_uri, -2000 for failure, and 0..100 for progress.
        if (hasError) {
            Intent r = new Intent("com.pellania.audiospeedchanger.int_from_converter");
            Bundle b = new Bundle();
            b.putInt("audio_progress", -3000);
            r.putExtras(b);

            a.a(this).a(r);
        } else {
            Intent r = new Intent("com.pellania.audiospeedchanger.int_from_converter");
            Bundle b = new Bundle();

            String path = outputUri != null?outputUri.toString() : null;
            b.putInt("audio_progress", -1000);
            b.putString("created_audio_uri", path);

            r.putExtras(b);
            a.a(this).a(r);
        }

        // Displays the completion message in the notification bar
        if (!isActive && !hasError) {
            if (notificationBuilder == null) {
                setupNotification();
            }
            // Sets up an intent so that tapping the notifications returns to this app
            Intent intentP = new Intent(this, MainActivity.class);

            Bundle b = new Bundle();
            b.putInt("int_from_converter", 2);
            intentP.putExtras(b);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intentP, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.f = pendingIntent;

            // Removes the progress bar and displays the completion message
            notificationBuilder.a( 16, true);
            notificationBuilder.b( getResources().getString(R.string.completed) );
            notificationBuilder.a( getResources().getString(R.string.successfully_completed) );
            notificationBuilder.a( 0, 0, false );
            notificationManager.notify(198235, notificationBuilder.a());
        }
        stopForeground(true);
        stopSelf();
    }

    /**
     * Function to be executed by the service on a clear task call from the recent apps menu.
     * @param intent The intent for the service.
     */
    @Override
    public void onTaskRemoved( Intent intent) {
        // Flags the native work to stop. convertAudio then returns, and onHandleIntent reports an
        // error through JNI.stopped.
        JNI.stopped = true;
        JNI.stopItJni(true);
        MainActivity.setConverterRunning(getApplicationContext(), false);
        stopForeground(true);
        releaseWakeLock();
    }

    public static void broadcastFailure(AudioCreatorService creatorService) {
        Intent r = new Intent("com.pellania.audiospeedchanger.int_from_converter");
        Bundle b = new Bundle();
        b.putInt("audio_progress", -2000);
        r.putExtras(b);

        a.a(creatorService).a(r);
    }

    public static void broadcastProgress(AudioCreatorService audioCreatorService, int progress) {
        Intent r = new Intent("com.pellania.audiospeedchanger.int_from_converter");
        Bundle b = new Bundle();
        b.putInt("audio_progress", progress);
        r.putExtras(b);

        a.a(audioCreatorService).a(r);
    }

    /**
     * Only a held lock is released. The field is cleared only after a successful release, and
     * later calls then do nothing.
     */
    public final void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                    wakeLock = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
