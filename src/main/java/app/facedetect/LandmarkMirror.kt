/*
 * Reorders a flat landmark array in place by swapping fixed pairs of point indices. Coordinate
 * values are moved but never changed.
 */
package app.facedetect

/**
 * Tool for mirroring the result landmarks
 * The array's each point use the float tuple (x, y), therefore, the array's length will be twice
 * of the point's count
 */
fun mirrorLandmarks(src: FloatArray) {
    // Pairs 0 with 32, 1 with 31, and so on up to 15 with 17, so point 16 stays put. The next two
    // loops pair 33..37 with 42..38 and 64..67 with 71..68 in the same way.
    var i = 0
    var j = 32
    while (i <= 15) {
        swapPoints(src, i, j)
        i++
        j--
    }
    i = 33
    j = 42
    while (i <= 37) {
        swapPoints(src, i, j)
        i++
        j--
    }
    i = 64
    j = 71
    while (i <= 67) {
        swapPoints(src, i, j)
        i++
        j--
    }
    swapPoints(src, 52, 61)
    swapPoints(src, 53, 60)
    swapPoints(src, 72, 75)
    swapPoints(src, 54, 59)
    swapPoints(src, 55, 58)
    swapPoints(src, 56, 63)
    swapPoints(src, 73, 76)
    swapPoints(src, 57, 62)
    swapPoints(src, 78, 79)
    swapPoints(src, 104, 105)
    swapPoints(src, 74, 77)
    swapPoints(src, 80, 81)
    swapPoints(src, 82, 83)
    swapPoints(src, 47, 51)
    swapPoints(src, 48, 50)
    swapPoints(src, 84, 90)
    swapPoints(src, 85, 89)
    swapPoints(src, 86, 88)
    swapPoints(src, 96, 100)
    swapPoints(src, 97, 99)
    swapPoints(src, 103, 101)
    swapPoints(src, 95, 91)
    swapPoints(src, 94, 92)
}

/**
 * Point index n lives at offsets 2n and 2n+1, so index 105 needs an array of at least 212 floats.
 */
fun swapPoints(src: FloatArray, index1: Int, index2: Int) {
    var offset1 = index1 shl 1
    var x1 = src[offset1]
    var y1 = src[++offset1]
    val offset2 = index2 shl 1
    src[offset1 - 1] = src[offset2]
    src[offset1] = src[offset2 + 1]
    src[offset2] = x1
    src[offset2 + 1] = y1
}
