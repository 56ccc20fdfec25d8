/*
 * Holds a binary record made of a 15-byte header followed by variable-length entries. The
 * byte-array constructor parses it with bounds checks, and toBytes lays it out again. Header bytes
 * are signature 0-3, version 4-7, length 8-11, entry count 12-13 and flags 14. Each entry holds a
 * 4-byte length, a 9-byte date, a pen type byte, 2-byte group and status, a reference count byte
 * and 5 bytes per reference. Next come a 2-byte extra tag, four slot bytes when that tag is 49472,
 * 3-byte value info, 8 bytes per tag, a 2-byte data size and the data.
 */
package app.lookup;

public class SignatureData {

    public RecordHeader header;
    public EntryList entries;

    public SignatureData(RecordHeader header, EntryList entries) {
        this.header = header;
        this.entries = entries;
    }

    public SignatureData(byte[] data) {
        int flag = Tag.flag;
        int count;
        // Rejects input shorter than the 15 header bytes before any field is read.
        checkRange(data, 0, 15);
        int entryCount = ByteUtils.readShort(data, 12);
        RecordHeader header = new RecordHeader();
        System.arraycopy(data, 0, header.signature, 0, 4);
        System.arraycopy(data, 4, header.version, 0, 4);
        System.arraycopy(data, 8, header.length, 0, 4);
        System.arraycopy(data, 12, header.entryCount, 0, 2);
        header.flags = data[14];
        // Entries start right after the fixed header.
        int offset = 15;
        EntryList entryList = new EntryList(entryCount);
        int index = 0;
        boolean checkIndex;
        if (flag != 0) {
            Asn1Object.counter++;
            checkIndex = false;
        } else {
            checkIndex = true;
        }
        // With Tag.flag zero, the loop runs once per entry count read from bytes 12-13.
        while (!checkIndex || index < entryCount) {
            checkIndex = true;
            checkRange(data, offset, 19);
            Entry entry = new Entry();
            entry.fields = new EntryFields();
            System.arraycopy(data, offset, entry.fields.length, 0, 4);
            System.arraycopy(data, offset + 4, entry.fields.date, 0, 9);
            entry.fields.penType = data[offset + 13];
            System.arraycopy(data, offset + 14, entry.fields.group, 0, 2);
            System.arraycopy(data, offset + 16, entry.fields.status, 0, 2);
            // The count is a signed byte, so values above 127 turn negative, and the following
            // checkRange then rejects them because its length goes below zero.
            byte refCount = data[offset + 18];
            // Covers 5 bytes per reference plus the 2-byte extra tag that follows.
            checkRange(data, offset + 19L, 5L * refCount + 2);
            EntryRefs refs = new EntryRefs(refCount);
            int refIndex = 0;
            boolean checkRef = flag == 0;
            while (!checkRef || refIndex < refCount) {
                checkRef = true;
                EntryRef item = refs.items[refIndex];
                item.kind = data[offset + 19 + 5 * refIndex];
                System.arraycopy(data, offset + 20 + 5 * refIndex, item.first, 0, 2);
                System.arraycopy(data, offset + 22 + 5 * refIndex, item.second, 0, 2);
                refIndex++;
            }
            entry.fields.refs = refs;
            // The extra tag sits right after the references. Only the value 49472 brings the four
            // slot bytes, which sets slotCount and adj to 4.
            int extraTag = ByteUtils.readShort(data, offset + 19 + (5 * refCount));
            EntryExtra extra = new EntryExtra();
            System.arraycopy(data, (offset + 19) + (5 * refCount), extra.tag, 0, 2);
            int slotCount = 0;
            int adj = 0;
            if (extraTag == 49472) {
                Slot slotA = new Slot();
                Slot slotB = new Slot();
                Slot slotC = new Slot();
                Slot slotD = new Slot();
                checkRange(data, offset + 21 + 5L * refCount, 4);
                slotA.kind = data[offset + 21 + 5 * refCount];
                slotB.kind = data[offset + 22 + 5 * refCount];
                slotC.kind = data[offset + 23 + 5 * refCount];
                slotD.kind = data[offset + 24 + 5 * refCount];
                extra.slots = new Slot[4];
                extra.slots[0] = slotA;
                extra.slots[1] = slotB;
                extra.slots[2] = slotC;
                extra.slots[3] = slotD;
                slotCount = 4;
                adj = 4;
            }
            entry.fields.extra = extra;
            checkRange(data, (offset + 18 + 1 + (5L * refCount) + 2) + adj, 3);
            System.arraycopy(data, (offset + 18 + 1 + (5 * refCount) + 2) + adj, entry.fields.valueInfo, 0, 3);
            // The three value-info bytes get a zero fourth byte so readInt can read them as a
            // four-byte value.
            byte[] valueBytes = new byte[4];
            valueBytes[3] = 0;
            valueBytes[0] = entry.fields.valueInfo[0];
            valueBytes[1] = entry.fields.valueInfo[1];
            valueBytes[2] = entry.fields.valueInfo[2];
            int valLen = ByteUtils.readInt(valueBytes, 0);
            // Worked offsets for two references with slots: references at offset+19 to +28, extra
            // tag at +29, slots at +31 to +34, value info at +35, tags from +38.
            int tagOffset = ((((offset + 18) + 1) + (5 * refCount)) + 2) + adj + 3;
            checkRange(data, tagOffset, 8L * valLen);
            // The data-size field follows the tag area of valLen * slotCount * 2 bytes; with
            // valLen 1 and four slots it sits 8 bytes after tagOffset, at offset+46 in the
            // example.
            int dataOffset = (valLen * slotCount * 2) + tagOffset;
            checkRange(data, dataOffset, 2);
            // checkRange on the next line rejects a negative count as well as data running past
            // the array.
            count = ByteUtils.readShort(data, dataOffset);
            checkRange(data, dataOffset + 2L, count);
            entry.value = new EntryValue(count);
            TagList tagList = new TagList(valLen);
            System.arraycopy(data, tagOffset + (valLen * slotCount * 2), entry.value.sizeBytes, 0, 2);
            int tagIndex = 0;
            boolean checkTag = flag == 0;
            while (!checkTag || tagIndex < valLen) {
                checkTag = true;
                Tag tag = new Tag(slotCount);
                System.arraycopy(data, tagOffset + (tagIndex * 8), tag.bytes, 0, 8);
                tagList.tags[tagIndex] = tag;
                tagIndex++;
            }
            if (count != 0) {
                System.arraycopy(data, dataOffset + 2, entry.value.data, 0, count);
            }
            entry.value.tags = tagList;
            entryList.entries[index] = entry;
            // The next entry starts right after this entry's data, so offset+48+count in the
            // example.
            offset = dataOffset + 2 + count;
            index++;
        }
        this.header = header;
        this.entries = entryList;
    }

    /**
     * Uses long arithmetic so offset + length cannot wrap around before it is compared with the
     * array size.
     */
    private static void checkRange(byte[] data, long offset, long length) {
        if (offset < 0 || length < 0 || offset + length > data.length) {
            throw new IllegalArgumentException("record data out of range");
        }
    }

    /**
     * Serializes the header and all entries. Returns {3, 1} when an entry's extra tag
     * is not 49472.
     */
    public byte[] toBytes() {
        int flag = Tag.flag;
        RecordHeader header = this.header;
        int length = ByteUtils.toInt(header.length);
        int entryCount = ByteUtils.toInt(header.entryCount);
        // The output buffer has exactly the length stored in the header. If the entries add up to
        // more, the copy into it throws IndexOutOfBoundsException.
        byte[] buffer = new byte[length];
        System.arraycopy(header.signature, 0, buffer, 0, 4);
        System.arraycopy(header.version, 0, buffer, 4, 4);
        System.arraycopy(header.length, 0, buffer, 8, 4);
        System.arraycopy(header.entryCount, 0, buffer, 12, 2);
        buffer[14] = header.flags;
        int position = 15;
        int entryIndex = 0;
        boolean checkIndex = flag == 0;
        nextEntry:
        while (true) {
            if (checkIndex && entryIndex >= entryCount) {
                if (Asn1Object.counter != 0) {
                    flag++;
                    Tag.flag = flag;
                }
                return buffer;
            }
            checkIndex = true;
            // Each entry is built in its own array sized by its stored length and copied into the
            // buffer afterwards.
            Entry entry = this.entries.entries[entryIndex];
            EntryFields fields = entry.fields;
            EntryValue value = entry.value;
            int recordLen = ByteUtils.toInt(fields.length);
            byte[] record = new byte[recordLen];
            System.arraycopy(fields.length, 0, record, 0, 4);
            System.arraycopy(fields.date, 0, record, 4, 9);
            record[13] = fields.penType;
            System.arraycopy(fields.group, 0, record, 14, 2);
            System.arraycopy(fields.status, 0, record, 16, 2);
            EntryRefs refs = fields.refs;
            record[18] = refs.count;
            byte refCount = refs.count;
            int refIndex = 0;
            boolean checkRef = flag == 0;
            // With Tag.flag zero, each pass first sees checkRef true with refIndex below the
            // count, clears it and writes that reference in the else branch. The loop goes on
            // until all references are written and only then reaches the extra tag.
            while (true) {
                if (checkRef) {
                    if (refIndex < refCount) {
                        checkRef = false;
                        continue;
                    }
                    System.arraycopy(fields.extra.tag, 0, record, 19 + (5 * refCount), 2);
                    int extraTag = ByteUtils.toInt(fields.extra.tag);
                    if (flag == 0) {
                        if (extraTag != 49472) {
                            return new byte[]{3, 1};
                        }
                        // The slot bytes and value info go to 21+5n and 25+5n for n references,
                        // mirroring the parser offsets.
                        record[21 + (5 * refCount)] = fields.extra.slots[0].kind;
                        record[22 + (5 * refCount)] = fields.extra.slots[1].kind;
                        record[23 + (5 * refCount)] = fields.extra.slots[2].kind;
                        record[24 + (5 * refCount)] = fields.extra.slots[3].kind;
                        System.arraycopy(fields.valueInfo, 0, record, 25 + (5 * refCount), 3);
                        int valLen = ByteUtils.toInt(fields.valueInfo);
                        for (int tagIndex = 0; tagIndex < valLen; tagIndex++) {
                            Tag tag = value.tags.tags[tagIndex];
                            if (extraTag != 49472) {
                                return new byte[]{3, 2};
                            }
                            // Each tag's 8 bytes are written as four 2-byte pieces from 28+5n+8i;
                            // for n = 2 and i = 0 that is 38 to 45.
                            System.arraycopy(tag.bytes, 0, record, 28 + (5 * refCount) + (8 * tagIndex), 2);
                            System.arraycopy(tag.bytes, 2, record, 30 + (5 * refCount) + (8 * tagIndex), 2);
                            System.arraycopy(tag.bytes, 4, record, 32 + (5 * refCount) + (8 * tagIndex), 2);
                            System.arraycopy(tag.bytes, 6, record, 34 + (5 * refCount) + (8 * tagIndex), 2);
                        }
                        // The data size follows the last tag, and the data comes 2 bytes after it,
                        // matching offsets 46 and 48 in the parse example.
                        System.arraycopy(value.sizeBytes, 0, record, 28 + (5 * refCount) + (8 * valLen), 2);
                        int outputSize = ByteUtils.toInt(value.sizeBytes);
                        if (outputSize != 0) {
                            System.arraycopy(value.data, 0, record, 28 + (5 * refCount) + (8 * valLen) + 2, outputSize);
                        }
                        // Appends the whole record at the running position and moves past it.
                        System.arraycopy(record, 0, buffer, position, recordLen);
                        position += recordLen;
                        entryIndex++;
                        continue nextEntry;
                    }
                    refIndex = extraTag;
                } else {
                    record[19 + (5 * refIndex)] = refs.items[refIndex].kind;
                    System.arraycopy(refs.items[refIndex].first, 0, record, 20 + (5 * refIndex), 2);
                    System.arraycopy(refs.items[refIndex].second, 0, record, 22 + (5 * refIndex), 2);
                }
                refIndex++;
                checkRef = true;
            }
        }
    }
}
