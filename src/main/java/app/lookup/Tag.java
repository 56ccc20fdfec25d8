/*
 * Per-channel bytes, two for each channel, so four channels give 8 bytes.
 */
package app.lookup;

public class Tag {

    public static int flag;

    public byte[] bytes;

    public Tag(int channels) {
        this.bytes = new byte[channels * 2];
    }
}
