package app.camera.viewfinder

import androidx.appcompat.widget.AppCompatImageView
import a.b.a.y
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.SplashFragment

/**
 * Loads the splash background drawable into the background image view when run.
 */
class SplashBackgroundRunnable(val fragment: SplashFragment) : Runnable {
    override fun run() {
        y.a(fragment.view?.findViewById<AppCompatImageView>(R.id.backGround)).a(R.drawable.splash_background, null)
    }
}
