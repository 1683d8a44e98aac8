/*
 * Wraps a Throwable in a new exception built by reflection from the stored constructor. The mode
 * picks which arguments are passed. Any failure while building the wrapper returns null instead of
 * throwing.
 */
package unnamed

import java.lang.reflect.Constructor
import kotlin.jvm.internal.Lambda

class ExceptionWrapper(private val mode: Int, private val exceptionConstructor: Any) :
    Lambda<Throwable?>(1), Function1<Throwable, Throwable?> {
    override fun invoke(e: Throwable): Throwable? {
        return when (mode) {
            0 -> runCatching { (exceptionConstructor as Constructor<*>).newInstance(e.message, e) as Throwable }.getOrNull()
            1 -> runCatching { (exceptionConstructor as Constructor<*>).newInstance(e) as Throwable }.getOrNull()
            // The message-only constructor may already set a cause. If it does, initCause throws,
            // and runCatching then returns null instead of a wrapper.
            2 -> runCatching { ((exceptionConstructor as Constructor<*>).newInstance(e.message) as Throwable).also { (it as java.lang.Throwable).initCause(e) } }.getOrNull()
            3 -> runCatching { ((exceptionConstructor as Constructor<*>).newInstance() as Throwable).also { (it as java.lang.Throwable).initCause(e) } }.getOrNull()
            else -> throw NullPointerException()
        }
    }
}
