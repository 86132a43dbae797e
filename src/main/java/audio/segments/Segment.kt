package audio.segments

open class Segment(@JvmField var startFrame: Int, @JvmField var endFrame: Int) : Comparable<Segment> {

    // How much to trim off the front of the segment
    @JvmField var trimStart: Int = 0

    // How much to trim off the back of the segment
    @JvmField var trimEnd: Int = 0

    // Which audio recording this segment points to.
    @JvmField var sourceId: Int = -1

    var repeat: Int = -1

    // The frame offset for the source audio
    var sourceOffset = -1

    // The frame length for the original source audio
    var sourceLength = -1

    @JvmField var slot: Int = 0

    var parent: Segment? = null

    var children: ArrayList<Segment>? = null

    var previous: Segment? = null
    var next: Segment? = null

    @JvmField var fadeIn = -1


    @JvmField var fadeOut = -1


    // Compare based on start position.
    // Must be compared on the same track.
    override fun compareTo(other: Segment): Int {
        return startFrame - other.startFrame
    }

    fun addChild(child: Segment) {
        (children ?: ArrayList<Segment>().also { children = it }).add(child)
    }

    // Reads the fields written by serialize()
    open fun load(filterStr: String) {
        val s = filterStr.split(";")
        this.startFrame = s[1].toInt()
        this.endFrame = s[2].toInt()
        this.fadeIn = s[3].toInt()
        this.sourceOffset = s[4].toInt()
        this.sourceLength = s[5].toInt()
        this.repeat = s[6].toInt()
        this.fadeOut = s[7].toInt()
    }

    // Abstracts the specific details for each subclass
    open fun serialize(): String {
        return "${this.typeId()};$startFrame;$endFrame;$fadeIn;$sourceOffset;$sourceLength;$repeat;$fadeOut"
    }

    fun setTrim(trimstart: Int, trimend: Int) {
        this.trimStart = trimstart
        this.trimEnd = trimend

        val availableSpace = (this.endFrame - this.startFrame)

        // Constrain: the end trim takes at most what the start trim leaves
        if (this.trimStart > availableSpace) {
            this.trimStart = availableSpace
        }
        if (this.trimEnd > availableSpace - this.trimStart) {
            this.trimEnd = availableSpace - this.trimStart
        }
    }

    open fun applyTo(data: IntArray, start: Int, end: Int) {

    }

    open fun copy(): Segment {
        return Segment(0, 0)
    }

    // Length after accounting for trimming. For source segments, does not consider repeat or offset
    open fun remainingLength(): Int {
        return (this.endFrame - this.trimEnd) - (this.startFrame + this.trimStart)
    }

    // The type id written by serialize()
    fun typeId(): Int {
        return when (this) {
            is RampSegment -> 0
            is CurveSegment -> 2
            is GainSegment -> 1
            is CutFilter -> 4
            else -> 3
        }
    }

    open fun isEqualTo(other: Segment): Boolean {
        // Possible issue: This could miss some properties
        return this.startFrame == other.startFrame &&
            this.endFrame == other.endFrame &&
            this.trimStart == other.trimStart &&
            this.trimEnd == other.trimEnd
    }
}
