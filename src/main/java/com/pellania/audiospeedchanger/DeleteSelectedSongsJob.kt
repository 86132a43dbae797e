package com.pellania.audiospeedchanger

import app.audio.AudioTrack2
import app.audio.Utils

// Background work of MainActivity.deleteSelectedSongs; the caller keeps the returned result.
val deleteSelectedSongsJob =
    { activity: MainActivity, songs: ArrayList<AudioTrack2> -> Utils.deleteSongs(activity, songs) }
