/*
 * Shows a horizontal list of color swatches. Each entry is a color string, or two color strings
 * joined by '|', which are drawn as a split swatch. updateColors swaps in a new list and selection
 * and redraws all rows only when something changed. Binding enlarges the selected row by
 * selectedScale and attaches a ColorClickListener holding that row's position and colors. The
 * listener reads the adapter's listener and writes selectedIndex back, so selection state is
 * shared between binding and click handling.
 */
package app.beauty.ui

import app.beauty.callback.PanelEventListener
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import us.renbenix.perface.R
import us.renbenix.perface.ui.view.HalfColorView

class ColorAdapter(val context: Context) : RecyclerView.Adapter<ColorViewHolder>() {
    /**
     * Scale for the selected row; at 1.0f the selected row looks the same as the others.
     */
    var selectedScale = 1.0f
    /**
     * -1 matches no position, so no row is enlarged.
     */
    var selectedIndex = -1
    var colors: List<String>? = null
    var listener: PanelEventListener? = null

    /**
     * Returns false without redrawing when the list is equal element by element and the index is
     * unchanged. For example, keeping the same colors but moving the index from 2 to 3 returns
     * true.
     */
    fun updateColors(newColors: List<String>, selectedIndex: Int): Boolean {
        // While colors is null the comparison is skipped, so the first call always applies.
        this.colors?.let {
            if (it == newColors && this.selectedIndex == selectedIndex) {
                return false
            }
        }
        colors = newColors
        this.selectedIndex = selectedIndex
        notifyDataSetChanged()
        return true
    }

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) {
        colors?.let {
            val colorString = it[position]
            // "A|B" splits into two parts and gets a half-and-half swatch, while "A" gives one
            // part and a solid swatch.
            val parts = colorString.split('|')
            val color1 = parts[0]
            var color2 = ""
            if (parts.size > 1) {
                color2 = parts[1]
                holder.colorView.enableHalfShow = true
                holder.colorView.setColors(Color.parseColor(color1), Color.parseColor(color2))
            } else {
                holder.colorView.enableHalfShow = false
                holder.colorView.color = Color.parseColor(color1)
            }
            // Both branches set the scale because a recycled view keeps the scale from its
            // previous row.
            if (position == selectedIndex) {
                holder.itemView.scaleX = selectedScale
                holder.itemView.scaleY = selectedScale
            } else {
                holder.itemView.scaleX = 1.0f
                holder.itemView.scaleY = 1.0f
            }

            // color2 is still empty here for single-color rows.
            holder.colorView.setOnClickListener(ColorClickListener(this, position, color1, color2))
        }
    }

    override fun getItemCount(): Int {
        return colors?.size ?: 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        // The cast needs the layout's root view to be a HalfColorView, otherwise it throws
        // ClassCastException.
        val view = LayoutInflater.from(context).inflate(R.layout.item_color, parent, false) as HalfColorView
        return ColorViewHolder(view)
    }
}
