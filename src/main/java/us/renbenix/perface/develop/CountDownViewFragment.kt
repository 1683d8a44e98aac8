package us.renbenix.perface.develop

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import us.renbenix.perface.R

/**
 * Developer screen for trying the CountDownText view by hand.
 */
class CountDownViewFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_count_down_text_view, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // All three buttons drive the same CountDownText: one starts it with 3, one calls maxShow,
        // one stops it.
        view.findViewById<TextView>(R.id.buttonCountDown).setOnClickListener { view.findViewById<CountDownText>(
            R.id.countDownText
        ).start(3) }
        view.findViewById<TextView>(R.id.buttonShowMax).setOnClickListener { view.findViewById<CountDownText>(
            R.id.countDownText
        ).maxShow() }
        view.findViewById<TextView>(R.id.buttonStopCountDown).setOnClickListener { view.findViewById<CountDownText>(
            R.id.countDownText
        ).stop() }
    }


}
