package app.camera.viewfinder

import android.view.View
import app.beauty.main.MainModel
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

/**
 * On every tap it reports the click, then calls the storageViewModel's confirm handler.
 */
class CaptureActionClickListener(private val viewModel: MainModel): View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            VdsAgent.onClick(this, v)
            viewModel.storageViewModel.onConfirmClicked()
        }
    }
