/*
 * Reads and writes multi-byte integers in either byte order, and rewrites a JPEG stream so it
 * carries a given Exif block. copyWithExif walks the JPEG one segment at a time and calls readApp1
 * on each APP1 segment. That tells it whether the segment is the old Exif block, which is left out
 * of the copy.
 */
package app.exif.io

import java.io.DataInputStream
import java.io.InputStream
import java.io.OutputStream

/**
 * Byte order helpers for EXIF and JPEG segments. littleEndian false means big-endian: the bytes
 * "II*\0" read as 4 bytes big-endian give 0x49492A00.
 */
object ByteOrderIo {

    @JvmStatic
    fun readValue(buf: ByteArray, offset: Int, len: Int, littleEndian: Boolean): Int {
        var value = 0
        for (i in 0 until len) {
            // Big-endian reads the bytes in order and little-endian reads them from the last one
            // back. Bytes 01 02 read as 0x0102 big-endian and 0x0201 little-endian, and at most
            // four bytes fit in an Int.
            val b = buf[offset + if (littleEndian) len - 1 - i else i].toInt() and 0xFF
            value = value shl 8 or b
        }
        return value
    }

    @JvmStatic
    fun writeValue(buf: ByteArray, value: Int, len: Int, offset: Int, littleEndian: Boolean) {
        for (i in 0 until len) {
            // Byte i holds bits 8i and up of value. Writing 0x0102 with len 2 stores 01 02
            // big-endian and 02 01 little-endian.
            val b = (value ushr (8 * i)).toByte()
            buf[offset + if (littleEndian) i else len - 1 - i] = b
        }
    }

    @JvmStatic
    fun toBytes(value: Int, len: Int, littleEndian: Boolean): ByteArray {
        val bytes = ByteArray(len)
        writeValue(bytes, value, len, 0, littleEndian)
        return bytes
    }

    /**
     * Reads the rest of an APP1 segment whose marker and length (lengthHigh, lengthLow; it counts
     * its own two bytes) were already read. Gives the whole segment, marker included, when it is
     * an Exif segment, else null; the segment is consumed either way.
     */
    @JvmStatic
    fun readApp1(input: InputStream, lengthHigh: Int, lengthLow: Int, length: Int): ByteArray? {
        // A length under 2 cannot even cover its own length field.
        if (length < 2) {
            return null
        }
        val payload = ByteArray(length - 2)
        // readFully blocks until the whole payload has been read, and throws EOFException if the
        // stream ends first.
        DataInputStream(input).readFully(payload)
        val exif = byteArrayOf(0x45, 0x78, 0x69, 0x66, 0, 0)
        // The payload must start with these six header bytes. Payloads shorter than six bytes are
        // rejected.
        if (payload.size < exif.size || !payload.copyOfRange(0, exif.size).contentEquals(exif)) {
            return null
        }
        // The marker and the two length bytes are put back in front, so the result can be written
        // out as one complete segment.
        return byteArrayOf(0xFF.toByte(), 0xE1.toByte(), lengthHigh.toByte(), lengthLow.toByte()) + payload
    }

    /**
     * Copies a JPEG, putting the exif segment (when not empty) right after the start marker and
     * leaving out the source's own Exif segment; everything from the start of scan on is copied
     * as it is.
     */
    @JvmStatic
    fun copyWithExif(input: InputStream, output: OutputStream, exif: ByteArray) {
        val data = DataInputStream(input)
        // The stream must open with the two-byte start marker. Anything else is rejected before a
        // byte of output is written.
        if (data.readUnsignedByte() != 0xFF || data.readUnsignedByte() != 0xD8) {
            throw IllegalArgumentException("not a JPEG")
        }
        output.write(0xFF)
        output.write(0xD8)
        // An empty array writes nothing, so the copy then has no Exif segment at all.
        output.write(exif)
        while (true) {
            var marker = data.readUnsignedByte()
            // Each segment must begin with 0xFF. Any other byte means the stream does not follow
            // the segment layout.
            if (marker != 0xFF) {
                throw IllegalArgumentException("bad JPEG marker")
            }
            // Extra 0xFF bytes before a marker are fill bytes and are skipped.
            do {
                marker = data.readUnsignedByte()
            } while (marker == 0xFF)
            // After the start of scan the data is not divided into length-prefixed segments, so
            // everything left is copied in one go. 0xD9, the end of the image, is handled the same
            // way.
            if (marker == 0xDA || marker == 0xD9) {
                output.write(0xFF)
                output.write(marker)
                input.copyTo(output)
                return
            }
            // The length counts its own two bytes, so a segment of length 16 holds 14 data bytes.
            val length = data.readUnsignedShort()
            val segment = ByteArray(length - 2)
            data.readFully(segment)
            // readApp1 reads from a copy of the segment, so the main stream is not read twice.
            // Only an APP1 segment that carries the Exif header is dropped; other APP1 segments
            // are kept.
            val isExif = marker == 0xE1 && readApp1(segment.inputStream(), length shr 8, length and 0xFF, length) != null
            if (!isExif) {
                // Kept segments are written back exactly as read, with marker and length first.
                output.write(0xFF)
                output.write(marker)
                output.write(length shr 8)
                output.write(length and 0xFF)
                output.write(segment)
            }
        }
    }
}
