/*
 * The game's text styles. Each static instance pairs one of the platform fonts with a colour, and
 * draws, measures and word-wraps strings with it. Anchors are 0 = left, 1 = right, 2 = centred on
 * x, 3 = centred on x and y. The strings "$" and "#" are drawn as the blinking selection arrows
 * (pointing right and left) that the settings rows put on either side of the selected row.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Fonts {
   private static final int SMALL = Font.SIZE_SMALL;
   private static final int MEDIUM = Font.SIZE_MEDIUM;
   private static final int LARGE = Font.SIZE_LARGE;
   private static final int PLAIN = Font.STYLE_PLAIN;
   private static final int BOLD = Font.STYLE_BOLD;

   // plain text, dark on the light panels
   public static final Fonts normal = new Fonts(PLAIN, MEDIUM, 0x000000);
   public static final Fonts normalFont = normal;
   public static final Fonts regular = normal;
   public static final Fonts font = normal;
   public static final Fonts defaultFont = normal;
   public static final Fonts plainFont = normal;
   public static final Fonts textFont = normal;
   public static final Fonts messageFont = normal;
   public static final Fonts wrapFont = normal;
   public static final Fonts mainFont = normal;
   public static final Fonts measureFont = normal;
   public static final Fonts metrics = normal;
   public static final Fonts body = normal;
   public static final Fonts bodyFont = normal;
   public static final Fonts infoFont = normal;
   public static final Fonts primary = normal;
   public static final Fonts primaryFont = normal;
   public static final Fonts mediumFont = normal;
   public static final Fonts menuFont = new Fonts(BOLD, MEDIUM, 0x000000);
   public static final Fonts symbolFont = new Fonts(BOLD, MEDIUM, 0xC00000);
   // small text
   public static final Fonts small = new Fonts(PLAIN, SMALL, 0x000000);
   public static final Fonts smallFont = small;
   public static final Fonts tiny = small;
   public static final Fonts detail = small;
   public static final Fonts labelFont = small;
   public static final Fonts hintFont = new Fonts(PLAIN, SMALL, 0x505050);
   public static final Fonts secondary = new Fonts(PLAIN, SMALL, 0x303080);
   // titles and headers
   public static final Fonts title = new Fonts(BOLD, LARGE, 0x000000);
   public static final Fonts titleFont = title;
   public static final Fonts largeFont = title;
   public static final Fonts header = new Fonts(BOLD, MEDIUM, 0x000000);
   public static final Fonts headerFont = header;
   public static final Fonts bold = header;
   public static final Fonts nameFont = header;
   // colour variants
   public static final Fonts dim = new Fonts(PLAIN, MEDIUM, 0x808080);
   public static final Fonts dimFont = dim;
   public static final Fonts lowTierFont = dim;
   public static final Fonts highlight = new Fonts(BOLD, MEDIUM, 0xD04000);
   public static final Fonts highlightFont = highlight;
   public static final Fonts accentFont = highlight;
   public static final Fonts midTierFont = new Fonts(BOLD, MEDIUM, 0x0060C0);
   public static final Fonts highTierFont = new Fonts(BOLD, MEDIUM, 0x9000B0);
   public static final Fonts valueFont = new Fonts(BOLD, MEDIUM, 0x006000);
   public static final Fonts affordable = new Fonts(PLAIN, MEDIUM, 0x008000);
   public static final Fonts unaffordable = new Fonts(PLAIN, MEDIUM, 0xE00000);
   public static final Fonts friendFont = new Fonts(BOLD, SMALL, 0x0000C0);
   public static final Fonts enemyFont = new Fonts(BOLD, SMALL, 0xC00000);
   public static final Fonts damageFont = new Fonts(BOLD, MEDIUM, 0xFF2000);
   public static final Fonts expFont = new Fonts(BOLD, SMALL, 0x00A000);
   // light text over the match and the HUD
   public static final Fonts hudFont = new Fonts(BOLD, SMALL, 0xFFFFFF);
   public static final Fonts counterFont = hudFont;
   public static final Fonts numberFont = new Fonts(BOLD, SMALL, 0xFFFF00);

   private final Font face;
   private final int color;

   private Fonts(int style, int size, int color) {
      this.face = Font.getFont(Font.FACE_PROPORTIONAL, style, size);
      this.color = color;
   }

   public final void drawString(Graphics g, String text, int x, int y, int anchor) {
      if (text == null) {
         return;
      }

      // The painter's colour is put back afterwards, so a fill that follows a setColor and a text
      // keeps its colour.
      int previous = g.getColor();
      g.setColor(this.color);
      int h = this.face.getHeight();
      if (anchor == 3) {
         y -= h / 2;
      }

      if ("$".equals(text) || "#".equals(text)) {
         // the selection arrows: "$" points right (left of the row), "#" points left
         int half = h / 3;
         int cy = y + h / 2;
         if (text.charAt(0) == '$') {
            g.fillTriangle(x, cy - half, x, cy + half, x + half + 2, cy);
         } else {
            g.fillTriangle(x + half + 2, cy - half, x + half + 2, cy + half, x, cy);
         }
         g.setColor(previous);
         return;
      }

      g.setFont(this.face);
      int a = anchor == 1 ? Graphics.TOP | Graphics.RIGHT : (anchor == 0 ? Graphics.TOP | Graphics.LEFT : Graphics.TOP | Graphics.HCENTER);
      g.drawString(text, x, y, a);
      g.setColor(previous);
   }

   public final int getHeight() {
      return this.face.getHeight();
   }

   public final int stringWidth(String text) {
      return text == null ? 0 : this.face.stringWidth(text);
   }

   /**
    * Splits text into lines no wider than width, breaking at spaces (and at '\n'); a word wider
    * than the line is cut where it no longer fits.
    */
   public final String[] wrap(String text, int width) {
      Vector lines = new Vector();
      if (text == null) {
         text = "";
      }

      int start = 0;
      int length = text.length();
      while (start <= length) {
         int newline = text.indexOf('\n', start);
         int end = newline < 0 ? length : newline;
         String paragraph = text.substring(start, end);
         this.wrapLine(paragraph, width, lines);
         start = end + 1;
      }

      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }

   private void wrapLine(String text, int width, Vector lines) {
      String line = "";
      int pos = 0;
      while (pos < text.length()) {
         int space = text.indexOf(' ', pos);
         String word = space < 0 ? text.substring(pos) : text.substring(pos, space);
         pos = space < 0 ? text.length() : space + 1;
         String candidate = line.length() == 0 ? word : line + " " + word;
         if (this.face.stringWidth(candidate) <= width) {
            line = candidate;
            continue;
         }

         if (line.length() > 0) {
            lines.addElement(line);
         }

         line = word;
         while (line.length() > 1 && this.face.stringWidth(line) > width) {
            int cut = line.length() - 1;
            while (cut > 1 && this.face.stringWidth(line.substring(0, cut)) > width) {
               --cut;
            }

            lines.addElement(line.substring(0, cut));
            line = line.substring(cut);
         }
      }

      lines.addElement(line);
   }

   /**
    * Returns src with every occurrence of find replaced by with.
    */
   public static String replace(String src, String find, String with) {
      if (src == null || find == null || find.length() == 0) {
         return src;
      }

      StringBuffer out = new StringBuffer();
      int from = 0;
      int at;
      while ((at = src.indexOf(find, from)) >= 0) {
         out.append(src.substring(from, at)).append(with);
         from = at + find.length();
      }

      out.append(src.substring(from));
      return out.toString();
   }
}
