/*
 * Carries a processed photo's size, rotation, location, time and file path. Every field is
 * volatile, so a value written on one thread is seen by readers on another.
 */
package us.renbenix.perface.entity

class PhotoProcessResult {
    @Volatile
    var width = 0

    @Volatile
    var height = 0

    @Volatile
    var rotation = 0

    /**
     * NaN while no location is known.
     */
    @Volatile
    var latitude = Double.NaN

    @Volatile
    var longitude = Double.NaN

    @Volatile
    var timeStamp: Long = 0

    @Volatile
    var imagePath: String? = null
}
