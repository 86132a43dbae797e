/*
 * One shared, mutable instance; the tests set all three fields before opening the creating screen.
 */
package output

/** The audio being created: its destination path, title and MIME type. */
object DstAudio {
    @JvmField var path: String = ""
    @JvmField var title: String = ""
    @JvmField var mimeType: String = ""
}
