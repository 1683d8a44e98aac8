package app.camera.viewfinder

import androidx.appcompat.widget.AppCompatImageView
import a.b.a.y
import us.renbenix.perface.R
import us.renbenix.perface.ui.fragment.SplashFragment

/**
 * Same splash background load, as a suspending extension on the fragment.
 */
suspend fun SplashFragment.loadSplashBackground(){
    y.a(view?.findViewById<AppCompatImageView>(R.id.backGround)).a(R.drawable.splash_background, null)
}
