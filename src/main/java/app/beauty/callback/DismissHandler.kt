package app.beauty.callback

import a.a.c_2

class DismissHandler(val host: PhotoProcessPresenter, enabled: Boolean) : c_2(enabled) {
    /**
     * A back press takes the same onBackClick path as a click on the info text.
     */
    override fun a() {
        host.onBackClick()
    }
}
