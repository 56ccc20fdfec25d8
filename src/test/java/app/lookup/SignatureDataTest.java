/*
 * Builds records byte by byte in their low-byte-first layout, then checks that parsing and writing
 * back reproduces the bytes, that short input is refused, and what an entry with another channel
 * tag writes.
 */
package app.lookup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class SignatureDataTest {

    /**
     * Writes the low length bytes of value, low byte first; write keeps only the low eight bits of
     * each int.
     */
    private static void write(ByteArrayOutputStream out, int value, int length) {
        for (int i = 0; i < length; i++) {
            out.write(value >> (8 * i));
        }
    }

    /** An entry with four channels a point, as a record holds it. */
    private static byte[] entry(int channelTag, byte[] refs, int pointCount, byte[] data) {
        int slots = channelTag == 0xC140 ? 4 : 0;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The entry length counts itself: 24 fixed bytes (length 4, date 9, pen type 1, group 2,
        // status 2, ref count 1, tag 2, point count 3), plus slots, refs, 8 bytes per point, the
        // 2-byte data size and the data. The first entry below comes to 24 + 4 + 5 + 24 + 2 + 5 =
        // 64.
        write(out, 24 + slots + refs.length + 8 * pointCount + 2 + data.length, 4);
        out.writeBytes(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9});
        out.write(2);
        write(out, 0x0A0B, 2);
        write(out, 0x0C0D, 2);
        // Each reference is five bytes, so the count is their total length divided by five.
        out.write(refs.length / 5);
        out.writeBytes(refs);
        write(out, channelTag, 2);
        out.write(new byte[]{1, 2, 3, 4}, 0, slots);
        write(out, pointCount, 3);
        for (int i = 0; i < 8 * pointCount; i++) {
            out.write(i + 16);
        }
        write(out, data.length, 2);
        out.writeBytes(data);
        return out.toByteArray();
    }

    private static byte[] record(byte[]... entries) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (byte[] entry : entries) {
            body.writeBytes(entry);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{0, 'I', 'D', 'S', 0, '0', '2', ' '});
        // The record length adds its 15 header bytes: 4 signature, 4 version, 4 length, 2 entry
        // count and 1 flags.
        write(out, 15 + body.size(), 4);
        write(out, entries.length, 2);
        out.write(0);
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    @Test
    public void recordReadsAndWritesBackTheSameBytes() {
        byte[] bytes = record(
                entry(0xC140, new byte[]{7, 1, 2, 3, 4}, 3, "model".getBytes()),
                entry(0xC140, new byte[0], 2, new byte[0]));

        SignatureData data = new SignatureData(bytes);

        assertEquals(2, data.entries.entries.length);
        // Kind 7 is the first byte of the first reference, and slot 2 reads 3 from the slot bytes
        // {1, 2, 3, 4}.
        assertEquals(7, data.entries.entries[0].fields.refs.items[0].kind);
        assertEquals(3, data.entries.entries[0].fields.extra.slots[2].kind);
        assertArrayEquals(bytes, data.toBytes());
    }

    @Test
    public void shortRecordsAreRefused() {
        byte[] bytes = record(entry(0xC140, new byte[0], 2, "model".getBytes()));

        // Ten bytes are too few for the 15-byte header, and the cut record lacks only its last
        // data byte.
        assertThrows(IllegalArgumentException.class, () -> new SignatureData(new byte[10]));
        byte[] cut = new byte[bytes.length - 1];
        System.arraycopy(bytes, 0, cut, 0, cut.length);
        assertThrows(IllegalArgumentException.class, () -> new SignatureData(cut));
    }

    @Test
    public void otherChannelTagWritesAsThreeOne() {
        SignatureData data = new SignatureData(record(entry(0x1234, new byte[0], 0, "x".getBytes())));

        // For tag 0x1234, the whole written output is expected to be the two bytes 3, 1.
        assertArrayEquals(new byte[]{3, 1}, data.toBytes());
    }
}
