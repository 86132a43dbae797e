/*
 * Applies the same smoothstep-eased interpolation from startGain to endGain as CurveSegment over a
 * sample range, and differs only in its type id, which is 0 here. The gains follow the base fields
 * after ';;' in serialized text.
 */
package audio.segments

// Represents the ramp (fade in / fade out) filter
class RampSegment(startFrame: Int, endFrame: Int, startGain: Float, endGain: Float) : Segment(startFrame, endFrame) {

    @JvmField var startGain: Float = 0f
    @JvmField var endGain: Float = 1f

    init {
        this.startGain = startGain
        this.endGain = endGain
    }

    /**
     * Each sample in start until end is multiplied by its own gain. An empty or reversed range
     * leaves data untouched, and indexes outside data throw.
     */
    override fun applyTo(data: IntArray, start: Int, end: Int) {

        val width = end - start

        for (i in start until end) {

            // A range one frame wide takes the start gain.
            val proportion = ((i - start) / (maxOf(width - 1, 1) * 1f))

            // Cap between 0 and 1
            val t = if (proportion < 0f) 0f else if (proportion > 1f) 1f else proportion

            // Smoothstep
            val t2 = t * t * (3 - 2 * t)

            // For startGain 1 and endGain 0 over start=0 and end=3, the divisor is 2 and the gains
            // come out as 1, 0.5 and 0.
            val gain = (this.endGain - this.startGain) * t2 + this.startGain

            data[i] = (data[i] * gain).toInt()
        }
    }

    override fun copy(): Segment {
        val e: RampSegment = RampSegment(this.startFrame, this.endFrame, this.startGain, this.endGain)
        e.trimStart = this.trimStart
        e.trimEnd = this.trimEnd
        e.fadeIn = this.fadeIn
        e.fadeOut = this.fadeOut
        return e
    }

    override fun isEqualTo(other: Segment): Boolean {
        if (other !is RampSegment) {
            return false
        }

        return super.isEqualTo(other) && this.startGain == other.startGain && this.endGain == other.endGain
    }

    /**
     * Expects "base;;startGain;endGain". A missing part throws IndexOutOfBoundsException, and bad
     * numbers throw NumberFormatException.
     */
    override fun load(filterStr: String) {
        val filterSplit = filterStr.split(";;")
        val segmentStr = filterSplit[0]
        val filterPropertiesStr = filterSplit[1]

        val filterPropertiesSplit = filterPropertiesStr.split(";")
        this.startGain = filterPropertiesSplit[0].toFloat()
        this.endGain = filterPropertiesSplit[1].toFloat()

        super.load(segmentStr)
    }

    override fun serialize(): String {
        return super.serialize() + ";;" + this.startGain + ';' + this.endGain
    }
}
