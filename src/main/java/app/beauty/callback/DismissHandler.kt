package app.beauty.callback

import androidx.activity.OnBackPressedCallback

class DismissHandler(val host: PhotoProcessPresenter, enabled: Boolean) : OnBackPressedCallback(enabled) {
    /**
     * A back press takes the same onBackClick path as a click on the discard view.
     */
    override fun handleOnBackPressed() {
        host.onBackClick()
    }
}
