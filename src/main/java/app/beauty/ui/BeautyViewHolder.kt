/*
 * Looks up the icon, the mask over selected type-1 rows, the name text and the change dot once per
 * row, so binding needs no view searches.
 */
package app.beauty.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import us.renbenix.perface.R

class BeautyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val icon: ImageView = view.findViewById<View>(R.id.imgItem) as ImageView
    val mask: ImageView = view.findViewById<View>(R.id.imgItemMask) as ImageView
    val nameText: TextView = view.findViewById<View>(R.id.txtItemName) as TextView
    val dot: View = view.findViewById(R.id.viewDot)
}
