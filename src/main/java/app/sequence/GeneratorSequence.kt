/*
 * Builds a lazy sequence from a seed function and a step function. Each new iterator calls initial
 * on its first hasNext or next, then calls step on the previous element, and it stops at the first
 * null.
 */
package app.sequence

internal class GeneratorSequence<T : Any>(
    private val initial: () -> T?,
    private val step: (T) -> T?
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var state: Int = -2 // -2 for "Need to call initial", -1 for "Need to call step", 0 for "done", 1 for "ready"
        private var current: T? = null

        // Runs only while state is negative, so repeated hasNext calls do not advance the
        // sequence.
        private fun calcNext() {
            current = if (state == -2) initial() else step(current!!)
            state = if (current == null) 0 else 1
        }

        override fun next(): T {
            if (state < 0) {
                calcNext()
            }
            if (state == 0) {
                throw kotlin.NoSuchElementException()
            }
            val result = current
            state = -1
            return result!!
        }

        override fun hasNext(): Boolean {
            if (state < 0) {
                calcNext()
            }
            return state == 1
        }
    }
}
