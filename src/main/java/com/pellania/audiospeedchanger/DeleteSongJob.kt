package com.pellania.audiospeedchanger

import app.audio.AudioTrack2
import app.audio.Utils

// Background work of MainActivity's single-song delete; the caller keeps the returned result.
val deleteSongJob =
    { activity: MainActivity, song: AudioTrack2 -> Utils.deleteSongs(activity, arrayListOf(song)) }
