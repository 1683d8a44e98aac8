/*
 * Holds, for each camera facing, an ordered ratio list and a map from ratio to chosen size. The
 * boolean getters return the front collections when given true and the back collections when given
 * false.
 */
package app.camera.preview

import android.util.Rational
import android.util.Size
import java.util.HashMap
import java.util.LinkedList

class PreviewSizeTable {
    var frontRatios = LinkedList<Rational>()
    var backRatios = LinkedList<Rational>()
    var backSizes = HashMap<Rational, Size>()
    var frontSizes = HashMap<Rational, Size>()
    companion object {
        // These are width/height values above 1, compared against height/width screen ratios.
        val ratio_16_9 = Rational(16, 9)
        val ratio_4_3 = Rational(4, 3)
    }
    override fun toString(): String {
        return "back: ${backRatios}${backSizes}, front: ${frontRatios}${frontSizes}"
    }

    fun getRatios(usingFrontCamera: Boolean): LinkedList<Rational> = if (usingFrontCamera) frontRatios else backRatios
    fun getSizes(usingFrontCamera: Boolean) = if (usingFrontCamera) frontSizes else backSizes
}
