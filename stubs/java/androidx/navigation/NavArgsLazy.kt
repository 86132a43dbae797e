/*
 * Stand-in for navigation-common-ktx's NavArgsLazy (the `by navArgs()` delegate), which Maven
 * Central does not serve for navigation 2.3.5: the arguments class is built once through its
 * static fromBundle from the bundle the producer gives.
 */
package androidx.navigation

import android.os.Bundle
import kotlin.reflect.KClass

class NavArgsLazy<Args : NavArgs>(
    private val navArgsClass: KClass<Args>,
    private val argumentProducer: () -> Bundle
) : Lazy<Args> {
    private var cached: Args? = null

    @Suppress("UNCHECKED_CAST")
    override val value: Args
        get() = cached ?: (navArgsClass.java.getMethod("fromBundle", Bundle::class.java)
            .invoke(null, argumentProducer()) as Args).also { cached = it }

    override fun isInitialized(): Boolean = cached != null
}
