/*
 * Holds a start and end ratio plus source and target sample rates for a segment range. It keeps
 * the base applyTo, which does nothing, so it changes no samples itself. Its values travel after
 * the base fields and ';;', and its type id falls through to 3.
 */
package audio.segments

class ResampleSegment(startFrame: Int, endFrame: Int, startRatio: Float, endRatio: Float) : Segment(startFrame, endFrame) {

    // Starting ratio
    @JvmField var startRatio: Float
    @JvmField var endRatio: Float

    /**
     * Both rates stay at 22050 until load or copy sets them.
     */
    @JvmField var sourceRate = 22050
    @JvmField var targetRate = 22050

    init {
        this.startRatio = startRatio
        this.endRatio = endRatio
    }

    override fun copy(): Segment {
        val e: ResampleSegment = ResampleSegment(this.startFrame, this.endFrame, this.startRatio, this.endRatio)
        e.trimStart = this.trimStart
        e.trimEnd = this.trimEnd
        e.fadeIn = this.fadeIn
        e.fadeOut = this.fadeOut
        e.sourceRate = this.sourceRate
        e.targetRate = this.targetRate
        return e
    }

    override fun isEqualTo(other: Segment): Boolean {
        if (other !is ResampleSegment) {
            return false
        }

        // Only the frame, trim and ratio fields are compared, and sourceRate and targetRate play
        // no part.
        return super.isEqualTo(other) && this.startRatio == other.startRatio && this.endRatio == other.endRatio
    }

    override fun load(filterStr: String) {
        val filterSplit = filterStr.split(";;")
        val segmentStr = filterSplit[0]
        val filterPropertiesStr = filterSplit[1]

        val filterPropertiesSplit = filterPropertiesStr.split(";")
        // The order is sourceRate, targetRate, endRatio, startRatio, and it must stay in step with
        // serialize below.
        this.sourceRate  = filterPropertiesSplit[0].toInt()
        this.targetRate = filterPropertiesSplit[1].toInt()
        this.endRatio = filterPropertiesSplit[2].toFloat()
        this.startRatio = filterPropertiesSplit[3].toFloat()

        super.load(segmentStr)
    }

    override fun serialize(): String {
        return super.serialize() + ";;" + this.sourceRate + ';' + this.targetRate + ';' + this.endRatio + ';' + this.startRatio
    }

}
