package app.beauty.popup

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import us.renbenix.perface.R

class FlashLightObserver<T>(val popup: SettingsPopup) : Observer<T> {

    /**
     * T is cast to Int?, so a value of another type throws ClassCastException.
     */
    override fun onChanged(flashMode: T) {
        // viewModel!! holds because SettingsPopup registers this only through a non-null
        // viewModel. With the front camera the icon keeps its styling.
        if (popup.viewModel!!.settingsViewModel.frontCameraLive.value==true) {
            return
        }
        // 0 styles icon and label red, 1 white; null or any other mode leaves them unchanged.
        when (flashMode as Int?) {
            0 -> {
                popup.contentView.findViewById<AppCompatImageView>(R.id.iconFlashLight).setImageResource(R.drawable.selector_flash_light)
                popup.contentView.findViewById<AppCompatImageView>(R.id.iconFlashLight).drawable.setTint((popup.context as AppCompatActivity).resources.getColor(R.color.cl_main_red))
                popup.contentView.findViewById<TextView>(R.id.textFlashLight).setTextColor(ContextCompat.getColor(popup.context, R.color.cl_main_red))
            }
            1 -> {
                popup.contentView.findViewById<AppCompatImageView>(R.id.iconFlashLight).setImageResource(R.drawable.selector_flash_light)
                popup.contentView.findViewById<AppCompatImageView>(R.id.iconFlashLight).drawable.setTint((popup.context as AppCompatActivity).resources.getColor(R.color.cl_white))
                popup.contentView.findViewById<TextView>(R.id.textFlashLight).setTextColor(ContextCompat.getColor(popup.context, R.color.cl_white))
            }
        }
    }
}
