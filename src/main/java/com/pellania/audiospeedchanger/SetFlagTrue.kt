/*
 * Function object that sets the shared SoundLoader.cancelled flag to true whenever invoked.
 */
package com.pellania.audiospeedchanger

import app.audio.SoundLoader

object SetFlagTrue : () -> Unit {
    override fun invoke() {
        SoundLoader.cancelled = true
    }
}
