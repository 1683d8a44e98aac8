/*
 * Wraps a HalfColorView as a RecyclerView row, exposed as colorView.
 */
package app.beauty.ui

import androidx.recyclerview.widget.RecyclerView

import us.renbenix.perface.ui.view.HalfColorView

class ColorViewHolder(val colorView: HalfColorView) : RecyclerView.ViewHolder(colorView)
