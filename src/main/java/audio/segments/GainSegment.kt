/*
 * Multiplies every sample in the given range by one fixed gain, and stores that gain after the
 * base Segment fields and a ';;' separator.
 */
package audio.segments

// Represents a static gain filter
class GainSegment(startFrame: Int, endFrame: Int, gain: Float) : Segment(startFrame, endFrame) {
    @JvmField var gain = gain

    override fun applyTo(data: IntArray, start: Int, end: Int) {
        for (i in start until end) {
            // The product is truncated toward zero, so gain 0.5 turns 3 into 1 and -3 into -1.
            data[i] = (data[i] * this.gain).toInt()
        }
    }

    override fun copy(): Segment {
        val e: GainSegment = GainSegment(this.startFrame, this.endFrame, this.gain)
        e.trimStart = this.trimStart
        e.trimEnd = this.trimEnd
        e.fadeIn = this.fadeIn
        e.fadeOut = this.fadeOut
        return e
    }

    override fun isEqualTo(other: Segment): Boolean {
        if (other !is GainSegment) {
            return false
        }

        return super.isEqualTo(other) && this.gain == other.gain
    }

    /**
     * Text without ';;' has no second part and throws IndexOutOfBoundsException. The gain is set
     * before the base fields are parsed.
     */
    override fun load(filterStr: String) {
        val filterSplit = filterStr.split(";;")
        val segmentStr = filterSplit[0]
        val filterPropertiesStr = filterSplit[1]

        this.gain = filterPropertiesStr.toFloat()

        super.load(segmentStr)
    }

    override fun serialize(): String {
       return super.serialize() + ";;" + this.gain
    }
}
