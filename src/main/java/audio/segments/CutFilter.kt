/*
 * A cut segment whose copy carries over bounds, trims and fades, and which equals only another cut
 * with matching base fields.
 */
package audio.segments

// Represents a cut: the frames it covers are removed from the audio
class CutFilter(startFrame: Int, endFrame: Int) : Segment(startFrame, endFrame) {

    override fun copy(): Segment {
        val e = CutFilter(this.startFrame, this.endFrame)
        e.trimStart = this.trimStart
        e.trimEnd = this.trimEnd
        e.fadeIn = this.fadeIn
        e.fadeOut = this.fadeOut
        return e
    }

    override fun isEqualTo(other: Segment): Boolean {
        return other is CutFilter && super.isEqualTo(other)
    }
}
