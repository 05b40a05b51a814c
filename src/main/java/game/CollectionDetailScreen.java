/*
 * Shows one collection entry's details in a scrollable panel. The panel holds a name and level
 * header, a star row, one row per slot, five stat rows and wrapped description boxes, or a
 * two-line hint when the set is not active. paint first adds up the content height to get
 * maxScroll. It then clips to the panel viewport and translates by -scrollY, and each drawing
 * helper returns the y below what it drew so the sections stack. update moves scrollY by keys or
 * pointer drag and clamps it to the maxScroll left by the last paint. setItem must come before
 * painting; it also resets the scroll and installs the OK menu item.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CollectionDetailScreen extends GameDialog {

    /**
     * Entry being shown: its icon DataBlock gives the header, stars and per-slot data, while
     * names, counts, ids and descriptions give the text and stat values.
     */
    private ShopEntry item;
    private int scrollY = 0;
    /**
     * Recomputed on every paint; until the first paint it is 0, so forward scrolling is held at
     * the top.
     */
    private int maxScroll = 0;
    /**
     * Pointer y and scroll offset captured on the first frame of a press; later frames measure the
     * drag from them.
     */
    private int dragStartY = 0;
    private int dragStartScroll = 0;
    private boolean dragging = false;
    /**
     * Shared by all instances; if loading fails it stays null and every star loop checks for null,
     * so stars are simply left out.
     */
    private static Image starImage;

    static {
        try {
            starImage = Image.createImage("/effect/star.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starting at scroll 0 keeps a previous item's offset from carrying over; maxScroll is
     * corrected by the next paint.
     */
    public final void setItem(ShopEntry item) {
        this.item = item;
        this.scrollY = 0;
        this.centerCommand = new MenuItem("OK", new DismissCommand((byte) 0));
    }

    @Override
    public final void paint(Graphics g) {
        // Cancels any translation left by earlier drawing so all coordinates below are absolute
        // screen pixels.
        g.translate(-g.getTranslateX(), -g.getTranslateY());
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        if (this.item == null || this.item.icon == null) {
            super.paint(g);
            return;
        }
        DataBlock card = this.item.icon;
        // Panel width is the screen minus 40, capped at 224: a 240-pixel screen gives 200, a
        // 320-pixel screen gives 224.
        int boxW = GameCanvas.screenWidth - 40;
        if (boxW > 224) boxW = 224;
        int boxH = GameCanvas.screenHeight - BaseScreen.commandBarHeight - 60;
        int boxX = GameCanvas.screenWidth / 2 - boxW / 2;
        int boxY = 40;
        BaseScreen.drawPanel(boxX, boxY, boxW, boxH, g);
        int cx = GameCanvas.screenWidth / 2;
        int contentX = boxX + 10;
        int contentW = boxW - 20;
        int y = boxY + 6;

        // Measure total content height
        int totalH = boxY;
        // Mirrors drawSkillRows: each row is 22 high plus a 2-pixel gap, plus 6 after the last
        // row, so mode 3 gives 78.
        int skillH = card.mode * 24 + 6;
        totalH += skillH;
        totalH += 4; // separator
        totalH += 17; // stats label
        if (card.active) {
            // Five stat rows of 17 plus a 2-pixel gap, plus 4 trailing, as drawStats lays them
            // out.
            totalH += 5 * 19 + 4; // stat rows
            if (item.descriptions != null && item.descriptions.length > 0) {
                totalH += 4; // separator
                totalH += 19; // "Mô tả" label
                for (int d = 0; d < item.descriptions.length; d++) {
                    String desc = item.descriptions[d];
                    if (desc != null && desc.length() > 0) {
                        // Same text width that drawDescription wraps to (content width minus 22),
                        // so the line counts agree.
                        int textW = contentW - 12 - 10;
                        String[] lines = wrapText(desc, Fonts.body, textW);
                        totalH += 6 + 6 + lines.length * 15 + 4;
                    }
                }
                totalH += 2;
            }
        } else {
            totalH += 32; // "not collected" text
        }

        int viewportH = boxH - 6 - 6;
        // For example, content 400 high in a 300-pixel viewport gives maxScroll 100; shorter
        // content gives 0.
        maxScroll = Math.max(0, totalH - viewportH);

        // Set clip and translate for scrolling content
        int clipX = boxX + 4;
        int clipY = boxY + 6;
        int clipW = boxW - 8;
        g.setClip(clipX, clipY, clipW, viewportH);
        // MIDP keeps the clip on the same screen area across translate, so content drawn after
        // this shifts up by scrollY but stays inside the viewport.
        g.translate(0, -scrollY);

        String levelStr = card.name + " Cấp " + card.timer;
        // The header pill is 16 pixels wider than its text, which leaves 8 pixels of padding on
        // each side.
        int headerW = Fonts.title.stringWidth(levelStr) + 16;
        g.setColor(3832504);
        g.fillRoundRect(cx - headerW / 2, boxY + 4, headerW, 20, 4, 4);
        Fonts.title.drawString(g, levelStr, cx, y, 2);
        y += 20;

        if (starImage != null) {
            int sw = starImage.getWidth();
            int gap = 2;
            // Row of phase stars with 2-pixel gaps, centred on cx: 3 stars 12 pixels wide take
            // 3*12+2*2 = 40 pixels.
            int accW = card.phase * sw + (card.phase - 1) * gap;
            int sx = cx - accW / 2;
            for (int si = 0; si < card.phase; si++) {
                g.drawImage(starImage, sx + si * (sw + gap), y, 0);
            }
        }
        y += 20;

        y = drawSkillRows(g, card, contentX, y, contentW);
        drawSeparator(g, contentX, y, contentW);
        y += 4;
        Fonts.body.drawString(g, Strings.skillsLabel() + ":", cx, y, 2);
        y += 17;

        // Stats and descriptions appear only for an active set; otherwise a hint is drawn in their
        // place.
        if (card.active) {
            y = drawStats(g, contentX, y, contentW);
            if (item.descriptions != null && item.descriptions.length > 0) {
                drawSeparator(g, contentX, y, contentW);
                y += 4;
                Fonts.body.drawString(g, "Mô tả:", cx, y, 2);
                y += 19;
                drawDescription(g, contentX, y, contentW);
            }
        } else {
            g.setColor(6710886);
            Fonts.small.drawString(g, "Cần thu thập đủ bộ sưu tập", cx, y, 2);
            y += 15;
            Fonts.small.drawString(g, "để kích hoạt chỉ số kích ẩn", cx, y, 2);
        }

        // Reset clip/translate before super.paint
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        // Undoes the scroll translation so the base class draws in screen space under the
        // full-screen clip.
        g.translate(0, -g.getTranslateY());
        super.paint(g);
    }

    /**
     * Draws one 22-pixel row per slot, up to card.mode and never past names. The icon box is green
     * when flags[i] is set and red otherwise, and an item icon is drawn when values[i] is
     * non-negative. Owned slots show bytes[i] stars at the right edge; the others show a not-owned
     * label. flags, values and bytes must be at least as long as the rows drawn. Returns the y
     * after the last row plus 6.
     */
    private int drawSkillRows(Graphics g, DataBlock card, int x, int y, int w) {
        int rowH = 22;
        int cardIconSize = 20;
        int txtX = x + 2 + cardIconSize + 4;
        for (int i = 0; i < card.mode && i < this.item.names.length; i++) {
            String name = this.item.names[i];
            if (name == null) name = "Unknown";
            boolean active = card.flags[i];
            g.setColor(2378093);
            g.fillRoundRect(x - 2, y, w + 4, rowH, 3, 3);
            int iconY = y + 1;
            if (active) {
                g.setColor(9498256);
                g.fillRoundRect(x + 2, iconY, cardIconSize, cardIconSize, 3, 3);
                g.setColor(3329330);
                g.drawRoundRect(x + 2, iconY, cardIconSize - 1, cardIconSize - 1, 3, 3);
            } else {
                g.setColor(16751001);
                g.fillRoundRect(x + 2, iconY, cardIconSize, cardIconSize, 3, 3);
                g.setColor(13369344);
                g.drawRoundRect(x + 2, iconY, cardIconSize - 1, cardIconSize - 1, 3, 3);
            }
            if (card.values[i] >= 0) {
                Item2 skillIcon = ItemSlots.findItem((byte) 0, (byte) 1, card.values[i]);
                if (skillIcon != null) {
                    skillIcon.drawItem(g, x + 2 + 2, iconY + 2);
                }
            }
            g.setColor(0);
            Fonts.title.drawString(g, name, txtX, y + 3, 0);
            if (active) {
                if (starImage != null) {
                    int sw = starImage.getWidth();
                    int gap = 2;
                    // The star group is right-aligned so it ends 4 pixels before the row's right
                    // edge.
                    int starAreaW = card.bytes[i] * sw + (card.bytes[i] - 1) * gap;
                    int sx = x + w - starAreaW - 4;
                    for (int s = 0; s < card.bytes[i]; s++) {
                        g.drawImage(starImage, sx + s * (sw + gap), y + 3, 0);
                    }
                }
            } else {
                Fonts.small.drawString(g, "Chưa sở hữu", x + w - 4, y + 3, 1);
            }
            y += rowH + 2;
        }
        return y + 6;
    }

    /**
     * Draws five stat rows, each with a 16x16 icon cut from abilityIcon at y = i*16. A flat bonus
     * from counts[i] is drawn at x+90 and a percent from ids[i] at the right edge. Zeros use the
     * small font and non-zero values the highlight font. A column is skipped when its array is
     * null or too short. Returns y + 4.
     */
    private int drawStats(Graphics g, int x, int y, int w) {
        int rowH = 17;
        int statIconX = x + 2;
        int statNameX = x + 20;
        int numX = x + 90;
        int pctX = x + w - 4;
        String[] statNames = new String[]{Strings.statLabel0(),
                                          Strings.statLabel1(),
                                          Strings.statLabel2(),
                                          Strings.statLabel3(),
                                          Strings.statLabel4()};
        for (int i = 0; i < 5; i++) {
            g.setColor(2378093);
            g.fillRoundRect(x - 2, y, w + 4, rowH, 3, 3);
            GameUtil.drawImageRegion(g, AbilityScreen.abilityIcon,
                    0, i * 16, 16, 16, 0, statIconX, y, 0);
            Fonts.title.drawString(g, statNames[i], statNameX, y + 1, 0);
            if (this.item.counts != null && i < this.item.counts.length) {
                short num = this.item.counts[i];
                if (num == 0) Fonts.small.drawString(g, "+0", numX, y + 1, 0);
                else Fonts.highlight.drawString(g, "+" + num, numX, y + 1, 0);
            }
            if (this.item.ids != null && i < this.item.ids.length) {
                short pct = this.item.ids[i];
                if (pct == 0) Fonts.small.drawString(g, "+0%", pctX, y + 1, 1);
                else Fonts.highlight.drawString(g, "+" + pct + "%", pctX, y + 1, 1);
            }
            y += rowH + 2;
        }
        return y + 4;
    }

    /**
     * Draws one framed box per non-empty description, each with a small square bullet beside the
     * first line. The box height is 6 + 15 per line + 4 + 2, so two lines give 42, and boxes are 2
     * pixels apart.
     */
    private int drawDescription(Graphics g, int x, int y, int w) {
        int txtPad = 6;
        int textX = x + txtPad + 6;
        int textW = w - txtPad * 2 - 10;
        for (int d = 0; d < this.item.descriptions.length; d++) {
            String desc = this.item.descriptions[d];
            if (desc == null || desc.length() <= 0) continue;
            String[] lines = wrapText(desc, Fonts.body, textW);
            int boxH = 6 + lines.length * 15 + 4 + 2;
            g.setColor(16775393);
            g.fillRoundRect(x - 2, y, w + 4, boxH, 3, 3);
            g.setColor(16758605);
            g.drawRoundRect(x - 2, y, w + 4 - 1, boxH - 1, 3, 3);
            int lineY = y + 6;
            g.setColor(16750592);
            g.fillRect(x + 4, lineY + 5, 3, 3);
            for (int li = 0; li < lines.length; li++) {
                g.setColor(5125166);
                Fonts.body.drawString(g, lines[li], textX, lineY, 0);
                lineY += 15;
            }
            y += boxH + 2;
        }
        return y + 2;
    }

    private static void drawSeparator(Graphics g, int x, int y, int w) {
        g.setColor(14540253);
        // The separator is inset 10 pixels from each side of the content area.
        g.drawLine(x + 10, y, x + w - 10, y);
    }

    /**
     * Greedy word wrap on single spaces: words are added to the current line while the measured
     * width fits maxW. A word wider than maxW is not split; it gets a line of its own. Empty or
     * null text returns one empty line, which the height maths still counts as a line.
     */
    private String[] wrapText(String text, Fonts font, int maxW) {
        if (text == null || text.length() == 0)
            return new String[]{""};
        if (font.stringWidth(text) <= maxW)
            return new String[]{text};
        // Word count is the number of spaces plus one, so consecutive spaces produce empty words
        // rather than overflowing the array.
        int wc = 1;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == ' ') wc++;
        String[] words = new String[wc];
        int wi = 0;
        int start = 0;
        for (int i = 0; i < text.length(); i++)
            if (text.charAt(i) == ' ') {
                words[wi++] = text.substring(start, i);
                start = i + 1;
            }
        words[wi] = text.substring(start);
        int li = 0;
        // Each word starts at most one line
        String[] lines = new String[words.length];
        String cur = "";
        for (int i = 0; i < words.length; i++) {
            String test;
            if (cur.length() == 0) {
                test = words[i];
            } else {
                test = cur + " " + words[i];
            }
            if (font.stringWidth(test) <= maxW) {
                cur = test;
            } else {
                // When cur is empty the overlong word is not pushed here; it becomes cur and is
                // emitted on its own line later.
                if (cur.length() > 0) lines[li++] = cur;
                cur = words[i];
            }
        }
        if (cur.length() > 0) lines[li++] = cur;
        // Copies only the filled lines, since lines was sized for the worst case of one line per
        // word.
        String[] result = new String[li];
        for (int i = 0; i < li; i++) result[i] = lines[i];
        return result;
    }

    @Override
    public final void update() {
        super.update();
        // Keyboard scroll
        if (GameCanvas.keyDownFlags[2]) {
            // Clearing the flag consumes the press, so each key press moves the view 16 pixels
            // once.
            GameCanvas.keyDownFlags[2] = false;
            scrollY -= 16;
            if (scrollY < 0) scrollY = 0;
        }
        if (GameCanvas.keyDownFlags[8]) {
            GameCanvas.keyDownFlags[8] = false;
            scrollY += 16;
            if (scrollY > maxScroll) scrollY = maxScroll;
        }
        // Touch drag scroll
        if (GameCanvas.hasPointerEvents) {
            if (GameCanvas.pointerDown) {
                if (!dragging) {
                    dragStartY = GameCanvas.pointerY;
                    dragStartScroll = scrollY;
                    dragging = true;
                }
                // Content follows the pointer: dragging up 30 pixels from the press point raises
                // scrollY by 30, clamped to [0, maxScroll].
                scrollY = dragStartScroll + (dragStartY - GameCanvas.pointerY);
                if (scrollY < 0) scrollY = 0;
                if (scrollY > maxScroll) scrollY = maxScroll;
            } else {
                dragging = false;
            }
        }
    }
}
