/*
 * Contract for something that can be resumed with a value and that has an optional coroutine
 * context.
 */
package app.coroutine

import kotlin.coroutines.CoroutineContext

interface Waiter<R> {

    val context: CoroutineContext?

    fun tryResume(value: Any?, idempotent: Any?): Boolean

}
