/*
 * Round-trips Exif through the app's parser and writer. ExifInterface writes orientation, time and
 * GPS into a tiny JPEG, and ExifData changes the orientation. The test then rebuilds the segment,
 * copyWithExif puts it back, and ExifInterface reads the result.
 */
package app.exif

import android.graphics.Bitmap
import android.media.ExifInterface
import app.exif.io.ByteOrderIo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.nio.file.Files

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExifDataTest {

    private fun jpegWithExif(): File {
        val file = Files.createTempFile("photo", ".jpg").toFile()
        val bitmap = Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        ExifInterface(file.absolutePath).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL.toString())
            setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2026:01:02 03:04:05")
            setAttribute(ExifInterface.TAG_GPS_LATITUDE, "10/1,30/1,0/1")
            setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N")
            setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "20/1,0/1,0/1")
            setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E")
            saveAttributes()
        }
        return file
    }

    /** The first APP1 segment that is an Exif segment, read the way the app reads it. */
    private fun app1(file: File): ByteArray {
        val input = DataInputStream(file.inputStream().buffered())
        // Skips the two-byte start-of-image marker. Each loop then reads a segment's 0xFF, its
        // marker byte and a big-endian length that counts its own two bytes.
        input.readUnsignedShort()
        while (true) {
            input.readUnsignedByte()
            val marker = input.readUnsignedByte()
            val high = input.readUnsignedByte()
            val low = input.readUnsignedByte()
            val length = high shl 8 or low
            if (marker == 0xE1) {
                // A null from readApp1 keeps the search going; with no Exif segment the reads run
                // past the end and throw EOFException.
                ByteOrderIo.readApp1(input, high, low, length)?.let { return it }
            } else {
                input.skipBytes(length - 2)
            }
        }
    }

    @Test
    fun parsedExifWrittenBackIntoTheJpegReadsBackWithTheNewOrientationAndItsDateAndGps() {
        val source = jpegWithExif()
        val exif = ExifData(app1(source))
        assertNotNull(exif.findEntry(0x8825, exif.entries))
        val orientation = exif.getOrCreateEntry(274)
        ByteOrderIo.writeValue(orientation.inlineValue, ExifInterface.ORIENTATION_ROTATE_90, 2, 0, exif.littleEndian)

        // 8 matches the first-IFD offset written into the TIFF header below.
        val ifds = exif.writeEntries(exif.entries, 8, true)
        val tiff = ByteArray(8)
        // The 8-byte TIFF header: a byte-order mark for exif.littleEndian, always written
        // big-endian, then the offset 8 in the parsed byte order.
        ByteOrderIo.writeValue(tiff, if (exif.littleEndian) 0x49492A00 else 0x4D4D002A, 4, 0, false)
        ByteOrderIo.writeValue(tiff, 8, 4, 4, exif.littleEndian)
        val header = exif.exifHeader.copyOf()
        // The segment length, big-endian at offset 2, is 10 header bytes plus 8 TIFF bytes plus
        // the IFDs, less the 2 marker bytes it excludes; e.g. 100 bytes of IFDs give 116.
        ByteOrderIo.writeValue(header, 10 + 8 + ifds.size - 2, 2, 2, false)
        val out = ByteArrayOutputStream()
        ByteOrderIo.copyWithExif(ByteArrayInputStream(source.readBytes()), out, header + tiff + ifds)
        val result = Files.createTempFile("saved", ".jpg").toFile().apply { writeBytes(out.toByteArray()) }

        val read = ExifInterface(result.absolutePath)
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90, read.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0))
        assertEquals("2026:01:02 03:04:05", read.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL))
        val latLong = FloatArray(2)
        read.getLatLong(latLong)
        // 10°30′ is 10 + 30/60 = 10.5 degrees; N and E keep both signs positive.
        assertEquals(10.5f, latLong[0], 0.0001f)
        assertEquals(20f, latLong[1], 0.0001f)
    }
}
