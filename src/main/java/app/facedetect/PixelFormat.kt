package app.facedetect

/**
 * the data formats the SDK accepts
 */
enum class PixelFormat {
    // gray data
    GRAY,
    // bgr data
    BGR,
    // nv21 yuv data
    NV21,
    // rgba data
    RGBA,
    // rgb
    RGB
}
