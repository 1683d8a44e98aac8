package app.beauty.callback

import androidx.lifecycle.Observer
import android.view.View
import android.view.ViewGroup
import unnamed.ShareClickListener
import us.renbenix.unityperface.api.UnityMethodCaller
import java.io.File
import us.renbenix.perface.R

/**
 * On a cancelled capture, resets the host. When a file arrives, shows the result actions and
 * animates the preview's bottom margin.
 */
class CaptureResultObserver(
    val host: PhotoProcessPresenter
) : Observer<File> {
    override fun onChanged(fileTimeData: File?) {
        val cancelled = host.mainModel.settingsViewModel.autoSaveLive.value
        // Cancellation wins even when a file is present. A null file without cancellation does
        // nothing.
        if (cancelled == true) {
            host.resetState()
            UnityMethodCaller.startCapture()
            UnityMethodCaller.stopAutoUpdateTexture()
        } else if (fileTimeData != null) {
            host.backCallback?.isEnabled = true
            host.resultShownLive.value = true
            host.discardView?.visibility = View.VISIBLE
            host.discardView?.setText(R.string.result_discard)
            host.shutterView?.visibility = View.VISIBLE
            host.shareView?.visibility = View.VISIBLE
            host.shareView?.setText(R.string.result_share)

            host.discardView?.setOnClickListener(CaptureClickListener(this))
            host.shutterView?.setOnClickListener(ShareClickListener(0, fileTimeData, this))
            host.shareView?.setOnClickListener(ShareClickListener(1, fileTimeData, this))

            val currentHeight = host.bottomFrameHeight
            val parent = host.shutterView?.parent
            if (parent != null) {
                val captionTop = ((parent as ViewGroup).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                val preview = host.shutterView
                if (preview != null) {
                    val previewBottom = (preview.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                    // Default target is host.shutterMargin. It is kept when the first check passes and when
                    // height is at or below offset - count.
                    var target = host.shutterMargin
                    val measuredHeight = preview.measuredHeight
                    val count = host.shutterGap
                    // Pick the icon style and the target bottom margin from the height that is left
                    if (currentHeight >= host.shutterMargin + captionTop + measuredHeight + count) {
                        host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.activeIcon, null, null)
                        host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                        host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_frame)
                        host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.normalIcon, null, null)
                        host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                    } else {
                        val offset = host.shutterMinMargin + captionTop
                        // Example: height 1000, count 40, preview 200 and caption 60 give a target
                        // margin of 1000 - 40 - 200 - 60 = 700.
                        if (currentHeight >= offset + measuredHeight + count) {
                            host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.activeIcon, null, null)
                            host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                            host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_frame)
                            host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.normalIcon, null, null)
                            host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                            target = currentHeight - host.shutterGap - measuredHeight - captionTop
                        } else if (currentHeight <= offset - count) {
                            host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.disabledIcon, null, null)
                            host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                            host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_preview)
                            host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.pressedIcon, null, null)
                            host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                        } else {
                            host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.disabledIcon, null, null)
                            host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                            host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_preview)
                            host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.pressedIcon, null, null)
                            host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                            // Example: height 300, count 40 and caption 60 give a target of 300 +
                            // 40 - 60 = 280.
                            target = currentHeight + host.shutterGap - captionTop
                        }
                    }

                    // A running margin animation is not restarted, so a result arriving during one
                    // keeps the earlier target.
                    if (!host.animator.isRunning) {
                        host.animator.setIntValues(previewBottom, target)
                        val image = host.shutterView
                        // Restores the preview scale to 1 over 250 ms alongside the margin
                        // animation.
                        if (image != null && image.scaleX != 1.0f) {
                            image.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(250).start()
                        }
                        host.animator.start()
                    }
                }
            }

            // Both paths call these two Unity methods, but in opposite orders.
            UnityMethodCaller.stopAutoUpdateTexture()
            UnityMethodCaller.startCapture()

        }
    }
}
