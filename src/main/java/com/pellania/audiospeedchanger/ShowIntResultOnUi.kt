/*
 * Posts a ShowIntResultRunnable with the given integer to MainActivity's UI thread.
 */
package com.pellania.audiospeedchanger

import runnables.ShowIntResultRunnable

class ShowIntResultOnUi constructor(val calledFrom: MainActivity) :
    (Int) -> Unit {
    override fun invoke(message: Int) {
        calledFrom.runOnUiThread(ShowIntResultRunnable(calledFrom, message, 1))
    }
}
