/*
 * Shows one processed photo result and, on save, copies it into the public DCIM Camera folder with
 * rewritten Exif metadata. savePhotoToGallery gets the source APP1 bytes from readExifSegment and
 * edits the GPS, orientation, date, size, make, model and software tags through ExifData. It then
 * rebuilds the APP1 segment and streams the image through ByteOrderIo.copyWithExif into a new
 * timestamped file. resetState deletes the source file, clears result and sets resultShownLive to
 * false, and intercept reads that value to decide whether touches are consumed. onSaveClick checks
 * storage permission before saving, and onBackClick discards the result.
 */
package app.beauty.callback

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import android.Manifest
import android.animation.ValueAnimator
import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.media.ExifInterface
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.util.Rational
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.beauty.main.MainModel
import app.exif.ExifData
import app.exif.FileUtils
import app.exif.io.ByteOrderIo
import app.log.Logger
import app.settings.CameraSettings
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import us.renbenix.perface.base.PerfaceApplication
import us.renbenix.perface.entity.PhotoProcessResult
import us.renbenix.unityperface.R

class PhotoProcessPresenter(val mainModel: MainModel) : RatioController.RatioListener, RatioController.Interceptor {

    private val RATIO_9_16 = Rational(9, 16)

    var shutterView: ImageView? = null
    var shareView: TextView? = null
    /**
     * Updated only from the second value of the sizes triple passed to onRatioChanged.
     */
    var bottomFrameHeight = 0

    var shutterMargin = 0
    var shutterMinMargin = 0
    var shutterGap = 0
    val animator = ValueAnimator()

    var backCallback: OnBackPressedCallback? = null

    @Volatile
    var processed: Boolean = false

    /**
     * Holds the shown photo: path, rotation, location, time and size are read by
     * savePhotoToGallery, and resetState restores NaN coordinates (no location) and -1 time and
     * rotation.
     */
    var result = PhotoProcessResult()

    /**
     * These drawables load once, when the presenter is built, through the application instance, so
     * that instance must already exist.
     */
    var normalIcon: Drawable? = PerfaceApplication.getInstance().getDrawable(R.drawable.shoot_take_processed_normal)

    var pressedIcon: Drawable? = PerfaceApplication.getInstance().getDrawable(R.drawable.shoot_take_processed_pressed)

    var disabledIcon: Drawable? = PerfaceApplication.getInstance().getDrawable(R.drawable.shoot_take_processed_disabled)

    var activeIcon: Drawable? = PerfaceApplication.getInstance().getDrawable(R.drawable.shoot_take_processed_keep)

    var discardView: TextView? = null

    /**
     * resetState sets this to false, and intercept reads it, so touches stop being consumed after
     * a reset.
     */
    val resultShownLive = MutableLiveData<Boolean>()

    /**
     * Keeps only the middle size of the triple; both ratios and the instant flag are ignored here.
     */
    override fun onRatioChanged(oldRatio: Rational, newRatio: Rational, sizes: Triple<Int, Int, Int>, instant: Boolean) {
        bottomFrameHeight = sizes.second
    }

    /**
     * A touch already consumed stays consumed. Any other is consumed only while resultShownLive
     * holds true, and an unset value counts as false.
     */
    override fun intercept(consumed: Boolean, ratio: Boolean): Boolean {
        if (consumed) {
            return true
        }
        val flag = resultShownLive.value
        return flag != null && flag
    }

    /**
     * Does nothing when there is no image path. If the source file is missing or the gallery folder
     * cannot be made, it returns without calling resetState, so the result is kept. On success,
     * resetState deletes the source file.
     */
    fun savePhotoToGallery() {
        val filePath = result.imagePath
        if (filePath != null) {
            // check
            val file = File(filePath)
            if (!file.exists()) {
                Exception("file not exists").printStackTrace()
                return
            }

            // dst
            val dirMain = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            val dstDir = "$dirMain/Camera"
            if (!FileUtils.ensureDir(dstDir)) {
                Exception("cannot create $dstDir").printStackTrace()
                return
            }
            // The timestamp goes down to the millisecond, so saves in the same second get their own
            // paths.
            val dstPath = "$dstDir/Perface-${SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date(System.currentTimeMillis()))}.jpg"
            // Creates the empty target up front; the FileOutputStream opened later on the same
            // path writes over it.
            File(dstPath).apply {
                createNewFile()
            }
            if (dstPath.isEmpty()) {
                resetState()
                return
            }
            // Integer division rounds toward zero to a multiple of 10: 97 gives 90, and the reset
            // value -1 gives 0.
            val rotation = result.rotation / 10 * 10
            // An empty array comes back when the file does not start as a JPEG or no APP1 segment
            // is found.
            val exifBytes = readExifSegment(filePath)

            // Every tag edit below changes this object in memory only; nothing reaches disk until
            // the copy at the end.
            val exifData = ExifData(exifBytes)
            // These are vars because the sign is moved into the N/S and E/W reference tags and
            // then stripped.
            var latitude = result.latitude
            var longitude = result.longitude
            // GPS IFD, only with a known location (NaN marks none)
            val ifd = if (latitude.isNaN() || longitude.isNaN()) null else exifData.getOrCreateEntry(34853)
            // Without a location, or if no GPS IFD entry can be obtained, every GPS tag is skipped.
            if (ifd != null) {
                // GPS version id
                var versionEntry = exifData.findEntry(0, ifd.subEntries)
                // Each GPS tag follows one pattern: find it in the GPS IFD or create it at the
                // index insertionIndex returns, then overwrite type, count and value, so tags
                // already in the file are replaced.
                if (versionEntry == null) {
                    versionEntry = ExifData.ExifEntry(null).apply {
                        this.tag = 0
                    }
                    ifd.subEntries.add(exifData.insertionIndex(0, ifd.subEntries), versionEntry)
                }
                // Type 1 is BYTE, so the version is the four bytes 2, 2, 0, 0 held inline.
                versionEntry.type = 1
                versionEntry.count = 4
                versionEntry.inlineValue = ByteArray(4)
                val value = versionEntry.inlineValue
                value[0] = 2
                value[1] = 2
                value[2] = 0
                value[3] = 0
                // latitude reference
                var refLatitudeEntry = exifData.findEntry(1, ifd.subEntries)
                if (refLatitudeEntry == null) {
                    refLatitudeEntry = ExifData.ExifEntry(null).apply {
                        this.tag = 1
                    }
                    ifd.subEntries.add(exifData.insertionIndex(1, ifd.subEntries), refLatitudeEntry)
                }
                // ASCII with count 2 is one letter plus its terminating zero, kept inline in four
                // zero bytes.
                refLatitudeEntry.type = 2
                refLatitudeEntry.count = 2
                refLatitudeEntry.inlineValue = exifData.zeroBytes(4)
                // Only a strictly positive latitude gets 'N', so exactly 0 is written as 'S'.
                if (latitude > 0) {
                    refLatitudeEntry.inlineValue[0] = 'N'.toByte()
                } else {
                    refLatitudeEntry.inlineValue[0] = 'S'.toByte()
                }
                if (latitude < 0) {
                    latitude = -latitude
                }
                // latitude as degrees, minutes and seconds
                var latitudeEntry = exifData.findEntry(2, ifd.subEntries)
                if (latitudeEntry == null) {
                    latitudeEntry = ExifData.ExifEntry(null).apply {
                        this.tag = 2
                    }
                    ifd.subEntries.add(exifData.insertionIndex(2, ifd.subEntries), latitudeEntry)
                }
                // Three RATIONALs (type 5), each 8 bytes, so 24 bytes: degrees/1, minutes/1,
                // seconds*10000/10000, each truncated.
                latitudeEntry.type = 5
                latitudeEntry.count = 3
                latitudeEntry.data = exifData.zeroBytes(24)
                // Example: 37.7749 gives d = 37, 0.7749*60 = 46.494 so m = 46, and 0.494*60 =
                // 29.64 seconds, stored as roughly 296400/10000.
                val d = latitude.toInt()
                val m = ((latitude - d) * 60).toInt()
                val s = (((latitude - d) * 60 - m) * 60 * 10000).toInt()
                // Numerators go at offsets 0, 8 and 16 and denominators at 4, 12 and 20, all in
                // the byte order of the parsed file.
                ByteOrderIo.writeValue(latitudeEntry.data, d, 4, 0, exifData.littleEndian)
                ByteOrderIo.writeValue(latitudeEntry.data, 1, 4, 4, exifData.littleEndian)
                ByteOrderIo.writeValue(latitudeEntry.data, m, 4, 8, exifData.littleEndian)
                ByteOrderIo.writeValue(latitudeEntry.data, 1, 4, 12, exifData.littleEndian)
                ByteOrderIo.writeValue(latitudeEntry.data, s, 4, 16, exifData.littleEndian)
                ByteOrderIo.writeValue(latitudeEntry.data, 10000, 4, 20, exifData.littleEndian)

                // longitude reference
                var refLongitudeEntry = exifData.findEntry(3, ifd.subEntries)
                if (refLongitudeEntry == null) {
                    refLongitudeEntry = ExifData.ExifEntry(null).apply {
                        this.tag = 3
                    }
                    ifd.subEntries.add(exifData.insertionIndex(3, ifd.subEntries), refLongitudeEntry)
                }
                refLongitudeEntry.type = 2
                refLongitudeEntry.count = 2
                refLongitudeEntry.inlineValue = exifData.zeroBytes(4)
                // Only a strictly positive longitude gets 'E'; 0 and negatives get 'W'.
                if (longitude > 0) {
                    refLongitudeEntry.inlineValue[0] = 'E'.toByte()
                } else {
                    refLongitudeEntry.inlineValue[0] = 'W'.toByte()
                }
                if (longitude < 0) {
                    longitude = -longitude
                }
                // longitude as degrees, minutes and seconds
                var longitudeEntry = exifData.findEntry(4, ifd.subEntries)
                if (longitudeEntry == null) {
                    longitudeEntry = ExifData.ExifEntry(null).apply {
                        this.tag = 4
                    }
                    ifd.subEntries.add(exifData.insertionIndex(4, ifd.subEntries), longitudeEntry)
                }
                longitudeEntry.type = 5
                longitudeEntry.count = 3
                longitudeEntry.data = exifData.zeroBytes(24)
                // Example: -122.4194 becomes 'W' and 122.4194, so longd = 122, 0.4194*60 = 25.164
                // gives longm = 25, and about 9.84 seconds becomes roughly 98400/10000.
                val longd = longitude.toInt()
                val longm = ((longitude - longd) * 60).toInt()
                val longs = (((longitude - longd) * 60 - longm) * 60 * 10000).toInt()
                ByteOrderIo.writeValue(longitudeEntry.data, longd, 4, 0, exifData.littleEndian)
                ByteOrderIo.writeValue(longitudeEntry.data, 1, 4, 4, exifData.littleEndian)
                ByteOrderIo.writeValue(longitudeEntry.data, longm, 4, 8, exifData.littleEndian)
                ByteOrderIo.writeValue(longitudeEntry.data, 1, 4, 12, exifData.littleEndian)
                ByteOrderIo.writeValue(longitudeEntry.data, longs, 4, 16, exifData.littleEndian)
                ByteOrderIo.writeValue(longitudeEntry.data, 10000, 4, 20, exifData.littleEndian)

                // altitude reference
                var altitudeRefEntry = exifData.findEntry(5, ifd.subEntries)
                if (altitudeRefEntry == null) {
                    altitudeRefEntry = ExifData.ExifEntry(null).apply {
                        this.tag = 5
                    }
                    ifd.subEntries.add(exifData.insertionIndex(5, ifd.subEntries), altitudeRefEntry)
                }
                // result carries no altitude, so the reference byte stays 0 and the altitude below
                // is always 0/1000.
                altitudeRefEntry.type = 1
                altitudeRefEntry.count = 1
                altitudeRefEntry.inlineValue = exifData.zeroBytes(4)

                // altitude
                var altitudeEntry = exifData.findEntry(6, ifd.subEntries)
                if (altitudeEntry == null) {
                    altitudeEntry = ExifData.ExifEntry(null).apply {
                        this.tag = 6
                    }
                    ifd.subEntries.add(exifData.insertionIndex(6, ifd.subEntries), altitudeEntry)
                }
                altitudeEntry.type = 5
                altitudeEntry.count = 1
                altitudeEntry.data = exifData.zeroBytes(8)
                ByteOrderIo.writeValue(altitudeEntry.data, 0, 4, 0, exifData.littleEndian)
                ByteOrderIo.writeValue(altitudeEntry.data, 1000, 4, 4, exifData.littleEndian)
            }

            // orientation
            val imageTag = exifData.getOrCreateEntry(274)
            if (imageTag != null) {
                // Type 3 is SHORT, so the orientation value fills the first 2 of the 4 inline
                // bytes.
                imageTag.type = 3
                imageTag.count = 1
                imageTag.inlineValue = exifData.zeroBytes(4)
                // Rounds to the nearest quarter turn: 130 gives 175/90 = 1, so 90, and 140 gives
                // 185/90 = 2, so 180. 350 gives 360 and falls to the else branch, which is normal,
                // as does any negative rotation above -45.
                val orientation = when (((rotation + 45) / 90) * 90) {
                    0 -> ExifInterface.ORIENTATION_NORMAL
                    90 -> ExifInterface.ORIENTATION_ROTATE_90
                    180 -> ExifInterface.ORIENTATION_ROTATE_180
                    270 -> ExifInterface.ORIENTATION_ROTATE_270
                    else -> ExifInterface.ORIENTATION_NORMAL
                }
                ByteOrderIo.writeValue(imageTag.inlineValue, orientation, 2, 0, exifData.littleEndian)
            }

            // original and digitized date time
            val time = result.timeStamp
            // The original and the digitized date tags both get the same result timestamp.
            exifData.setDateTimeTag(time, 36867)
            exifData.setDateTimeTag(time, 36868)

            // image width and length
            val width = result.width
            val height = result.height
            // Width and length in IFD0 are only rewritten when both tags already exist, never
            // created; they are stored as LONG (type 4) inline.
            val widthTag = exifData.findEntry(256, exifData.entries)
            val heightTag = exifData.findEntry(257, exifData.entries)
            if (widthTag != null && heightTag != null) {
                widthTag.type = 4
                widthTag.count = 1
                widthTag.inlineValue = ByteOrderIo.toBytes(width, 4, exifData.littleEndian)
                heightTag.type = 4
                heightTag.count = 1
                heightTag.inlineValue = ByteOrderIo.toBytes(height, 4, exifData.littleEndian)
            }
            // Exif IFD with pixel x and y dimension
            val subIfdTag = exifData.findEntry(34665, exifData.entries)
            // The pixel dimensions in the Exif sub-IFD follow the same rule: both must exist, or
            // neither changes.
            if (subIfdTag != null && subIfdTag.subEntries != null) {
                val subWidthTag = exifData.findEntry(40962, subIfdTag.subEntries)
                val subHeightTag = exifData.findEntry(40963, subIfdTag.subEntries)
                if (subWidthTag != null && subHeightTag != null) {
                    subWidthTag.type = 4
                    subWidthTag.count = 1
                    subWidthTag.inlineValue = ByteOrderIo.toBytes(width, 4, exifData.littleEndian)
                    subHeightTag.type = 4
                    subHeightTag.count = 1
                    subHeightTag.inlineValue = ByteOrderIo.toBytes(height, 4, exifData.littleEndian)
                }
            }

            val make = Build.BRAND
            if (make != null && make != "") {
                val makeTag = exifData.getOrCreateEntry(271)
                if (makeTag != null) {
                    makeTag.type = 2
                    // Counts bytes, not characters. The +1 leaves room for the terminating zero,
                    // and anything up to 4 bytes is raised to 5 so the string always sits in data
                    // rather than inline, which is why inlineValue is cleared. A two-letter brand
                    // takes 3 bytes, padded to 5.
                    val makeBytes = make.toByteArray()
                    var makeLen = makeBytes.size + 1
                    if (makeLen <= 4) {
                        makeLen = 5
                    }
                    val makeByteBuff = exifData.zeroBytes(makeLen)
                    System.arraycopy(makeBytes, 0, makeByteBuff, 0, makeBytes.size)
                    makeTag.count = makeLen
                    makeTag.data = makeByteBuff
                    makeTag.inlineValue = null
                }
            }

            val model = Build.MODEL
            if (model != null && model != "") {
                // Same layout as make: a zero-terminated ASCII string of at least 5 bytes in data.
                val modelTag = exifData.getOrCreateEntry(272)
                if (modelTag != null) {
                    modelTag.type = 2
                    val modelBytes = model.toByteArray()
                    var modelLen = modelBytes.size + 1
                    if (modelLen <= 4) {
                        modelLen = 5
                    }
                    val modelByteBuff = exifData.zeroBytes(modelLen)
                    System.arraycopy(modelBytes, 0, modelByteBuff, 0, modelBytes.size)
                    modelTag.count = modelLen
                    modelTag.data = modelByteBuff
                    modelTag.inlineValue = null
                }
            }

            val software = PerfaceApplication.getInstance().getString(R.string.app_name)
            if (software != null && software != "") {
                // The application name is written with the same zero-terminated, at-least-5-byte
                // layout.
                val softwareTag = exifData.getOrCreateEntry(305)
                if (softwareTag != null) {
                    softwareTag.type = 2
                    val softwareBytes = software.toByteArray()
                    var softwareLen = softwareBytes.size + 1
                    if (softwareLen <= 4) {
                        softwareLen = 5
                    }
                    val softwareByteBuff = exifData.zeroBytes(softwareLen)
                    System.arraycopy(softwareBytes, 0, softwareByteBuff, 0, softwareBytes.size)
                    softwareTag.count = softwareLen
                    softwareTag.data = softwareByteBuff
                    softwareTag.inlineValue = null
                }
            }

            // With no entries left, an empty array goes to copyWithExif instead of an APP1
            // segment.
            val newExifBytes = if (exifData.entries.size == 0) {
                ByteArray(0)
            } else {
                if (exifData.exifHeader == null) {
                    // A 10-byte header made from scratch: the FF E1 marker, two length bytes, a
                    // 4-byte identifier written big-endian at offset 4, then two zero bytes.
                    exifData.exifHeader = exifData.zeroBytes(0x0a)
                    exifData.exifHeader[0] = 0xFF.toByte()
                    exifData.exifHeader[1] = 0xE1.toByte()
                    // bytes 2-3 hold the segment length, written below
                    ByteOrderIo.writeValue(exifData.exifHeader, 0x45786966, 4, 4, false)
                }
                // 8-byte TIFF header: a byte-order word chosen by exifData.littleEndian, then the
                // first IFD offset 8, which points just past these 8 bytes.
                val tiffBytes = exifData.zeroBytes(0x08)
                ByteOrderIo.writeValue(tiffBytes, if (exifData.littleEndian) 0x49492A00 else 0x4D4D002A, 4, 0, false)
                ByteOrderIo.writeValue(tiffBytes, 0x08, 4, 4, exifData.littleEndian)
                // Entries are laid out as if they start at TIFF offset 8; an empty result drops
                // the whole segment.
                val ifdBuf = exifData.writeEntries(exifData.entries, 0x08, true)
                if (ifdBuf.isNotEmpty()) {
                    // The length field counts everything but the 2 marker bytes: a 500-byte IFD
                    // buffer makes an array of 518 bytes and a length field of 516.
                    val length = 0x08 + 0x0a + ifdBuf.size
                    ByteOrderIo.writeValue(exifData.exifHeader, length - 2, 2, 2, false)
                    val newBuff = ByteArray(length)
                    System.arraycopy(exifData.exifHeader, 0, newBuff, 0, 0x0a)
                    System.arraycopy(tiffBytes, 0, newBuff, 0x0a, 0x08)
                    System.arraycopy(ifdBuf, 0, newBuff, 0x0a + 0x08, ifdBuf.size)
                    newBuff
                } else {
                    ByteArray(0)
                }
            }
            val outputStream = FileOutputStream(dstPath)
            val inputStream = BufferedInputStream(FileInputStream(filePath), 8192)
            // use closes the buffered output and outputStream under it. The input is closed before
            // a rethrow on failure and after the copy on success. A thrown error leaves
            // savePhotoToGallery before resetState, so the source file is kept.
            try {
                BufferedOutputStream(outputStream, 8192).use {
                    ByteOrderIo.copyWithExif(inputStream, it, newExifBytes)
                }
            } catch (e: Throwable) {
                inputStream.close()
                throw e
            }
            inputStream.close()
            // The gallery path is recorded and the new file is scanned before resetState deletes
            // the source.
            CameraSettings.lastPhotoPath.value = dstPath
            MediaScannerConnection.scanFile(PerfaceApplication.getInstance(), arrayOf(dstPath), arrayOf("image/jpeg"), null)
            resetState()
        }
    }

    /**
     * Deletes the source image if it exists and puts result back to its empty values. NaN
     * coordinates mean the next save writes no GPS tags. Setting resultShownLive.value must happen
     * on the main thread, so callers, including a successful save, must run there.
     */
    fun resetState() {
        result.imagePath?.let {
            val file = File(it)
            if (file.exists()) file.delete()
        }
        processed = false
        // Disabling the callback lets later back presses go to other handlers.
        backCallback?.isEnabled = false
        result.imagePath = null
        result.height = 0
        result.width = 0
        result.latitude = Double.NaN
        result.longitude = Double.NaN
        result.timeStamp = -1L
        result.rotation = -1
        resultShownLive.value = false
    }

    /**
     * Walks JPEG segments from the start marker and returns whatever readApp1 gives for the first
     * APP1 segment. APP0 to APP15 segments are skipped. Any other marker, a bad prefix, end of
     * stream, a failed skip or an exception yields an empty array, and the stream is always
     * closed.
     */
    private fun readExifSegment(filePath: String): ByteArray {
        var inputStream: BufferedInputStream
        try {
            inputStream = BufferedInputStream(FileInputStream(filePath))
        } catch (e: Exception) {
            e.printStackTrace()
            return ByteArray(0)
        }
        try {
            // The first two bytes must be FF D8, or the file is not treated as a JPEG.
            if (inputStream.read() != 0xff) {
                return ByteArray(0)
            }
            if (inputStream.read() != 0xd8) {
                return ByteArray(0)
            }
            while (true) {
                val prefix = inputStream.read()
                // segment marker prefix
                if (prefix != 0xff) return ByteArray(0)
                val marker = inputStream.read()
                if (marker == -1) return ByteArray(0)
                // segment length
                val lengthHigh = inputStream.read()
                if (lengthHigh == -1) return ByteArray(0)
                val lengthLow = inputStream.read()
                if (lengthLow == -1) return ByteArray(0)
                // Big-endian length that includes its own two bytes: 0x00 and 0x10 give 16,
                // leaving 14 bytes to skip.
                var length = lengthHigh shl 8 or lengthLow
                when (marker) {
                    0xe1 -> { // app1 frame
                        val app1 = ByteOrderIo.readApp1(inputStream, lengthHigh, lengthLow, length)
                        // A null from readApp1 makes the loop go on to read the next marker.
                        if (app1 != null) {
                            return app1
                        }
                    }
                    else -> { // skip any other frame
                        // Only APPn markers are skipped, so the first non-APP segment ends the
                        // search with no result.
                        if (marker < 0xE0 || marker > 0xEF) {
                            return ByteArray(0)
                        }
                        // The two length bytes are already consumed, so only the rest is skipped.
                        length -= 2
                        var success = true
                        if (length > 0) {
                            var total = 0L
                            var remaining: Long = 0
                            // skip may move less than asked, so it repeats until the full length
                            // is passed. It stops as failed once a call skips 0 or fewer bytes.
                            while (success && (length - total).also { remaining = it } > 0) {
                                val skipped = inputStream.skip(remaining)
                                if (skipped <= 0L) {
                                    success = false
                                }
                                total += skipped
                            }
                            success = total == length.toLong()
                        } else {
                            // A declared length of 2 or less leaves nothing to skip and counts as
                            // failure.
                            success = false
                        }
                        if (!success) {
                            return ByteArray(0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                inputStream.close()
            } catch (e: IOException) {

            }
        }
        // Reached only after an exception, which has already been printed.
        return ByteArray(0)
    }

    fun onBackClick() {
        // Discards the result without saving, which also deletes the source file.
        Logger.d("onBackClick")
        resetState()
    }

    /**
     * Requires shutterView to be set with an Activity context, or the cast throws. Without
     * storage permission it only shows a toast and does not request it.
     */
    fun onSaveClick() {
        // Below API 23 no check runs and the save starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val activity: Activity = shutterView?.context as Activity
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, activity.resources.getString(R.string.need_permission_storage), Toast.LENGTH_SHORT).show()
                return
            }
        }
        savePhotoToGallery()
    }

}
