package us.renbenix.perface.entity

/**
 * Each field is volatile on its own, so a reader may see a partly updated result.
 */
class PhotoProcessResult {
    @Volatile
    var width = 0

    @Volatile
    var height = 0

    @Volatile
    var rotation = 0

    @Volatile
    var latitude = 0.0

    @Volatile
    var longitude = 0.0

    @Volatile
    var timeStamp: Long = 0

    @Volatile
    var imagePath: String? = null
}
