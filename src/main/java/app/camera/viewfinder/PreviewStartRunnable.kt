/*
 * Runnable that, when run, calls the photo presenter's save action.
 */
package app.camera.viewfinder

import app.beauty.callback.PhotoProcessPresenter

class PreviewStartRunnable(private val presenter: PhotoProcessPresenter) : Runnable {
    override fun run() {
        presenter.onSaveClick()
    }
}
