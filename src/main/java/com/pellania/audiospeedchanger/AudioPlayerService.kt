/*
 * Runs audio playback as a foreground service, turning the "player_command" extra of each start
 * intent into native JNI playback calls. The first start in an instance registers a silent
 * notification channel, creates the PlayerNotification and takes a partial wake lock. Play, pause
 * and seek update that notification's title and state before calling the native player. A stop
 * command, onDestroy and onTaskRemoved all end in stopPlayback, which clears the shared running
 * flag.
 */
package com.pellania.audiospeedchanger

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.os.PowerManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.audio.PlayerNotification

class AudioPlayerService : Service() {

    /**
     * A null player marks the first start of this service instance, when channel, notification and
     * wake lock are set up.
     */
    private var player: PlayerNotification? = null

    private var wakeLock: PowerManager.WakeLock? = null

    private var audioTitle: String = ""

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    /**
     * Pauses native playback, removes the foreground notification, stops the service and releases
     * the wake lock if it is held. It can run twice (a stop command, then onDestroy), and on the
     * second call the lock is already null or no longer held.
     */
    private fun stopPlayback() {
        JNI.spPlay(false)
        stopForeground(true)
        stopSelf()
        if (wakeLock != null && wakeLock!!.isHeld) {
            try {
                wakeLock!!.release()
                wakeLock = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        running = false
    }

    override fun onDestroy() {
        stopPlayback()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (player == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
                val name = getString(R.string.channel_playing)
                val description = getString(R.string.channel_playing_description)
                val channel = NotificationChannel("asc:my_channel_02", name, NotificationManager.IMPORTANCE_DEFAULT)
                channel.description = description
                channel.setSound(null, null)
                notificationManager.createNotificationChannel(channel)
            }
            player = PlayerNotification(applicationContext)
            val pm = applicationContext.getSystemService(POWER_SERVICE) as PowerManager
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AudioSpeedChanger:PlayerWakeLock")
            // 59 × 60 × 1000 = 3,540,000 ms, so the lock ends on its own after 59 minutes even if
            // stopPlayback never runs.
            wakeLock!!.acquire(59 * 60 * 1000L)
            running = true
        }

        var playerCommand = ""

        if (intent != null) {
            val extras = intent.extras
            if (extras != null) {
                playerCommand = extras.getString("player_command", "")
                when (playerCommand) {
                    "action_play" -> {
                        // "extra1" holds the title, and the previous title is kept when it is
                        // absent.
                        audioTitle = extras.getString("extra1", audioTitle)
                        player!!.updateTitleAndState(true, audioTitle)
                        JNI.spPlay(true)
                    }
                    "action_pause" -> {
                        player!!.updateTitleAndState(false, audioTitle)
                        JNI.spPlay(false)
                    }
                    "action_seek" -> {
                        // "extra1" is a position string passed as toMillis, so a non-numeric value
                        // makes toInt throw. "extra2" carries the title.
                        val position = extras.getString("extra1", "0")!!.toInt()
                        audioTitle = extras.getString("extra2", audioTitle)
                        player!!.updateTitleAndState(true, audioTitle)
                        JNI.spSeekTo(position, false)
                        JNI.spPlay(true)
                        // After seeking, a local broadcast with action int_from_player and command
                        // action_seek tells listeners the position changed.
                        val progressIntent = Intent("com.pellania.audiospeedchanger.int_from_player")
                        val data = Bundle()
                        data.putString("player_command", "action_seek")
                        progressIntent.putExtras(data)
                        LocalBroadcastManager.getInstance(this).sendBroadcast(progressIntent)
                    }
                    "action_stop" -> {
                        stopPlayback()
                    }
                }
            }
        }

        // A stop returns the base result instead of START_STICKY and skips startForeground, so no
        // notification is posted again.
        if (playerCommand.isNotEmpty() && playerCommand == "action_stop") {
            running = false
            return super.onStartCommand(intent, flags, startId)
        }

        val builder = player!!.builder

        val notif = builder!!.build()

        // Every non-stop start, including a sticky restart with a null intent, posts the
        // notification again under id 228235.
        startForeground(228235, notif)

        return START_STICKY
    }

    /**
     * Removing the app's task also ends playback.
     */
    override fun onTaskRemoved(rootIntent: Intent) {
        stopPlayback()
    }

    companion object {
        /**
         * True from the first start until stopPlayback runs.
         */
        var running = false
    }
}
