/*
 * Turns observed flash-mode values into torch calls on the camera module; null and unknown values
 * fall to the else branch and switch the torch off.
 */
package app.camera.viewfinder

import androidx.lifecycle.Observer
import app.camera.CameraModule

class FlashModeObserver(private val camera: CameraModule) : Observer<Int> {
        override fun onChanged(flashMode: Int?) {
            // only mode 0 turns the torch on
            when (flashMode) {
                1 -> {
                    camera.setTorch(false)
                }
                0 -> {
                    camera.setTorch(true)
                }
                else -> {
                    camera.setTorch(false)
                }
            }
        }
    }
