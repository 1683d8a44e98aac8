/*
 * Adapts a lambda to RatioController.Interceptor and returns its result unchanged.
 */
package app.beauty.callback

class BooleanCallbackAdapter constructor(private var callback: (Boolean, Boolean) -> Boolean) : RatioController.Interceptor {
    override fun intercept(consumed: Boolean, animated: Boolean): Boolean {
        return callback.invoke(consumed, animated)
    }
}
