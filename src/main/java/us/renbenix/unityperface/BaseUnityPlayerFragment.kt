/*
 * Hosts a Unity player inside a fragment and ties it and a native plugin to the fragment
 * lifecycle. onCreate starts the plugin, and onViewCreated attaches the player to the container
 * that the subclass supplies. Pause, resume and low-memory events go on to the player. onDestroy
 * detaches the GL render, releases the plugin and then quits the player.
 */
package us.renbenix.unityperface

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.unity3d.player.UnityPlayer

import us.renbenix.nativeinterface.UnityInterface

abstract class BaseUnityPlayerFragment : Fragment() {
    lateinit var mUnityPlayer: UnityPlayer
    private val mUnityPlugin = UnityInterface()

    abstract fun getUnityContainer(): ViewGroup

    /**
     * create unity player
     */
    abstract fun createUnityPlayer(): UnityPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUnityPlugin.nativeInit()
    }

    override fun onDestroy() {
        // Clears any render set through setGLRender before the native release, so it is dropped
        // before the plugin goes away.
        mUnityPlugin.setGLRender(null)
        mUnityPlugin.nativeRelease()
        super.onDestroy()
        mUnityPlayer.quit()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        mUnityPlayer.pause();
    }

    override fun onResume() {
        super.onResume()
        mUnityPlayer.resume()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mUnityPlayer.lowMemory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // One player for the fragment's life: a new view of the fragment takes it over from the old
        // one, and onDestroy quits it.
        if (!this::mUnityPlayer.isInitialized) {
            mUnityPlayer = createUnityPlayer()
        }
        (mUnityPlayer.parent as? ViewGroup)?.removeView(mUnityPlayer)
        this.getUnityContainer().addView(mUnityPlayer)
        mUnityPlayer.requestFocus()
        mUnityPlayer.windowFocusChanged(true)
    }

    fun setGLRender(render: UnityInterface.UnityGLRender) {
        mUnityPlugin.setGLRender(render)
    }
}
