/*
 * Loads a bundle of named images from a resource path or a byte array and gives them out by name.
 * The layout is an unsigned byte count, then for each entry a name length byte, the name bytes and
 * an unsigned short data length, followed by all image data back to back. Names and the data block
 * are each XOR-decoded with a repeating key. Offsets are running sums of the lengths. getImage
 * searches the names in order and builds an Image from that entry's slice.
 */
package game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageArchive {
    private int count;
    private String[] names;
    private int[] offsets;
    private int[] lengths;
    private byte[] data;
    // XOR key for names and image data
    private byte[] key = new byte[]{'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R'};
    private int keyLength;

    /**
     * Closes the underlying stream after load, which has already closed the DataInputStream around
     * it.
     */
    public ImageArchive(String resourcePath) {
        InputStream is = GameUtil.openResource(resourcePath);
        DataInputStream dis = new DataInputStream(is);
        load(dis);
        try {
            if (is != null) is.close();
        } catch (IOException e) {
        }
    }

    public ImageArchive(byte[] pfData) {
        ByteArrayInputStream bais = new ByteArrayInputStream(pfData);
        DataInputStream dis = new DataInputStream(bais);
        load(dis);
        try {
            bais.close();
        } catch (IOException e) {
        }
    }

    private void load(DataInputStream dis) {
        this.keyLength = this.key.length;
        int runningOffset = 0;
        int totalDataLength = 0;
        try {
            this.count = dis.readUnsignedByte();
            this.names = new String[this.count];
            this.offsets = new int[this.count];
            this.lengths = new int[this.count];
            for (int idx = 0; idx < this.count; idx++) {
                // The name length is read as a signed byte.
                byte[] nameBytes = new byte[dis.readByte()];
                dis.read(nameBytes);
                this.decrypt(nameBytes);
                this.names[idx] = new String(nameBytes);
                // Offsets are cumulative: lengths 100 and 250 give offsets 0 and 100 and a data
                // block of 350 bytes.
                this.offsets[idx] = runningOffset;
                this.lengths[idx] = dis.readUnsignedShort();
                runningOffset += this.lengths[idx];
                totalDataLength += this.lengths[idx];
            }
            this.data = new byte[totalDataLength];
            dis.readFully(this.data);
            // The whole data block is decoded once here, so getImage can slice decoded bytes
            // directly.
            this.decrypt(this.data);
            dis.close();
        } catch (IOException e) {
        }
        try {
            dis.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * XOR is its own inverse: byte i is combined with key[i % keyLength], so the same call would
     * encode as well.
     */
    private void decrypt(byte[] bytes) {
        int dataLen = bytes.length;
        for (int idx = 0; idx < dataLen; idx++) {
            bytes[idx] = (byte) (bytes[idx] ^ this.key[idx % this.keyLength]);
        }
    }

    public final Image getImage(String name) {
        for (int idx = 0; idx < this.count; idx++) {
            // Exact, case-sensitive match; with duplicate names the first entry wins, and an
            // unknown name returns null.
            if (this.names[idx].compareTo(name) == 0) {
                return Image.createImage(this.data, this.offsets[idx], this.lengths[idx]);
            }
        }
        new StringBuffer("[ae] File '").append(name).append("' not found!");
        return null;
    }
}
