/*
 * Parses the TIFF/EXIF block of a byte array into a tree of ExifEntry lists and turns such a tree
 * back into IFD bytes. The constructor keeps the first 10 bytes as exifHeader and checks the TIFF
 * byte-order mark and first-IFD offset. It then hands the rest to parseIfd, which recurses into
 * the Exif, GPS and Interoperability sub-IFDs. Callers edit the tree through getOrCreateEntry and
 * setDateTimeTag, which keep each list sorted by tag, and then call writeEntries to lay out
 * tables, value areas and an optional thumbnail. The byte order found while parsing, held in
 * littleEndian, is reused for all writing.
 */
package app.exif;

import app.exif.io.ByteOrderIo;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Locale;

public class ExifData {
    public static final DateFormat dateFormat =
            new SimpleDateFormat("yyyy:MM:dd", Locale.ENGLISH);

    public static final DateFormat dateTimeFormat =
            new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.ENGLISH);

    /**
     * Bytes per component for TIFF field types 1 to 12, indexed by type; index 0 is only a
     * placeholder, which is why parseIfd rejects type 0.
     */
    public static final int[] formatSizes = {0, 1, 1, 2, 4, 8, 1, 1, 2, 4, 8, 4, 8};

    /**
     * Holds the first 10 bytes of the input; every offset stored inside the data is counted from
     * just after them.
     */
    public byte[] exifHeader = null;

    public List<ExifEntry> entries = new ArrayList<ExifEntry>();
    /**
     * Parsing never fills thumbnailEntries or thumbnailData; writeEntries appends a thumbnail only
     * when both have been set.
     */
    public List<ExifEntry> thumbnailEntries = null;
    public byte[] thumbnailData = null;
    // true when the TIFF header starts with "II"
    public boolean littleEndian = false;

    /**
     * One IFD field, where -1 marks a value not yet set; writeEntries uses the first non-null of
     * inlineValue, data and subEntries, in that order.
     */
    public static class ExifEntry {
        public int tag = -1;
        public int type = -1;
        public int count = -1;
        /**
         * Byte length of the value, count times the per-type size; this can overflow int for huge
         * counts, which is why parseIfd rechecks it as a long.
         */
        public int size = -1;
        /**
         * Raw 4-byte value field, kept in file byte order, for values of at most 4 bytes.
         */
        public byte[] inlineValue = null;
        public byte[] data = null;
        public List<ExifEntry> subEntries = null;

        public ExifEntry() {}

        public static int typeOf(final ExifEntry entry) {
            return entry.type;
        }

        /**
         * The marker argument is ignored; every field starts at its -1 or null default.
         */
        public ExifEntry(ExifMarker marker) {}
    }

    /**
     * Inputs shorter than 10 bytes leave exifHeader null and entries empty. Bytes 10 to 13 are
     * read big-endian so that both TIFF marks compare as fixed ints: "II" with 42 gives 0x49492A00
     * and "MM" with 42 gives 0x4D4D002A; any other value leaves entries empty.
     */
    public ExifData(byte[] data) {
        boolean exifFound = false;

        if (data != null && data.length >= 10) {
            exifHeader = new byte[10];
            System.arraycopy(data, 0, exifHeader, 0, 10);
            exifFound = true;
        }

        if (exifFound && data.length > 10 + 4) {
            int endian = ByteOrderIo.readValue(data, 10, 4, false);
            if (endian == 0x49492A00 || endian == 0x4D4D002A) {
                littleEndian = (endian == 0x49492A00);
                if (data.length > 10+8) {
                    int offset = ByteOrderIo.readValue(data, 14, 4, littleEndian);
                    // Only a first IFD starting right after the 8-byte TIFF header is parsed, so
                    // it begins at 10 + 8 = 18; any other offset leaves entries empty.
                    if (offset == 8) {
                        // A failure part way through may already have added entries, so the whole
                        // list is replaced rather than kept half-read.
                        if (parseIfd(data, data.length, 18, littleEndian, entries) == -1) {
                            entries = new ArrayList<ExifEntry>();
                        }
                    }
                }
            }
        }
    }

    /**
     * Linear search that returns the first entry with the tag, or null; it looks only at the given
     * list, not inside sub-IFDs.
     */
    public final ExifEntry findEntry(int tag, List<ExifEntry> entries) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            ExifEntry entry = entries.get(i);
            if (entry.tag == tag) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Starts a parse with a fresh visited-offset set and returns the offset just past the last
     * 12-byte field, or -1 on failure.
     */
    public final int parseIfd(byte[] buf, int length, int offset, boolean littleEndian, List<ExifEntry> entries) {
        return parseIfd(buf, length, offset, littleEndian, entries, new HashSet<Integer>());
    }

    /**
     * Walks one IFD: a 2-byte count, then 12-byte fields of tag, type, count and value-or-offset.
     * visitedIfds is shared across the recursion, so an IFD offset seen before, as in a loop of
     * sub-IFD pointers, returns -1 instead of recursing forever. The 4-byte next-IFD pointer after
     * the table is not read, so later IFDs are not parsed.
     */
    private int parseIfd(byte[] buf, int length, int offset, boolean littleEndian, List<ExifEntry> entries, Set<Integer> visitedIfds) {
        if (!visitedIfds.add(offset)) return -1;
        if (offset + 2 >= length) return -1;
        int numEntries = ByteOrderIo.readValue(buf, offset, 2, littleEndian);
        offset += 2;
        // Counts above 1024 are treated as corrupt, which bounds the loop before any field is
        // read.
        if (numEntries > 1024) return -1;

        for (int i = 0; i < numEntries; i++) {
            // Each read is checked against length first, and a truncated table fails the whole IFD
            // with -1.
            if (offset + 2 >= length) return -1;
            int tag = ByteOrderIo.readValue(buf, offset, 2, littleEndian);
            offset += 2;
            // These tags are skipped by jumping over their type, count and value fields (2 + 4 + 4
            // bytes), so they are neither kept nor written back.
            if (tag == 37500 || tag == 8192 || tag == 0) {
                offset += 2 + 4 + 4;
                continue;
            }

            if (offset + 2 >= length) return -1;
            int type = ByteOrderIo.readValue(buf, offset, 2, littleEndian);
            offset += 2;
            // Types outside 1 to 12 have no size in formatSizes, so the field is skipped over its
            // remaining 8 bytes.
            if (type < 1 || type >= 13) {
                offset += 4 + 4;
                continue;
            }

            if (offset + 4 >= length) return -1;
            int count = ByteOrderIo.readValue(buf, offset, 4, littleEndian);
            offset += 4;

            if (offset + 4 >= length) return -1;

            ExifEntry entry = new ExifEntry(null);

            entry.tag = tag;
            entry.type = type;
            entry.count = count;
            // For example, type 3 with count 2 gives 2 * 2 = 4 bytes and stays inline, while type
            // 2 with count 20 gives 20 bytes and is read through an offset.
            entry.size = count * formatSizes[type];

            // Values over 4 bytes live elsewhere and the field holds their offset; the three
            // sub-IFD pointer tags are always read as offsets, whatever their size.
            if (entry.size > 4 || tag == 0x8769 || tag == 0x8825 || tag == 0xa005) {
                int dataOffset = ByteOrderIo.readValue(buf, offset, 4, littleEndian);
                offset += 4;

                boolean processed = false;
                // A zero or out-of-range offset leaves processed false, so the entry is dropped.
                if (dataOffset > 0 && dataOffset < length && entry.inlineValue == null) {
                    int dataStart = dataOffset + 10; // offsets are relative to the TIFF header after the 10-byte header

                    switch (entry.tag) {
                        case 0x8769: // Exif SubIFD
                            entry.subEntries = new ArrayList<ExifEntry>();
                            // The recursive result is ignored, so entries read before a failure
                            // stay in subEntries; the byte order comes from the littleEndian
                            // field, not the parameter.
                            parseIfd(buf, length, dataStart, this.littleEndian, entry.subEntries, visitedIfds);
                            // A sub-IFD that yields no entries causes its pointer entry to be
                            // dropped as well.
                            if (entry.subEntries.size() > 0) processed = true;
                            break;

                        case 0x8825: // GPS info
                            entry.subEntries = new ArrayList<ExifEntry>();
                            parseIfd(buf, length, dataStart, this.littleEndian, entry.subEntries, visitedIfds);
                            if (entry.subEntries.size() > 0) processed = true;
                            break;

                        case 0xa005: // Interoperability
                            entry.subEntries = new ArrayList<ExifEntry>();
                            parseIfd(buf, length, dataStart, this.littleEndian, entry.subEntries, visitedIfds);
                            if (entry.subEntries.size() > 0) processed = true;
                            break;

                        default:
                            // The long product catches an int overflow of size, and the other
                            // checks reject empty values and values that would run past the end of
                            // the buffer.
                            if ((long) entry.count * formatSizes[entry.type] != entry.size
                                    || entry.size <= 0
                                    || entry.size > length - dataStart) {
                                break;
                            }
                            try {
                                byte[] data;
                                // Type 2 is ASCII: when the last counted byte is not NUL but the
                                // byte after it is, that NUL is copied too, giving size + 1 bytes.
                                // That extra read can pass the end of the buffer; the exception is
                                // caught and the entry is dropped.
                                if (ExifEntry.typeOf(entry) == 2) {
                                    if (buf[dataStart+entry.size-1] == 0) {
                                        data = new byte[entry.size];
                                        System.arraycopy(buf, dataStart, data, 0, entry.size);
                                    } else if (buf[dataStart+entry.size] == 0) {
                                        data = new byte[entry.size+1];
                                        System.arraycopy(buf, dataStart, data, 0, entry.size+1);
                                    } else {
                                        data = new byte[entry.size];
                                        System.arraycopy(buf, dataStart, data, 0, entry.size);
                                    }
                                } else {
                                    data = new byte[entry.size];
                                    System.arraycopy(buf, dataStart, data, 0, entry.size);
                                }
                                entry.data = data;
                                processed = true;
                            } catch (Exception e) {
                                // ignore
                            }
                            break;
                    }
                }

                if (processed)
                    entries.add(entry);
            } else {
                // Values of at most 4 bytes are copied raw from the field, padding included, and
                // the entry is always kept.
                byte[] inlineValue = new byte[4];
                inlineValue[0] = buf[offset];
                inlineValue[1] = buf[offset+1];
                inlineValue[2] = buf[offset+2];
                inlineValue[3] = buf[offset+3];
                entry.inlineValue = inlineValue;
                offset += 4;
                entries.add(entry);
            }
        }
        // The returned offset points at the next-IFD pointer that follows the table.
        return offset;
    }

    /**
     * Returns a zero-filled array of count bytes; a negative count throws
     * NegativeArraySizeException.
     */
    public final byte[] zeroBytes(int count) {
        byte[] dest = new byte[count];
        for (int i = 0; i < count; i++) dest[i] = 0;
        return dest;
    }

    /**
     * Returns the entry a caller should fill for one of seven supported tags, creating it and any
     * enclosing IFD pointer if missing, or null for any other tag. New entries are inserted at
     * their sorted position.
     */
    public final ExifEntry getOrCreateEntry(int tag) {
        switch (tag) {
            case 0x0112: // ORIENTATION
            case 0x0131: // SOFTWARE
            case 0x010F: // MAKE
            case 0x0110: // MODEL
                // A top-level tag gets only its tag set; type, count and value stay unset for the
                // caller to fill.
                ExifEntry entry = findEntry(tag, entries);
                if (entry == null) {
                    entry = new ExifEntry(null);
                    entry.tag = tag;
                    entries.add(insertionIndex(tag, entries), entry);
                }
                return entry;
            // The GPS pointer is created as type 4 with count 1 and an empty sub-list;
            // writeEntries leaves its value field zero while that list is empty.
            case 0x8825: // GPS
                entry = findEntry(0x8825, entries);
                if (entry == null) {
                    entry = new ExifEntry(null);
                    entry.tag = 0x8825;
                    entry.count = 1;
                    entry.type = 4;
                    entry.subEntries = new ArrayList<ExifEntry>();
                    entries.add(insertionIndex(0x8825, entries), entry);
                }
                return entry;
            case 0x9003: // DATE_TIME_ORIGINAL
            case 0x9004: // DATE_TIME_DIGITIZED
                // Date tags belong in the Exif sub-IFD under pointer 0x8769, so that pointer is
                // found or created first and the date entry goes into its sub-list.
                entry = findEntry(0x8769, entries);
                if (entry == null) {
                    entry = new ExifEntry(null);
                    entry.tag = 0x8769;
                    entry.count = 1;
                    entry.type = 4;
                    entry.subEntries = new ArrayList<ExifEntry>();
                    entries.add(insertionIndex(0x8769, entries), entry);

                    // Always exif version 2.2
                    ExifEntry versionEntry = new ExifEntry(null);
                    // A new Exif sub-IFD is seeded with tag 0x9000 as 4 inline type-7 bytes
                    // '0220'.
                    versionEntry.tag = 0x9000;
                    versionEntry.type = 7;
                    versionEntry.count = 4;
                    versionEntry.inlineValue = new byte[4];
                    versionEntry.inlineValue[0] = '0';
                    versionEntry.inlineValue[1] = '2';
                    versionEntry.inlineValue[2] = '2';
                    versionEntry.inlineValue[3] = '0';
                    entry.subEntries.add(insertionIndex(0x9000, entry.subEntries), versionEntry);
                }
                ExifEntry subEntry = findEntry(tag, entry.subEntries);
                if (subEntry == null) {
                    subEntry = new ExifEntry(null);
                    subEntry.tag = tag;
                    entry.subEntries.add(insertionIndex(tag, entry.subEntries), subEntry);
                }
                return subEntry;
        }
        return null;
    }

    /**
     * Returns the first index whose tag is at least the given tag, or the size if there is none;
     * in an ascending list this keeps the order sorted. For tags 0x010F, 0x0112 and 0x0131, tag
     * 0x0110 gives index 1.
     */
    public final int insertionIndex(int tag, List<ExifEntry> entries) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            ExifEntry entry = entries.get(i);
            if (entry.tag >= tag) {
                return i;
            }
        }
        return size;
    }

    /**
     * Writes time as an ASCII date string into the entry returned by getOrCreateEntry; any tag for
     * which that returns null is ignored. The pattern yields 19 characters, so count 20 leaves
     * room for the terminating NUL that zeroBytes supplies. Formatting uses the shared
     * dateTimeFormat with the JVM's default time zone.
     */
    public final void setDateTimeTag(long time, int tag) {
        ExifEntry entry = getOrCreateEntry(tag);
        if (entry == null) return;
        entry.type = 2;
        entry.count = 20;

        Date date = new Date(time);
        final String dateStr = dateTimeFormat.format(date);
        byte[] dateStrBytes;
        try {
            // The platform charset is used only if UTF-8 is reported unsupported; the digits and
            // separators produced are ASCII either way.
            dateStrBytes = dateStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException uee) {
            dateStrBytes = dateStr.getBytes();
        }

        byte[] dateBytes = zeroBytes(20);
        // At most 20 bytes are copied, so a longer string is cut rather than overflowing the
        // array.
        System.arraycopy(dateStrBytes, 0, dateBytes, 0, (dateStrBytes.length < 20) ? dateStrBytes.length : 20);
        entry.data = dateBytes;
    }

    /**
     * Writes one IFD at baseOffset, its position measured from the start of the TIFF header. The
     * layout is a table of a 2-byte count, 12 bytes per entry and a 4-byte next-IFD pointer,
     * followed by a value area that holds out-of-line data and nested sub-IFDs. A null or empty
     * list returns an empty array.
     */
    public final byte[] writeEntries(List<ExifEntry> entries, int baseOffset, boolean appendThumbnail) {
        if (entries == null) {
            return new byte[0];
        }
        int size = entries.size();
        if (size == 0) {
            return new byte[0];
        }

        // The 4-byte next-IFD pointer stays zero unless a thumbnail IFD is chained after this one.
        int headerOffset = 2 + 4; // sizeof(Short) [size], sizeof(Integer) [nextIfd]
        int entriesSize = 12 * size;

        // 2 entry count, 4 next ifd pointer
        byte[] entryData = zeroBytes(headerOffset + entriesSize);

        ByteOrderIo.writeValue(entryData, size, 2, 0, littleEndian);

        ByteArrayOutputStream valueStream = new ByteArrayOutputStream(256);

        int entryDataOffset = 0;

        for (int i = 0; i < size; i++) {

            ExifEntry entry = entries.get(i);
            // entries follow the 2-byte entry count
            int entryOffset = 2 + i * 12;
            ByteOrderIo.writeValue(entryData, entry.tag, 2, entryOffset, littleEndian);
            ByteOrderIo.writeValue(entryData, entry.type, 2, entryOffset+2, littleEndian);
            ByteOrderIo.writeValue(entryData, entry.count, 4, entryOffset+4, littleEndian);

            if (entry.inlineValue != null) {
                System.arraycopy(entry.inlineValue, 0, entryData, entryOffset+8, 4);
            } else if (entry.data != null) {
                // Out-of-line values follow the table in the order they are met: with baseOffset 8
                // and 3 entries, the first sits at 8 + 6 + 36 + 0 = 50, and each later one comes
                // after the previous value's length.
                int newOffset = baseOffset + headerOffset + entriesSize + entryDataOffset;
                ByteOrderIo.writeValue(entryData, newOffset, 4, entryOffset+8, littleEndian);
                valueStream.write(entry.data, 0, entry.data.length);
                entryDataOffset += entry.data.length;
            } else if (entry.subEntries != null) {
                int newOffset = baseOffset + headerOffset + entriesSize + entryDataOffset;
                // A sub-IFD is written with its own final position as its base, so the offsets
                // inside it also count from the TIFF header; an empty result leaves this field's
                // value zero and adds nothing to the value area.
                byte[] ifdData = writeEntries(entry.subEntries, newOffset, false);
                if (ifdData.length == 0) continue;
                ByteOrderIo.writeValue(entryData, newOffset, 4, entryOffset+8, littleEndian);
                valueStream.write(ifdData, 0, ifdData.length);
                entryDataOffset += ifdData.length;
            }
        }

        byte[] valueData = valueStream.toByteArray();

        byte[] thumbnailIfd = null;
        if (appendThumbnail && thumbnailEntries != null && thumbnailData != null) {
            int newOffset = baseOffset + headerOffset + entriesSize + entryDataOffset;
            // headerOffset + entriesSize - 4 is the next-IFD pointer slot after the last entry; it
            // is set to where the thumbnail IFD begins, right after the value area.
            ByteOrderIo.writeValue(entryData, newOffset, 4, headerOffset + entriesSize-4, littleEndian);
            thumbnailIfd = writeEntries(thumbnailEntries, newOffset, false);
            int thumbnailOffset = newOffset + thumbnailIfd.length;
            // Every 12-byte entry of the thumbnail IFD's table with tag 0x0201 is pointed at the
            // bytes following the thumbnail IFD, where thumbnailData is appended.
            for (int i = 2; i < 2 + 12 * thumbnailEntries.size(); i += 12) {
                int tag = ByteOrderIo.readValue(thumbnailIfd, i, 2, littleEndian);
                if (tag == 0x0201) {
                    ByteOrderIo.writeValue(thumbnailIfd, thumbnailOffset, 4, i+8, littleEndian);
                }
            }
        }

        // The output order matches the offsets computed above: table, value area, then the
        // thumbnail IFD and its bytes.
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        output.write(entryData, 0, entryData.length);
        output.write(valueData, 0, valueData.length);
        if (appendThumbnail && thumbnailIfd != null && thumbnailData != null) {
            output.write(thumbnailIfd, 0, thumbnailIfd.length);
            output.write(thumbnailData, 0, thumbnailData.length);
        }

        return output.toByteArray();
    }
}
