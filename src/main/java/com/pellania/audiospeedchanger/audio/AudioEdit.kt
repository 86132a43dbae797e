/*
 * Holds the edit of the loaded audio as two flat lists that callers change in place through the
 * getters.
 */
package com.pellania.audiospeedchanger.audio

/**
 * The edit of the loaded audio (MainActivity.audioEdit): the source's info, the trims (start and
 * end frame of each cut) and the filters (5 values each), in the units the engine takes
 * (JNI.updateTrimsArray / updateFiltersArray), which the render parameters carry.
 */
class AudioEdit(@JvmField val audioInfo: RawAudioInfo?) {
    /**
     * Flat list of cut bounds, two ints per cut.
     */
    private val trims = ArrayList<Int>()
    /**
     * Flat list of filter values, five floats per filter.
     */
    private val filters = ArrayList<Float>()

    fun getTrims(): MutableList<Int> = trims

    fun getFilters(): MutableList<Float> = filters
}
