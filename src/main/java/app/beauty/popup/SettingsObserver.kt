/*
 * One observer per popup switch keeps the settings popup in step with LiveData. Each change
 * recolours the matching icon and label, or sets the auto-save Switch, and looks the views up in
 * the popup's content view on every call.
 */
package app.beauty.popup

import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import us.renbenix.perface.R

/**
 * Shows one switch of the popup in its state: index 0 the fill light (front camera only; the
 * back camera's flash row is FlashLightObserver's), 1 the grid, 2 touch-to-shoot, each as a red
 * row when on and a white one when off, and 3 the auto-save switch.
 */
class SettingsObserver(private val index: Int, private val popup: SettingsPopup) : Observer<Boolean> {

    override fun onChanged(value: Boolean?) {
        // Null counts as off.
        val on = value == true
        // Any index other than 0 to 3 is ignored.
        when (index) {
            // While the back camera is active this row is left alone, so a change here never
            // overwrites the colours of the flash row.
            0 -> if (popup.viewModel?.settingsViewModel?.frontCameraLive?.value == true) {
                style(R.id.iconFlashLight, R.id.textFlashLight, on)
            }
            1 -> style(R.id.iconGrid, R.id.textGrid, on)
            2 -> style(R.id.iconTouchToShot, R.id.textTouchToShot, on)
            3 -> popup.contentView.findViewById<Switch>(R.id.autoSaveSwitch).isChecked = on
        }
    }

    private fun style(iconId: Int, textId: Int, on: Boolean) {
        val color = ContextCompat.getColor(popup.context, if (on) R.color.cl_main_red else R.color.cl_white)
        // mutate gives this drawable its own state, so the tint does not spread to other views
        // that use the same drawable resource.
        popup.contentView.findViewById<AppCompatImageView>(iconId).drawable?.mutate()?.setTint(color)
        popup.contentView.findViewById<TextView>(textId).setTextColor(color)
    }
}
