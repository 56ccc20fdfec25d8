/*
 * Value bytes and their size, the size kept as two little-endian bytes.
 */
package app.lookup;

public class EntryValue {

    public byte[] sizeBytes;
    public byte[] data;
    public TagList tags;

    public EntryValue(int size) {
        this.sizeBytes = ByteUtils.toBytes(size, 2);
        this.data = new byte[size];
    }
}
