/*
 * Adds the main model's storage view model to the ratio controller's interceptors when the value
 * is true, and removes it from that list when false.
 */
package app.camera.viewfinder

import androidx.lifecycle.Observer
import app.beauty.callback.RatioController
import app.beauty.main.MainModel

/**
 * Drives storage view model registration from the boolean touch-to-shoot value.
 */
class CameraSwitchObserver<T>(val ratioController: RatioController, val viewModel: MainModel) : Observer<T> {
    override fun onChanged(value: T?) {
        // The value must be a non-null Boolean, because a null or other type fails this cast and
        // throws.
        if (value as Boolean) {
            ratioController.addInterceptor(viewModel.storageViewModel)
        } else {
            ratioController.interceptors.remove(viewModel.storageViewModel)
        }
    }
}
