/*
 * Shared Fragment base for the settings and splash screens; it only forwards onDestroyView to the
 * platform.
 */
package us.renbenix.perface.ui.fragment

import androidx.fragment.app.Fragment

abstract class BaseFragment : Fragment() {
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
