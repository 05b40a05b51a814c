/*
 * Collects helpers for dialogs and item screens. They are a task that closes either the use dialog
 * or the equip menu, a code-to-colour lookup, a small printf-style formatter with two-decimal
 * floats, and a binary reader that builds an image plus its SpriteFrameSet from a stream. The
 * reader passes any failure out unchanged through rethrow, so callers receive the original
 * exception.
 */
package game;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

public class DialogHelper implements Task
{

    private InventoryScreen screen;

    DialogHelper(final InventoryScreen screen) {
        this.screen = screen;
    }

    /**
     * When the use dialog is open, a run only clears the flag. Otherwise the equip menu is
     * deactivated and attached to the game menu.
     */
    @Override
    public final void execute() {
        if (!this.screen.useDialogOpen) {
            EquipMenu.instance.sliding = false;
            EquipMenu.instance.attach(GameMenu.instance);
        } else {
            this.screen.useDialogOpen = false;
        }
    }

    /**
     * Codes 1 to 5 each map to their own RGB colour. Any other code, including 0 and negative
     * values, gets the default colour.
     */
    public static int colorForCode(final byte b) {
        switch (b) {
            case 1: {
                return 13467442;
            }
            case 2: {
                return 12632256;
            }
            case 3: {
                return 16766720;
            }
            case 4: {
                return 15066338;
            }
            case 5: {
                return 12186367;
            }
            default: {
                return 3355443;
            }
        }
    }

    /**
     * Rounds the magnitude half up to hundredths in a long, then prints the sign, whole and
     * fractional parts. Example:
     * 3.14159 becomes 314.659, truncated to 314, printed as 3.14; 2.5 becomes 250, printed as
     * 2.50.
     */
    private static String formatTwoDecimals(final float number, final int digits) {
        final long hundredths = (long)(Math.abs(number) * 100.0f + 0.5f);
        final long whole = hundredths / 100L;
        final long fraction = hundredths % 100L;
        final StringBuffer sb = new StringBuffer();
        if (number < 0.0f && hundredths != 0L) {
            sb.append('-');
        }
        sb.append(whole);
        sb.append('.');
        final String value = String.valueOf(fraction);
        // Left-pads a one-digit remainder, so 5 becomes "05".
        for (int length = value.length(); length < 2; ++length) {
            sb.append('0');
        }
        sb.append(value);
        return sb.toString();
    }

    /**
     * Accepts one argument only. %% yields %, while %d, %s and %f consume the argument; any later
     * placeholder is copied literally. Example: "%d of %d" with 3 gives "3 of %d". A lone trailing
     * % is copied as is, and a null pattern returns null.
     */
    public static String formatString(final String pattern, final Object argument) {
        final Object[] args = { argument };
        if (pattern == null) {
            return null;
        }
        final StringBuffer sb = new StringBuffer();
        int argIndex;
        int pos = argIndex = 0;
        while (pos < pattern.length()) {
            final char ch = pattern.charAt(pos);
            if (ch == '%' && pos + 1 < pattern.length()) {
                final char next = pattern.charAt(pos + 1);
                if (next == '%') {
                    sb.append('%');
                    pos += 2;
                    continue;
                }
                // The argument is already used, so only the % is copied, and the following
                // character is copied on its own pass.
                if (argIndex >= args.length) {
                    sb.append(ch);
                    ++pos;
                    continue;
                }
                // The argument is taken before the letter is checked. An unknown letter such as %x
                // still uses it up, and any later placeholders print literally.
                final Object arg = args[argIndex++];
                switch (next) {
                    case 'd': {
                        if (arg instanceof Integer) {
                            sb.append((int)arg);
                        }
                        else if (arg instanceof Long) {
                            sb.append((long)arg);
                        }
                        else {
                            sb.append(arg.toString());
                        }
                        pos += 2;
                        continue;
                    }
                    case 's': {
                        // A null argument prints the text "null" here.
                        sb.append((arg != null) ? arg.toString() : "null");
                        pos += 2;
                        continue;
                    }
                    case 'f': {
                        if (arg instanceof Float) {
                            // Float and Double values go through the two-decimal formatter. Other
                            // types print via toString, so an Integer 7 prints 7, not 7.00.
                            sb.append(DialogHelper.formatTwoDecimals((float)arg, 2));
                        }
                        else if (arg instanceof Double) {
                            sb.append(DialogHelper.formatTwoDecimals((float)(double)arg, 2));
                        }
                        else {
                            sb.append(arg.toString());
                        }
                        pos += 2;
                        continue;
                    }
                    default: {
                        // Unknown letter: only the % is copied, and the letter follows on the next
                        // pass.
                        sb.append(ch);
                        ++pos;
                        continue;
                    }
                }
            }
            else {
                sb.append(ch);
                ++pos;
            }
        }
        return sb.toString();
    }

    /**
     * Reads, in order: an int byte count and that many image bytes; a signed byte count of part
     * records, five bytes each; a short frame count; for each frame, a byte tile count followed,
     * per tile, by two shorts, a flag byte and two booleans; then an unsigned byte sequence length
     * and that many shorts. Returns {Image, SpriteFrameSet}.
     */
    public static Object[] readSpriteData(final DataInputStream in) {
        try {
            final byte[] imageBytes = new byte[in.readInt()];
            in.readFully(imageBytes);
            final Image image = Image.createImage(imageBytes, 0, imageBytes.length);
            final SpriteFrameSet frameSet = new SpriteFrameSet();
            final byte partCount = in.readByte();
            frameSet.partDefs = new StateRecord[partCount];
            for (int i = 0; i < partCount; ++i) {
                frameSet.partDefs[i] = new StateRecord();
                frameSet.partDefs[i].kind = in.readByte();
                // Masking with 0xFF keeps these four fields in 0..255 rather than the signed range
                // -128..127.
                frameSet.partDefs[i].srcX = (in.readByte() & 0xFF);
                frameSet.partDefs[i].srcY = (in.readByte() & 0xFF);
                frameSet.partDefs[i].width = (in.readByte() & 0xFF);
                frameSet.partDefs[i].height = (in.readByte() & 0xFF);
            }
            final short frameCount = in.readShort();
            frameSet.frameDefs = new MapData[frameCount];
            for (int j = 0; j < frameCount; ++j) {
                frameSet.frameDefs[j] = new MapData();
                final byte tileCount = in.readByte();
                frameSet.frameDefs[j].partX = new short[tileCount];
                frameSet.frameDefs[j].partY = new short[tileCount];
                frameSet.frameDefs[j].partKinds = new byte[tileCount];
                frameSet.frameDefs[j].visited = new boolean[tileCount];
                frameSet.frameDefs[j].flipped = new boolean[tileCount];
                for (int k = 0; k < tileCount; ++k) {
                    frameSet.frameDefs[j].partX[k] = in.readShort();
                    frameSet.frameDefs[j].partY[k] = in.readShort();
                    frameSet.frameDefs[j].partKinds[k] = in.readByte();
                    // flipped is read before visited, so the stream must store them in that
                    // order.
                    frameSet.frameDefs[j].flipped[k] = in.readBoolean();
                    frameSet.frameDefs[j].visited[k] = in.readBoolean();
                }
            }
            // This length is read unsigned, so the sequence can hold up to 255 entries. The signed
            // counts above turn negative past 127, and array creation then throws.
            final short[] sequence = new short[in.readUnsignedByte()];
            for (int l = 0; l < sequence.length; ++l) {
                sequence[l] = in.readShort();
            }
            frameSet.sequence = sequence;
            return new Object[] { image, frameSet };
        } catch (Throwable thrown) {
            // An IOException from a truncated stream reaches the caller as itself rather than
            // wrapped.
            throw rethrow(thrown);
        }
    }

    // passes checked exceptions through without declaring them
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
