/*
 * Kotlin function object that ignores any state and always returns false.
 */
package com.pellania.audiospeedchanger

object AlwaysFalse : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }
}
