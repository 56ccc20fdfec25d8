/*
 * Reads and writes the record's multi-byte numbers; toInt and toBytes use the same byte order as
 * readShort and readInt.
 */
package app.lookup;

/**
 * Little-endian (low byte first) conversions between ints and record bytes.
 */
public class ByteUtils {

    public static int readShort(byte[] data, int offset) {
        return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8;
    }

    public static int readInt(byte[] data, int offset) {
        return readShort(data, offset) | readShort(data, offset + 2) << 16;
    }

    public static int toInt(byte[] bytes) {
        int value = 0;
        // Walks from the last byte down, so index 0 ends up lowest: {0x0B, 0x0A} gives 0x0A0B, and
        // bytes past index 3 shift out.
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = value << 8 | (bytes[i] & 0xFF);
        }
        return value;
    }

    public static byte[] toBytes(int value) {
        return toBytes(value, 4);
    }

    public static byte[] toBytes(int value, int length) {
        byte[] bytes = new byte[length];
        // toBytes(300, 2) gives {0x2C, 0x01}; any higher bytes of value are dropped.
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) (value >> (8 * i));
        }
        return bytes;
    }
}
