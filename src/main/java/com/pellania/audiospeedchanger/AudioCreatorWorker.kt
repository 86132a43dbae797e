/*
 * Runs one audio render as a foreground WorkManager job and records how it ended. It reads the
 * render settings from the bundle returned by MainActivity.getBundle, loads them into the native
 * engine through JNI's static setters, then runs the render on this thread with jobType 2 and an
 * AudioCreatorCallback as the shared listener. Native progress reaches the callback through
 * JNI.updateJniWorkProgress, and sendProgress passes it on both as WorkManager progress data and
 * as a local broadcast. The "rs" preference holds the state: 1000 while rendering, 2000 after
 * success and 3000 after failure, and "key_rr" decides whether a render runs at all.
 */
package com.pellania.audiospeedchanger

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.audio.AudioCreatorCallback
import app.audio.handlers.CreationStatus
import app.audio.handlers.Progress
import app.audio.handlers.StatusKey
import app.audio.ViewUtilsKt.getPrefBoolean
import app.audio.ViewUtilsKt.putPrefBoolean
import app.audio.ViewUtilsKt.putPrefInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import kotlin.math.roundToInt

@Suppress("ReplacePutWithAssignment")
class AudioCreatorWorker(context: Context, workerParams: WorkerParameters) :
    CoroutineWorker(context, workerParams) {

    /**
     * Set from the render's result code and read after the render to decide whether the output
     * file is deleted and the notifications cancelled.
     */
    @JvmField var failed = false
    /**
     * Exposed as a plain field, like the others here, for code that is handed this worker, such as
     * the AudioCreatorCallback.
     */
    @JvmField var progress = 0
    /**
     * Filled by setupNotification, and must be non-null before setForeground, which builds from
     * it.
     */
    @JvmField var notificationBuilder: NotificationCompat.Builder? = null
    @JvmField var notificationManager: NotificationManager? = null
    /**
     * Taken from the bundle's "dstAudioPath", and also the path passed to renderAudio and
     * onComplete.
     */
    private var outputPath: String = ""
    @JvmField var outputTitle: String = ""
    @JvmField var outputMimeType: String = ""

    /**
     * All work runs on the IO dispatcher and the method returns Success on every path, so the
     * outcome is reported through the "rs" preference and the listener, not through the Result.
     */
    override suspend fun doWork(): Result {
        withContext(Dispatchers.IO) {
            if (notificationBuilder == null) {
                setupNotification()
            }

            // Promotes the worker to the foreground for the long render, and 198234 is the same
            // notification id cancelled after a failure.
            setForeground(ForegroundInfo(198234, notificationBuilder!!.build()))

            setupNotification()

            val context = applicationContext

            // The render runs only while "key_rr" is true; otherwise the method goes straight to
            // the failure check.
            if (getPrefBoolean(context, "key_rr")) {
                val bundle = MainActivity.getBundle(applicationContext)
                // Each !! makes a missing bundle or string throw, which ends the work before any
                // native state is set.
                outputPath = bundle!!.getString("dstAudioPath")!!
                outputTitle = bundle.getString("dstAudioTitle")!!
                outputMimeType = bundle.getString("dstAudioMimeType")!!

                failed = false

                // Marks the render as in progress before any native setup starts.
                putPrefInt(applicationContext, "rs", 1000)

                val srcAudioPath = bundle.getString("srcAudioPath")!!

                // Only jobType lives on the instance; every other setting goes through the static
                // companion calls below.
                val jni = JNI()

                JNI.setAudioSources(arrayOf(srcAudioPath))

                MainActivity.voiceVolume = bundle.getInt("voiceVolume")
                // The bundle holds a percentage, which is passed as a fraction: 80 becomes 0.8f.
                JNI.updateGlobalVolume(MainActivity.voiceVolume / 100f)

                MainActivity.clear()

                JNI.setVoiceNormFactor(bundle.getFloat("voiceNormFactor"))

                // The third argument is bufferMs in the native declaration.
                JNI.spSetAudioSource(srcAudioPath, bundle.getInt("sampleRate"), 1024)

                val bounded = bundle.getBoolean("bounded")

                val tf = bundle.getFloat("tempoFactor")

                val pf = bundle.getFloat("pitchFactor")

                // Factors are sent as whole percents, so a tempoFactor of 1.25f becomes 125. When
                // bounded, one combined call takes tf and pf is ignored.
                if (bounded) {
                    JNI.spChangeTempoAndPitch((tf * 100).roundToInt())
                } else {
                    JNI.spChangeTempo((tf * 100).roundToInt())
                    JNI.spChangePitch((pf * 100).roundToInt())
                }

                val arrayOfTrims = bundle.getIntArray("arrayOfTrims")

                if (arrayOfTrims != null) {
                    // Trims are stored as pairs of ints, so 6 ints give 3 trims, and an odd
                    // trailing value is not counted.
                    JNI.updateTrimsArray(arrayOfTrims, arrayOfTrims.size / 2)
                }

                val arrayOfFilters = bundle.getFloatArray("arrayOfFilters")

                if (arrayOfFilters != null) {
                    // Each filter takes 5 floats, so 12 floats give 2 filters and the 2 left over
                    // are not counted.
                    JNI.updateFiltersArray(arrayOfFilters, arrayOfFilters.size / 5)
                }

                // Resets progress to -1, meaning nothing has been reported yet for this render.
                progress = -1

                // Reports progress, publishes the result and broadcasts how the render ended.
                val wl = AudioCreatorCallback(this@AudioCreatorWorker)

                // A shared switch; when true the render starts 500 ms later, and an interrupted
                // sleep is only printed.
                if (sleepBeforeRender) {
                    try {
                        Thread.sleep(500)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // audio rendering job, run synchronously on this worker's thread
                jni.jobType = 2
                // The listener must be set before executeJob because native progress goes to this
                // static field. stopItJni(false) is also called before every job in runAsync,
                // while cancelAudioCreation passes true.
                JNI.workListener = wl
                JNI.stopItJni(false)

                // executeJob blocks until renderAudio returns its result code.
                val id = jni.executeJob(outputPath)

                // Dispatches to the callback: -1024 calls onError, -100 calls onCancelled and any
                // other code calls onComplete with outputPath.
                jni.notifyResult(id, outputPath)

                // An error (-1024) or a cancel (-100) counts as failure: the partial output is
                // removed and "rs" set to 3000.
                failed = id == -1024 || id == -100

                try {
                    Thread.sleep(200)
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (failed) {
                    putPrefInt(applicationContext, "rs", 3000)
                } else {
                    putPrefInt(applicationContext, "rs", 2000)
                }

                // Cleared so that running this worker again does not repeat the render.
                putPrefBoolean(applicationContext, "key_rr", false)
            }

            if (failed) {
                val outFile = File(outputPath)
                if (outFile.exists()) {
                    outFile.delete()
                }
                val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                nm.cancel(198235)
                nm.cancel(198234)
            }
        }
        return Result.Success()
    }

    /**
     * Tapping the notification opens MainActivity with extra "ifn" set to 1. FLAG_IMMUTABLE is
     * added from API 23, and from API 26 a silent low-importance channel is registered first, so
     * the builder's channel id exists.
     */
    fun setupNotification() {
        val notificationIntent = Intent(applicationContext, MainActivity::class.java)
        val extras = Bundle()
        extras.putInt("ifn", 1)
        notificationIntent.putExtras(extras)
        val piFlag =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent =
            PendingIntent.getActivity(applicationContext, 0, notificationIntent, piFlag)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val name = applicationContext.getString(R.string.rendering_channel_name)
            val description = applicationContext.getString(R.string.rendering_channel_description)
            val importance = NotificationManager.IMPORTANCE_LOW
            val mChannel = NotificationChannel("my_channel_01", name, importance)
            mChannel.description = description
            mChannel.setSound(null, null)
            notificationManager.createNotificationChannel(mChannel)
        }

        val builder =
            NotificationCompat.Builder(applicationContext, "my_channel_01").setSmallIcon(R.drawable.ic_stat_playing_24dp)
                .setContentIntent(pendingIntent)
                .setContentTitle("")
                .setContentText(applicationContext.resources.getString(R.string.rendering) + "0%")
                .setProgress(100, 0, false)

        notificationBuilder = builder

        notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    companion object {

        /** True while the creating screen shows: no completion notification is posted then. */
        @JvmField var creatingScreenShown = true

        /**
         * Read only in doWork, and shared by all workers because it sits in the companion.
         */
        var sleepBeforeRender = true

        /** True while the cancel dialog is open: the render waits at its next progress. */
        @JvmField var cancelRequested = false

        /**
         * Sends progress over two paths: as the work's progress data, and as a local broadcast
         * with action int_from_creator that carries the value under "ap".
         */
        @JvmStatic fun sendProgress(worker: AudioCreatorWorker, progress: Int) {
            // The work's progress data carries it too, for startCreation's observer of the WorkInfo.
            worker.setProgressAsync(workDataOf(Progress.PROGRESS to progress, StatusKey.PROCESSING to CreationStatus.PROCESSING))

            val progressIntent = Intent("com.pellania.audiospeedchanger.int_from_creator")

            val data = Bundle()

            data.putInt("ap", progress)

            progressIntent.putExtras(data)

            LocalBroadcastManager.getInstance(worker.applicationContext).sendBroadcast(progressIntent)
        }
    }
}
