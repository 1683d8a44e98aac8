package us.renbenix.perface.develop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import unnamed.CountDownClickListener
import us.renbenix.perface.R

/**
 * Developer screen for trying the countdown view by hand.
 */
class CountDownViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_count_down_text_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three buttons drive the same countdown view: one starts it from 10, one only shows
        // 10, one stops it.
        view.findViewById<TextView>(R.id.buttonCountDown).setOnClickListener(CountDownClickListener(0, this))
        view.findViewById<TextView>(R.id.buttonShowMax).setOnClickListener(CountDownClickListener(1, this))
        view.findViewById<TextView>(R.id.buttonStopCountDown).setOnClickListener(CountDownClickListener(2, this))
    }


}
