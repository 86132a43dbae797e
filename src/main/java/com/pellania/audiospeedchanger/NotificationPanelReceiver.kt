/*
 * Forwards the command carried by a player notification button as a local broadcast with the
 * action MainFragment registers for. MainFragment's receiver gets it only while the editor's view
 * exists.
 */
package com.pellania.audiospeedchanger

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * The player notification's buttons: their command goes on to the editor's PlayerCommandReceiver,
 * which drives playback.
 */
class NotificationPanelReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without a "player_command" extra is dropped and nothing is forwarded.
        val command = intent.getStringExtra("player_command") ?: return
        val forward = Intent("com.pellania.audiospeedchanger.int_from_player")
        forward.putExtra("player_command", command)
        LocalBroadcastManager.getInstance(context).sendBroadcast(forward)
    }
}
