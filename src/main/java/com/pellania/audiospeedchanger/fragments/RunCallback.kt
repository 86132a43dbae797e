/*
 * Wraps a no-argument callback; invoke is delegated to it through Kotlin interface delegation.
 */
package com.pellania.audiospeedchanger.fragments

class RunCallback(callback: () -> Unit) : (() -> Unit) by callback
