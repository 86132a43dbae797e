/*
 * Wraps a no-argument listener and calls it once on each invoke.
 */
package com.pellania.audiospeedchanger.fragments

class RunCallbackSecond(private val listener: () -> Unit) : () -> Unit {
    override fun invoke() {
        listener()
    }
}
