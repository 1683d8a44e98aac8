package app.camera.viewfinder

import androidx.appcompat.widget.AppCompatImageView
import androidx.navigation.Navigation
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.SplashFragment

/**
 * Same move to the camera screen, as a suspending extension on the fragment.
 */
suspend fun SplashFragment.loadSplashBackground(){
    Navigation.findNavController(requireView().findViewById<AppCompatImageView>(R.id.backGround)).navigate(R.id.action_camera, null)
}
