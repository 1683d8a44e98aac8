/*
 * Shows filters in a list. The row at selectedIndex gets a highlight mask and highlighted name,
 * and the other rows use light or dark text depending on lightText. Every bind attaches a
 * FilterClickListener with its position, the current filters list and the filter. The listener
 * updates selectedIndex and selectedId and then notifies the old and new rows, which causes them
 * to be bound again here.
 */
package app.beauty.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import us.renbenix.perface.R
import us.renbenix.perface.entity.Filter

/**
 * Binding decides the highlight from selectedIndex. selectedId is only written by the click
 * listener.
 */
class FilterAdapter(val context: Context, var selectedId: String?) : RecyclerView.Adapter<FilterViewHolder>() {
    /**
     * Starts at 0, so the first filter is highlighted until a tap changes it.
     */
    var selectedIndex = 0
    var callback: FilterCallback? = null
    var lightText = true
    var filters = arrayListOf<Filter>()

    override fun getItemCount(): Int {
        return filters.size
    }

    override fun onBindViewHolder(holder: FilterViewHolder, position: Int) {
        val models = filters
        val filter = models[position]
        holder.image.setImageResource(filter.icon)
        holder.textName.text = filter.name
        if (position == selectedIndex) {
            holder.imageMask.visibility = View.VISIBLE
            // Position 0 gets its own mask drawable, and every later position shares the active
            // one.
            val maskId = if (position > 0) R.drawable.item_filter_actived else R.drawable.item_filter_origin_active
            holder.imageMask.setImageResource(maskId)
            val color = context.resources.getColor(R.color.text_color_highlight)
            holder.textName.setTextColor(color)
        } else {
            // GONE hides a mask left over from the view's earlier row.
            holder.imageMask.visibility = View.GONE
            val nameColor = if (lightText) R.color.text_color_light else R.color.text_color_dark
            holder.textName.setTextColor(context.resources.getColor(nameColor))
        }
        val clickListener = FilterClickListener(this, position, models, filter)
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false)
        return FilterViewHolder(view)
    }
}
