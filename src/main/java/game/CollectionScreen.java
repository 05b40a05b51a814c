/*
 * Lists the player's collection sets as cards in a clipped, scrolling panel, with loading, error
 * and empty states. attach resets the state and sends a request packet. setData and
 * setErrorMessage are synchronized and end the loading state. update eases the shared scroll
 * toward targetScroll. handleInput handles key selection with wrap-around, drag scrolling and taps: a
 * first tap selects a card, and a second tap on it opens a CollectionDetailScreen for the items
 * entry at the same index.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CollectionScreen extends SlidePanel {
    public static CollectionScreen instance;
    private static Image starImage;

    private DataBlock[] cards;
    private ShopEntry[] items;
    private boolean loading = false;
    private String errorMessage = null;
    /**
     * The scroll state is static, so all instances share it; attach resets scrollY and
     * targetScroll but not scrollFraction.
     */
    private static int targetScroll;
    private static int scrollY;
    /**
     * Sub-pixel carry in sixteenths of a pixel between easing steps.
     */
    private static int scrollFraction;
    private static int scrollVelocity;
    private static int maxScroll;
    private int listWidth;
    private int listHeight;
    private int selectedIndex = 0;
    private boolean dragging = false;
    private int dragStartScroll = 0;

    static {
        try {
            starImage = Image.createImage("/effect/star.png");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public CollectionScreen() {
        int boxW = GameCanvas.screenWidth - 40;
        int headerH = 56;
        int boxH = GameCanvas.screenHeight - BaseScreen.commandBarHeight - 40;
        // For a 240-pixel screen: boxW 200, (200-56)/32 = 4 rows, which is also the minimum
        // allowed.
        this.rows = (boxW - headerH) / 32;
        if (this.rows < 4) this.rows = 4;
        this.computeHeight();
        this.offsetX = GameCanvas.screenWidth / 2 - this.height / 2;
        this.count = boxH;
        // count holds the box height; index is the box top, centred in the area above the bar.
        this.index = (GameCanvas.screenHeight - BaseScreen.commandBarHeight) / 2 - this.count / 2;
        this.caption = Strings.collectionLabel();
        this.listWidth = this.height - 10;
        // The list viewport is the box minus 70 pixels of caption and button space.
        this.listHeight = this.count - 70;
        this.leftCommand = new MenuItem(Strings.backLabel(), new ShowDetailCommand(this));
        this.centerCommand = new MenuItem("Nâng cấp", new ShowItemCommand(this));
        this.rightCommand = new MenuItem(Strings.closeLabel(), new ResumeStateCommand());
    }

    @Override
    public final void attach(BaseScreen ui) {
        super.attach(ui);
        this.selectedIndex = 0;
        this.loading = true;
        this.errorMessage = null;
        this.cards = null;
        this.items = null;
        scrollY = 0;
        targetScroll = 0;
        // Request packet 55 carrying a zero byte and a zero int; if sending throws, an error
        // message replaces the loading state.
        Message p = new Message(55);
        try {
            p.getOutput().writeByte(0);
            p.getOutput().writeInt(0);
            NetworkClient.getInstance().onEvent(p);
            p.close();
        } catch (Exception e) {
            e.printStackTrace();
            this.errorMessage = "Lỗi khi gửi yêu cầu";
            this.loading = false;
        }
    }

    /**
     * Replaces both arrays and leaves selectedIndex as it is.
     */
    public final synchronized void setData(DataBlock[] cards, ShopEntry[] items) {
        this.cards = cards;
        this.items = items;
        this.loading = false;
        this.errorMessage = null;
    }

    public final synchronized void setErrorMessage(String msg) {
        this.errorMessage = msg;
        this.loading = false;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint(g);
        int listX = GameCanvas.screenWidth / 2 - this.listWidth / 2;
        // The list starts 29 pixels below the box top; its background starts 6 pixels higher and
        // is 10 pixels taller than the viewport.
        int listY = this.index + 29;
        g.setColor(3832504);
        g.fillRoundRect(listX, this.index + 23, this.listWidth, this.listHeight + 10, 4, 4);
        g.setClip(listX, listY, this.listWidth, this.listHeight);
        g.translate(0, -scrollY);
        if (this.loading) {
            Fonts.body.drawString(g, "Đang tải...", GameCanvas.screenWidth / 2,
                    listY + this.listHeight / 2 + scrollY, 2);
        } else if (this.errorMessage != null) {
            Fonts.body.drawString(g, this.errorMessage, GameCanvas.screenWidth / 2,
                    listY + this.listHeight / 2 + scrollY, 2);
        } else if (this.cards == null || this.cards.length == 0) {
            Fonts.body.drawString(g, "Chưa có bộ sưu tập", GameCanvas.screenWidth / 2,
                    listY + this.listHeight / 2 + scrollY, 2);
        } else {
            // Cards are 58 high with 5-pixel gaps, a 63-pixel pitch that the tap hit test and
            // scrollToSelected also use.
            int cardH = 58;
            int cardGap = 5;
            int cardW = this.listWidth - 10;
            int cy = listY + 4;
            for (int ci = 0; ci < this.cards.length; ci++) {
                int selected = ci == this.selectedIndex ? 1 : 0;
                this.drawCard(g, this.cards[ci], listX + 5, cy, cardW,
                        selected != 0);
                cy = cy + cardH + cardGap;
            }
        }

        // Reset all transforms after clipped area
        g.setClip(0, 0, 1000, 1000);
        g.translate(0, -g.getTranslateY());
        this.paintBase(g);
    }

    private void drawCard(Graphics g, DataBlock card, int x, int y, int w, boolean selected) {
        int h = 58;
        int pad = 6;
        int slotW = 20;
        int slotGap = 4;
        g.setColor(selected ? 16776679 : 16777215);
        g.fillRoundRect(x, y, w, h, 3, 3);
        if (selected) {
            // A selected card gets a two-pixel border in the colour that DialogHelper.colorForCode
            // returns for its phase.
            g.setColor(DialogHelper.colorForCode(card.phase));
            g.drawRoundRect(x, y, w, h, 3, 3);
            g.drawRoundRect(x + 1, y + 1, w - 2, h - 2, 3, 3);
        }
        g.setColor(0);
        int nameY = y + pad;
        Fonts.body.drawString(g, card.name, x + pad, nameY, 0);
        int nameW = Fonts.body.stringWidth(card.name);
        // Stars start 4 pixels after the measured width of the name.
        int starX = x + pad + 4 + nameW;
        if (starImage != null) {
            int sw = starImage.getWidth();
            for (int si = 0; si < card.phase; si++) {
                g.drawImage(starImage, starX + si * (sw + 2), nameY, 0);
            }
        }
        g.setColor(0);
        String statusText = "Cấp độ: +" + card.timer;
        Fonts.body.drawString(g, statusText, x + w - pad, nameY, 1);
        int iconY = nameY + 22;
        int slotX = x + pad;
        // Slots are drawn 24 pixels apart, and a new CollectionSlot (with a fresh icon lookup) is
        // built for each slot on every frame.
        for (int i = 0; i < card.mode && i < card.values.length; i++) {
            CollectionSlot slot = new CollectionSlot(
                    card.values[i], card.flags[i], card.bytes[i]);
            slot.drawSlot(g, slotX + i * (slotW + slotGap), iconY);
        }
        g.setColor(0);
        // The set counts as activated when level equals mode; otherwise it shows the owned count
        // as level/mode.
        if (card.level == card.mode) {
            Fonts.highlight.drawString(g, "Đã kích hoạt",
                    x + w - pad, iconY + 6, 1);
        } else {
            String collStr = "Đã sở hữu: " + card.level + "/" + card.mode;
            Fonts.body.drawString(g, collStr, x + w - pad, iconY + 6, 1);
        }
    }

    @Override
    public final void update() {
        super.update();
        // Smooth scroll toward the target position
        if (this.cards != null && this.cards.length > 0) {
            // Content height is 4 top + 58 per card + 5 per gap + 4 bottom, minus the viewport: 5
            // cards and listHeight 200 give 118.
            maxScroll = 4 + this.cards.length * 58 + (this.cards.length - 1) * 5 + 4 - this.listHeight;
            if (maxScroll < 0) maxScroll = 0;
            if (scrollY != targetScroll) {
                // Each step adds four times the remaining distance in sixteenths, moving about a
                // quarter of the way. With 40 pixels left it moves 10; with 1 pixel left the carry
                // grows by 4 per frame and moves 1 pixel after four frames. Negative distances
                // work the same way because >> floors and &15 keeps a positive remainder.
                scrollVelocity = (targetScroll - scrollY) << 2;
                scrollFraction += scrollVelocity;
                scrollY += scrollFraction >> 4;
                scrollFraction &= 15;
            }
            if (scrollY > maxScroll) scrollY = maxScroll;
            if (scrollY < 0) scrollY = 0;
        }
    }

    @Override
    public final void handleInput() {
        super.handleInput();
        // With no cards there is nothing to select or scroll, so input is ignored.
        if (this.cards == null || this.cards.length == 0) return;

        this.updateUpgradeButton();
        // Keyboard selection
        if (GameCanvas.keyDownFlags[2]) {
            GameCanvas.keyDownFlags[2] = false;
            this.selectedIndex--;
            if (this.selectedIndex < 0) this.selectedIndex = this.cards.length - 1;
            this.scrollToSelected();
            this.updateUpgradeButton();
        }
        if (GameCanvas.keyDownFlags[8]) {
            GameCanvas.keyDownFlags[8] = false;
            this.selectedIndex++;
            if (this.selectedIndex >= this.cards.length) this.selectedIndex = 0;
            this.scrollToSelected();
            this.updateUpgradeButton();
        }

        // Touch drag scrolling
        if (GameCanvas.pointerDown) {
            if (!this.dragging) {
                this.dragStartScroll = scrollY;
                this.dragging = true;
            }
            // The drag is measured from the press point; moves of 5 pixels or less are treated as
            // a tap on release.
            int dy = GameCanvas.pointerPressY - GameCanvas.pointerY;
            if (Math.abs(dy) > 5) {
                targetScroll = this.dragStartScroll + dy;
                if (targetScroll < 0) targetScroll = 0;
                if (targetScroll > maxScroll) targetScroll = maxScroll;
            }
        }
        if (!GameCanvas.pointerDown && this.dragging) {
            this.dragging = false;
            int dy = GameCanvas.pointerPressY - GameCanvas.pointerY;
            if (Math.abs(dy) <= 5) {
                int py = GameCanvas.pointerY;
                int px = GameCanvas.pointerX;
                if (this.cards != null && this.cards.length != 0) {
                    int listX = GameCanvas.screenWidth / 2 - this.listWidth / 2;
                    int listY = this.index + 29;
                    if (px >= listX && px <= listX + this.listWidth
                            && py >= listY && py <= listY + this.listHeight) {
                        // Maps a tap to a card by the 63-pixel pitch: 100 pixels into the list
                        // with scroll 30 gives (100+30-4)/63 = 2. A tap in the top 4-pixel padding
                        // truncates toward zero and hits card 0.
                        int cardIdx = (py - listY + scrollY - 4) / 63;
                        if (cardIdx >= 0 && cardIdx < this.cards.length) {
                            if (cardIdx == this.selectedIndex) {
                                // Second tap — open detail
                                if (this.items != null && this.selectedIndex < this.items.length) {
                                    CollectionDetailScreen detail = new CollectionDetailScreen();
                                    detail.setItem(this.items[this.selectedIndex]);
                                    // Swaps the active screen directly; this list stays as it was.
                                    GameCanvas.activeScreen = detail;
                                }
                            } else {
                                // First tap — select card
                                this.selectedIndex = cardIdx;
                                this.scrollToSelected();
                            }
                        }
                    }
                }
                this.updateUpgradeButton();
            }
        }
    }

    /** Set the upgrade button state based on whether the selected card
     *  is complete and eligible for level-up (timer < 10). */
    private void updateUpgradeButton() {
        // Guards against a selection left past the end of a shorter cards array.
        if (this.cards == null || this.selectedIndex >= this.cards.length) return;
        DataBlock card = this.cards[this.selectedIndex];
        if (card.active && card.timer < 10) {
            this.centerCommand = new MenuItem("Nâng cấp", new ShowItemCommand(this));
        } else {
            this.centerCommand = null;
        }
    }

    /** Scroll so the currently selected card is centered in the list view. */
    private void scrollToSelected() {
        int cardHeight = 63;
        // For example, selectedIndex 3 and listHeight 200 give 189 - 100 + 29 = 118, then clamped
        // to the maxScroll from the last update.
        targetScroll = this.selectedIndex * cardHeight - this.listHeight / 2 + 29;
        if (targetScroll < 0) targetScroll = 0;
        if (targetScroll > maxScroll) targetScroll = maxScroll;
    }

    /**
     * Package-level accessors that return the arrays themselves and the current selection.
     */
    static DataBlock[] getCards(CollectionScreen cs) { return cs.cards; }
    static int getSelectedIndex(CollectionScreen cs) { return cs.selectedIndex; }
    static ShopEntry[] getItems(CollectionScreen cs) { return cs.items; }
}
