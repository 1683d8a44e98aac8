/*
 * Reacts to each new capture file in one of two ways. With auto save on, it resets the presenter
 * for the next shot. Otherwise it switches the screen to its result state: it shows the discard,
 * shutter and share views and sets their click listeners. Discard goes to onBackClick, and shutter
 * and share go to ShareClickListener with indices 0 and 1. It then picks frame or preview styling
 * by comparing the bottom frame height with the shutter's measured size and margins. Last, it
 * starts the host's animator from the shutter's current bottom margin to a computed target. Both
 * branches call Unity, in opposite order.
 */
package app.beauty.callback

import androidx.lifecycle.Observer
import android.view.View
import android.view.ViewGroup
import unnamed.ShareClickListener
import us.renbenix.unityperface.api.UnityMethodCaller
import java.io.File
import us.renbenix.perface.R

/**
 * With auto save on, resets the host. When a file arrives, shows the result actions and
 * animates the shutter's bottom margin.
 */
class CaptureResultObserver(
    val host: PhotoProcessPresenter
) : Observer<File> {
    override fun onChanged(file: File?) {
        // A null setting counts as auto save off, because only an exact true takes the reset
        // branch.
        val autoSave = host.mainModel.settingsViewModel.autoSaveLive.value
        // Auto save wins even when a file is present. A null file without auto save does
        // nothing.
        if (autoSave == true) {
            host.resetState()
            UnityMethodCaller.startCapture()
            UnityMethodCaller.stopAutoUpdateTexture()
        } else if (file != null) {
            // The host's back callback stays on while the result actions are visible.
            host.backCallback?.isEnabled = true
            host.resultShownLive.value = true
            host.discardView?.visibility = View.VISIBLE
            host.discardView?.setText(R.string.result_discard)
            host.shutterView?.visibility = View.VISIBLE
            host.shareView?.visibility = View.VISIBLE
            host.shareView?.setText(R.string.result_share)

            // Both share listeners get the same file and this observer; only the index, 0 or 1,
            // tells the shutter from the share view.
            host.discardView?.setOnClickListener(CaptureClickListener(this))
            host.shutterView?.setOnClickListener(ShareClickListener(0, file, this))
            host.shareView?.setOnClickListener(ShareClickListener(1, file, this))

            // All heights and margins are read fresh on every change, so a relayout between
            // captures is picked up.
            val frameHeight = host.bottomFrameHeight
            val parent = host.shutterView?.parent
            if (parent != null) {
                // The parent's and the shutter's layout params must be MarginLayoutParams, or
                // these casts throw ClassCastException.
                val parentMargin = ((parent as ViewGroup).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                val shutter = host.shutterView
                if (shutter != null) {
                    // The animation starts from wherever the shutter sits now, not from a fixed
                    // value.
                    val startMargin = (shutter.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
                    // Default target is host.shutterMargin. It is kept when the first check passes and when
                    // height is at or below offset - gap.
                    var target = host.shutterMargin
                    val measuredHeight = shutter.measuredHeight
                    val gap = host.shutterGap
                    // Pick the icon style and the target bottom margin from the height that is left
                    if (frameHeight >= host.shutterMargin + parentMargin + measuredHeight + gap) {
                        host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.activeIcon, null, null)
                        host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                        host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_frame)
                        host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.normalIcon, null, null)
                        host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                    } else {
                        // offset is the smallest allowed margin plus the parent's margin, and the
                        // three cases below split the frame height against it.
                        val offset = host.shutterMinMargin + parentMargin
                        // Example: height 1000, gap 40, shutter 200 and margin 60 give a target
                        // margin of 1000 - 40 - 200 - 60 = 700.
                        if (frameHeight >= offset + measuredHeight + gap) {
                            host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.activeIcon, null, null)
                            host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                            host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_frame)
                            host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.normalIcon, null, null)
                            host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_frame)) }
                            // The check above guarantees frameHeight - gap - measuredHeight -
                            // parentMargin ≥ shutterMinMargin, so this target never drops below
                            // the minimum margin.
                            target = frameHeight - host.shutterGap - measuredHeight - parentMargin
                        } else if (frameHeight <= offset - gap) {
                            host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.disabledIcon, null, null)
                            host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                            host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_preview)
                            host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.pressedIcon, null, null)
                            host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                        } else {
                            // This is the middle band: with offset 140, gap 40 and shutter 200,
                            // heights from 101 to 379 get preview styling and a target that grows
                            // with the height.
                            host.discardView?.setCompoundDrawablesWithIntrinsicBounds(null, host.disabledIcon, null, null)
                            host.discardView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                            host.shutterView?.setImageResource(R.drawable.ic_shutter_save_on_preview)
                            host.shareView?.setCompoundDrawablesWithIntrinsicBounds(null, host.pressedIcon, null, null)
                            host.shareView?.let { it.setTextColor(it.resources.getColor(R.color.result_label_on_preview)) }
                            // Example: height 300, gap 40 and margin 60 give a target of 300 +
                            // 40 - 60 = 280.
                            target = frameHeight + host.shutterGap - parentMargin
                        }
                    }

                    // A run already in progress is left alone, so a change during it restyles the
                    // views but does not retarget the motion.
                    if (!host.animator.isRunning) {
                        host.animator.setIntValues(startMargin, target)
                        val image = host.shutterView
                        // Restores the shutter scale to 1 over 250 ms alongside the margin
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

            // Here texture updates stop before capture starts, the reverse of the auto save
            // branch.
            UnityMethodCaller.stopAutoUpdateTexture()
            UnityMethodCaller.startCapture()

        }
    }
}
