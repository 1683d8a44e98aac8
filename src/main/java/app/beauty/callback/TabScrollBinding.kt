/*
 * Pairs a BeautyPanel with its LinearLayoutManager as a ColorSelectionListener, declaring no
 * members of its own.
 */
package app.beauty.callback

import androidx.recyclerview.widget.LinearLayoutManager
import app.beauty.model.ColorSelectionListener

class TabScrollBinding(
    val owner: BeautyPanel,
    val layoutManager: LinearLayoutManager
) : ColorSelectionListener
