package app.camera.viewfinder

import androidx.lifecycle.Observer
import app.beauty.callback.RatioController
import app.beauty.main.MainModel

/**
 * Drives menu controller registration from a boolean camera-switch value.
 */
class CameraSwitchObserver<T>(val observers: RatioController, val viewModel: MainModel) : Observer<T> {
    override fun onChanged(value: T?) {
        // The value must be a non-null Boolean, or the cast throws.
        if (value as Boolean) {
            observers.addInterceptor(viewModel.storageViewModel)
        } else {
            observers.interceptors.remove(viewModel.storageViewModel)
        }
    }
}
