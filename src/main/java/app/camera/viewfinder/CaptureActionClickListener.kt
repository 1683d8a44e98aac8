package app.camera.viewfinder

import android.view.View
import app.beauty.main.MainModel
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

/**
 * On every tap it reports the click, then shows the presenter's menu controller.
 */
class CaptureActionClickListener(private val presenter: MainModel): View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            VdsAgent.onClick(this, v)
            presenter.storageViewModel.onConfirmClicked()
        }
    }
