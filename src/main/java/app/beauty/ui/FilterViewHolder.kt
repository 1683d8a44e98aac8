/*
 * Finds the image, mask and name views of a filter row once, when the holder is created, so
 * FilterAdapter can fill them in directly. The casts throw if an id is missing or its view has
 * another type.
 */
package app.beauty.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import us.renbenix.perface.R

class FilterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val image: ImageView
    val imageMask: ImageView
    val textName: TextView

    init {
        image = view.findViewById(R.id.imgItem) as ImageView
        imageMask = view.findViewById(R.id.imgItemMask) as ImageView
        textName = view.findViewById(R.id.txtItemName) as TextView
        view.findViewById<View>(R.id.viewDot)
    }

}
