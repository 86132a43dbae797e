/*
 * String constants shared between a creation's progress data and its readers; StatusKey.PROCESSING
 * and CreationStatus.PROCESSING hold the same text, one used as a key and one as a value.
 */
package app.audio.handlers

/** The keys of a creation's WorkManager progress data that startCreation's observer reads. */
object Progress {
	const val PROGRESS = "progress"
}

/** The key of the creation's status in the progress data. */
object StatusKey {
	const val PROCESSING = "processing"
}

/** The creation's status values in the progress data. */
object CreationStatus {
	const val PROCESSING = "processing"
	const val PROCESSING_SECONDARY = "processing_secondary"
	const val PROCESSING_COMPLETED = "processing_completed"
}
