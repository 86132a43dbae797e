/*
 * Sets up and puts back thread-local state for the ThreadContextElement entries of a coroutine
 * context. threadContextUtilsUpdateThreadContext first folds the context to count them. With none
 * it yields noThreadElements, with one it yields that element's own result, and with more it
 * yields a ThreadState filled with each element and the old value its updateThreadContext
 * returned. restoreThreadContext takes that returned value and walks the same three cases, so the
 * two calls must be paired over the same context.
 */
package coroutine.threads

import a4.g_2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

internal object ThreadContextUtils {
    val noThreadElements: g_2 = g_2("NO_THREAD_ELEMENTS", 1)

    fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
        if (oldState === noThreadElements) return
        if (oldState is ThreadState) {
            // Restore every collected element, last one first
            for (i in oldState.elements.indices.reversed()) {
                oldState.elements[i]!!.x(oldState.values[i])
            }
            return
        }
        // Slow path: find the single ThreadContextElement
        @Suppress("UNCHECKED_CAST")
        (context.fold(null, ContextElementFinder) as ThreadContextElement<Any?>)
            .x(oldState)
    }

    fun threadContextUtilsUpdateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
        var threadContextHint: Any? = oldState
        // Folding from 0 gives 0 for no elements, the element itself for one, and 2, 3 and so on
        // for more, because after the first match the accumulator is no longer an Int.
        if (threadContextHint == null) threadContextHint = context.fold(0, ContextCounter)!!
        if (threadContextHint == 0) return noThreadElements
        if (threadContextHint is Int) {
            return context.fold(ThreadState(context, threadContextHint), ContextElementCollector)
        }
        @Suppress("UNCHECKED_CAST")
        return (threadContextHint as ThreadContextElement<Any?>)
            .updateThreadContext(context)
    }

    private object ContextCounter : (Any?, CoroutineContext.Element) -> Any? {
        override fun invoke(count: Any?, element: CoroutineContext.Element): Any? {
            if (element is ThreadContextElement<*>) {
                val n = (count as? Int) ?: 1
                return if (n == 0) element else n + 1
            }
            return count
        }
    }

    private object ContextElementFinder : (Any?, CoroutineContext.Element) -> Any? {
        override fun invoke(previous: Any?, next: CoroutineContext.Element): Any? {
            // Keeps the first ThreadContextElement met in fold order and ignores any later ones.
            return (previous as ThreadContextElement<*>?) ?: next as? ThreadContextElement<*>
        }
    }

    private object ContextElementCollector : (Any?, CoroutineContext.Element) -> Any {
        override fun invoke(state: Any?, element: CoroutineContext.Element): Any {
            val threadState = state as ThreadState
            if (element is ThreadContextElement<*>) {
                val oldValue = element.updateThreadContext(threadState.context)
                // Values and elements share one index, so restoreThreadContext can hand each
                // element the value its own update returned.
                threadState.values[threadState.index] = oldValue
                @Suppress("UNCHECKED_CAST")
                threadState.elements[threadState.index++] = element as ThreadContextElement<Any?>
            }
            return threadState
        }
    }
}
