package app.camera.viewfinder

import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.Navigation
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.SplashFragment

/**
 * Moves from the splash screen to the camera screen when run.
 */
class SplashBackgroundRunnable(val fragment: SplashFragment) : Runnable {
    override fun run() {
        Navigation.findNavController(fragment.requireView().findViewById<AppCompatImageView>(R.id.backGround)).navigate(R.id.action_camera, null)
    }
}
