/*
 * Static helpers shared across the game: whole-degree fixed-point trigonometry built from one
 * quarter-wave table, random numbers, rectangle tests, an integer square root, record-store
 * persistence, number and duration formatting, clipped image drawing and resource lookup. The
 * static initializer fills the cosine and tangent tables from sinTable, and Java class
 * initialization runs it before sin, cos or atan2 can read them. The byte and string helpers sit
 * on saveRecord and loadRecord, which always use record 1 of a named store, so each store holds a
 * single value.
 */
package game;

import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameUtil
{
    private static Random random;
    /**
     * Holds 91 entries indexed by whole degree 0..90, scaled so that the 90-degree entry is 1024;
     * sin and cos return values on that scale.
     */
    private static short[] sinTable;
    private static short[] cosTable;
    private static int[] tanTable;
    private static Class resourceClass;

    static
    {
        random = new Random();
        GameUtil.sinTable = new short[] 
        { 
        	0, 18, 36, 54, 71, 89, 107, 125,143, 160, 
        	178, 195, 213, 230, 248, 265, 282, 299,316, 333, 
        	350, 367, 384, 400, 416, 433, 449, 465, 481, 496,
            512, 527, 543, 558, 573, 587, 602, 616, 630, 644,
            658, 672, 685, 698, 711, 724, 737, 749, 761, 773,
            784, 796, 807, 818, 828, 839, 849, 859, 868, 878,
            887, 896, 904, 912, 920, 928, 935, 943, 949, 956,
            962, 968, 974, 979, 984, 989, 994, 998, 1002, 1005,
            1008, 1011, 1014, 1016, 1018, 1020, 1022, 1023, 1023, 1024,
            1024
        };
        
        GameUtil.cosTable = new short[91];
        GameUtil.tanTable = new int[91];
        // cosTable mirrors sinTable (cos i = sin(90 - i)). tanTable holds sin*1024/cos, with
        // Integer.MAX_VALUE at 90 where the cosine entry is 0. At 45 both entries are 724, so the
        // tangent is 1024.
        for (int i = 0; i <= 90; ++i)
        {
        	GameUtil.cosTable[i] = GameUtil.sinTable[90 - i];
        	GameUtil.tanTable[i] = ((GameUtil.cosTable[i] == 0) ? Integer.MAX_VALUE : ((GameUtil.sinTable[i] << 10) / 
            GameUtil.cosTable[i]));
        }
    }

    public static int sin(int angle)
    {
        // Folds the angle into the first quadrant by symmetry. Example: 150 reads sinTable[30] =
        // 512, and 200 returns -sinTable[20].
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < 90)
        {
            return GameUtil.sinTable[angle];
        }
        if (angle >= 90 && angle < 180)
        {
            return GameUtil.sinTable[180 - angle];
        }
        if (angle >= 180 && angle < 270)
        {
            return -GameUtil.sinTable[angle - 180];
        }
        return -GameUtil.sinTable[360 - angle];
    }

    public static int cos(int angle)
    {
        // Same folding as sin with cosine signs. Example: 120 returns -cosTable[60], which is
        // -512.
        angle = normalizeAngle(angle);
        if (angle >= 0 && angle < 90)
        {
            return GameUtil.cosTable[angle];
        }
        if (angle >= 90 && angle < 180)
        {
            return -GameUtil.cosTable[180 - angle];
        }
        if (angle >= 180 && angle < 270)
        {
            return -GameUtil.cosTable[angle - 180];
        }
        return GameUtil.cosTable[360 - angle];
    }

    public static final int atan2(int x, int y)
    {
        // x is the horizontal component. The method finds the smallest table angle whose tangent
        // reaches |y/x|*1024, then mirrors it into the quadrant given by the signs. Example: x
        // -100, y 100 gives ratio 1024, angle 45, result 135. When x is 0 the result is 90 for
        // positive y and 270 otherwise.
        int result;
        if (x == 0)
        {
            if (y <= 0)
            {
                result = 270;
            }
            else
            {
                result = 90;
            }
        }
        else
        {
            // Integer division truncates here; abs drops the sign, and the quadrant is restored
            // below.
            int ratio = Math.abs((y << 10) / x);
            int angle = 0;
            for (int i = 0; i <= 90; ++i)
            {
                if (GameUtil.tanTable[i] >= ratio)
                {
                    angle = i;
                    break;
                }
            }
            result = angle;
            if (y >= 0 && x < 0)
            {
                result = 180 - angle;
            }
            if (y < 0 && x < 0)
            {
                result = 180 + angle;
            }
            if (y < 0 && x >= 0)
            {
                result = 360 - angle;
            }
        }
        return result;
    }

        public static String formatDuration(int seconds)
        {
            // Splits the total into days, hours, minutes and seconds, then zero-pads the last
            // three to two digits. Example: 90061 gives "1n 01:01:01". Negative hour, minute and
            // second parts are clamped to 0, but days are not.
            int d = seconds / 86400;
            int rest = seconds % 86400;
            int h = rest / 3600;
            rest %= 3600;
            int m = rest / 60;
            int second = rest % 60;

            if (second < 0)
            {
                second = 0;
            }
            if (m < 0)
            {
                m = 0;
            }
            if (h < 0)
            {
                h = 0;
            }
            return d + "n " + ((h >= 10) ? "" : "0") + h + ":" + ((m >= 10) ? "" : "0")
            + m + ":" + ((second >= 10) ? "" : "0") + second;
        }

        public static final int normalizeAngle(int angle)
        {
            // Adjusts only once in each direction, so input must lie in -360..719 to land in
            // 0..359.
            if (angle >= 360)
            {
                angle -= 360;
            }
            if (angle < 0)
            {
                angle += 360;
            }
            return angle;
        }

    public static int randomInRange(int min, int max)
    {
        // nextInt(n) is half-open, so the result runs from min to max-1; max must exceed min or
        // nextInt throws.
        return min + GameUtil.random.nextInt(max - min);
    }

    public static int randomInt(int limit)
    {
        // nextInt() may be negative and % keeps the sign, so the result lies strictly between
        // -limit and limit.
        return GameUtil.random.nextInt() % limit;
    }

    public static boolean hasAlpha(int color)
    {
        // True when any of the top eight bits is set, which for a 0xAARRGGBB value means a nonzero
        // alpha byte.
        return color >> 24 != 0;
    }

    public static boolean isPointInRect(int px, int py, int rx, int ry, int rw, int rh)
    {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not.
        return px >= rx && px < rx + rw && py >= ry && py < ry + rh;
    }

    public static boolean rectsIntersect(int aLeft, int aTop, int aW, int aH, int bLeft, int bTop, int bW, int bH)
    {
        // Comparisons are inclusive, so rectangles that only share an edge count as intersecting.
        return aLeft + aW >= bLeft && aLeft <= bLeft + bW && aTop + aH >= bTop && aTop <= bTop + bH;
    }

    public static int sqrt(int value)
    {
        // Non-positive input returns 0. Example: 100 goes 50, 26, 14, 10, 10 and stops.
        if (value <= 0)
        {
            return 0;
        }
        if (value == 1)
        {
            return 1;
        }
        int root = (value + 1) / 2;
        int previous;
        // Newton iteration until the estimate changes by at most one
        do
        {
            previous = root;
            root = root / 2 + value / (root << 1);
        }
        while (Math.abs(previous - root) > 1);

        return root;
    }

    public static final byte[] loadRecord(final String name)
    {
        try
        {
            // Opens without creating the store; a missing store or any failure yields null.
            final RecordStore openRecordStore = RecordStore.openRecordStore(name, false);
            try
            {
                return openRecordStore.getRecord(1);
            }
            finally
            {
                openRecordStore.closeRecordStore();
            }
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public static void saveByte(String name, int v)
    {
        saveRecord(new byte[] { (byte)v }, name);
    }

    public static void saveString(String name, String v)
    {
        saveRecord(v.getBytes(), name);
    }

    public static String loadString(String name)
    {
        // A missing store reads as an empty string.
        byte[] binary = loadRecord(name);
        if (binary == null)
        {
            return "";
        }
        return new String(binary);
    }

    public static int loadByte(String name)
    {
        // A missing store gives -1; otherwise the first byte is returned as a signed value.
        byte[] binary = loadRecord(name);
        if (binary == null)
        {
            return -1;
        }
        return binary[0];
    }

    public static final void saveRecord(final byte[] data, final String name)
    {
        // Creates the store if needed. The first save adds a record, which is record 1 in a fresh
        // store, and later saves overwrite record 1. Null data only creates the store, and all
        // failures are ignored.
        try
        {
            final RecordStore open = RecordStore.openRecordStore(name, true);
            try
            {
                if (data != null)
                {
                    if (open.getNumRecords() == 0)
                    {
                        open.addRecord(data, 0, data.length);
                    }
                    else
                    {
                        open.setRecord(1, data, 0, data.length);
                    }
                }
            }
            finally
            {
                open.closeRecordStore();
            }
        }
        catch (Exception ex)
        {
            String message = "[y] save rms '" + name + "' error!";
        }
    }

    public static final int readShort(int offset, byte[] data)
    {
        // Reads big-endian unsigned 16 bits: bytes 0x01, 0x02 give 258. offset + 1 must be inside
        // data.
        int high = data[offset];
        int low = data[offset + 1];
        return (high & 0xff) << 8 | (low & 0xff);
    }

    public static void deleteAllRecords()
    {
        // Deletes every record store this suite can list, and stops silently at the first failure.
        try
        {
            String[] stores = RecordStore.listRecordStores();
            if (stores == null)
            {
                return;
            }
            for (int i = 0; i < stores.length; i++)
            {
                RecordStore.deleteRecordStore(stores[i]);
            }
        }
        catch (Exception ex) { }
    }

    public static ScrollState stepOscillator(ScrollState os, int bound)
    {
        // Moves the offset by direction each call. Going down it turns once |offset| exceeds
        // bound; going up it turns once offset exceeds 5. Example with bound 3 from 0: it reaches
        // -4, turns, rises to 6 and turns again. It mutates os and returns the same object.
        os.offset += os.direction;
        if (os.direction == -1 && Math.abs(os.offset) > bound)
        {
            os.direction = -os.direction;
        }
        if (os.direction == 1 && os.offset > 5)
        {
            os.direction = -os.direction;
        }
        return os;
    }

    public static String formatThousands(long x)
    {
        // Inserts '.' between groups of three digits and zero-pads the inner groups. Examples:
        // 1234567 becomes "1.234.567", 1005 becomes "1.005", and 0 becomes "0". limit only caps
        // the loop above the number of groups needed.
        String s = "";
        long limit = x / 1000L + 1L;
        int i = 0;
        while (i < limit)
        {
            if (x < 1000L)
            {
                s = String.valueOf(x) + s;
                break;
            }

            long group = x % 1000L;
            if (group == 0L)
            {
                s = ".000" + s;
            }
            else if (group < 10L)
            {
                s = ".00" + String.valueOf(group) + s;
            }
            else if (group < 100L)
            {
                s = ".0" + String.valueOf(group) + s;
            }
            else
            {
                s = "." + String.valueOf(group) + s;
            }
            x /= 1000L;
            i++;
        }

        return s;
    }

    public static void drawImageRegion(Graphics g, Image img, int srcX, int srcY, int w, int h,
                                           int transform, int screenX, int screenY, int anchor)
    {
        // Shrinks w and h so the region stays inside the image, never below 1, before handing it
        // to drawRegion.
        if (srcX + w > img.getWidth())
        {
            w = img.getWidth() - srcX;
            if (w <= 0)
            {
                w = 1;
            }
        }
        if (srcY + h > img.getHeight())
        {
            h = img.getHeight() - srcY;
            if (h <= 0)
            {
                h = 1;
            }
        }
        g.drawRegion(img, srcX, srcY, w, h, transform, screenX, screenY, anchor);
    }

    public static InputStream openResource(String path)
    {
        // A null path yields null. A relative path is tried first from the resource root with a
        // leading slash, and then as given, which Class.getResourceAsStream resolves against
        // GameUtil's package.
        if (path == null)
        {
            return null;
        }
        if (!path.startsWith("/"))
        {
            InputStream is = GameUtil.class.getResourceAsStream("/" + path);
            if (is != null)
            {
                return is;
            }
        }
        return GameUtil.class.getResourceAsStream(path);
    }

    }
