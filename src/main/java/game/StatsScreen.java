/*
 * Draws the player's stats page: the name with an optional avatar, a count with its icon, the
 * rank, two currency totals, the level with a signed bonus, and an experience bar. The base screen
 * then draws on top. All values come from public fields that other code fills before drawing.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class StatsScreen extends 
BaseScreen {

    public static StatsScreen current;
    public long totalDamage;
    public long totalGold;
    public long currentExp;
    public long maxExp;
    public int frameCount;
    public String rankName;
    public Image avatarImage;
    public int level;
    public int bonus;

    public StatsScreen() {
        rightCommand = new MenuItem(Strings.statsCommandLabel(), new BackgroundTickTask());
    }

    @Override
    public final void paint(final Graphics g) {
        Backdrop.drawBackground(g);
        Fonts.titleFont.drawString(g, "TH\u00c0NH T\u00cdCH", GameCanvas.screenWidth / 2, 10, 3);
        final String name = TerrainMidlet.player.name;
        if (this.avatarImage != null) {
            // The avatar sits 20 px left of the centred name's left edge. For a 240 px screen and
            // a name 60 px wide, x = 120 - 30 - 20 = 70.
            g.drawImage(this.avatarImage, GameCanvas.screenWidth / 2 - Fonts.textFont.stringWidth(name) / 2 - 20, 41, 0);
        }
        Fonts.textFont.drawString(g, name, GameCanvas.screenWidth / 2, 40, 2);
        g.drawImage(GameState.statImage, GameCanvas.screenWidth / 2 - 20, 60, 0);
        Fonts.textFont.drawString(g, String.valueOf(this.frameCount), GameCanvas.screenWidth / 2 + 3, 62, 0);
        Fonts.textFont.drawString(g, "(" + this.rankName + ")", GameCanvas.screenWidth / 2, 80, 2);
        Fonts.smallFont.drawString(g, GameUtil.formatThousands(this.totalDamage) + " " + Strings.currencyLabel() + " - " + GameUtil.formatThousands(this.totalGold) + " " + Strings.secondCurrencyLabel(), GameCanvas.screenWidth / 2, 100, 2);
        // A plus sign is added when the bonus is not negative; otherwise only a space is
        // added, and a negative bonus prints its own minus sign. For example, level 3 with bonus
        // -5 and level 0 shows "Level 3 -5%".
        Fonts.textFont.drawString(g, "Level " + TerrainMidlet.player.level + ((this.bonus < 0) ? " " : " +") + this.bonus + "%", GameCanvas.screenWidth / 2, 120, 2);
        g.setColor(1521982);
        g.fillRect(GameCanvas.screenWidth / 2 - 50, 145, 102, 17);
        g.setColor(2378093);
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, 100, 15);
        g.setColor(16767817);
        // The fill width is player.score in pixels over a 100 px track, so a score of 50 fills
        // half the bar.
        g.fillRect(GameCanvas.screenWidth / 2 - 50 + 1, 146, TerrainMidlet.player.score, 15);
        Fonts.textFont.drawString(g, this.currentExp + "/" + this.maxExp, GameCanvas.screenWidth / 2, 145, 2);
        super.paint(g);
    }

    @Override
    public final void update() {
    }

    @Override
    public final void handleInput() {
        super.handleInput();
    }
}
