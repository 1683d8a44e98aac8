/*
 * Shows the sticky bar layout for developer use. When created with an arguments bundle it reads
 * two strings under the companion's keys; with no bundle that step is skipped, and a missing key
 * yields null.
 */
package us.renbenix.perface.develop

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import us.renbenix.perface.R

class PgStickyBarFragment : Fragment() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            val param1 = it.getString(ARG_PARAM1)
            val param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_pg_sticky_bar, container, false)
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * Keys under which callers put the two string arguments into the bundle.
     */
    companion object {
        const val ARG_PARAM1 = "param1"
        const val ARG_PARAM2 = "param2"
    }
}
