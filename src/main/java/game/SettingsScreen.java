/*
 * Rebuilds six settings rows from current state each time the screen is entered. It paints them 35
 * px apart, with a blinking marker pair around the selected row. Up and down keys move the
 * selection with wraparound, while left and right ask the selected row to change by -1 or +1. Only
 * a change that the row accepts triggers its activate and a notify. Taps only move the selection.
 */
package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class SettingsScreen extends BaseScreen
{
	public static SettingsScreen instance;

    private int selectedIndex;
	/**
	 * Built once when the class loads and handed to the difficulty row as its choices.
	 */
	public static String[] difficultyNames = Strings.difficultyNames();
    
    private Vector items = new Vector();
    
	public SettingsScreen() {
		leftCommand = new MenuItem("OK", new StopPlayerAction());
	}

	@Override
	public final void onShow() {

		// Cleared first so repeated entries don't stack duplicate rows, and so the values reflect
		// what is stored now.
		items.removeAllElements();

		items.addElement(new SpeedOption(this, "T\u1ed1c \u0111\u1ed9 game", GameCanvas.speedLevel, 10));
		// The stored byte is divided by 10 before use, so a stored 70 becomes 7.
		items.addElement(new SoundOption(this, Strings.sound(), GameUtil.loadByte("sound") / 10, 10));
		items.addElement(new VibrateOption(this, Strings.vibrate(), GameUtil.loadByte("vibrate"), 10));
		// A gameMode of -1 is shown as mode 1.
		byte mode = GameState.gameMode == -1 ? 1 : GameState.gameMode;
		items.addElement(new ModeSwitchItem(this, Strings.graphicsLabel(), mode, difficultyNames));
		// This row reads as on when its stored byte is 0, unlike the block-invite row, which is on
		// when its byte is 1.
		items.addElement(new RgbOption(this, Strings.drawRgb(), GameUtil.loadByte("drawRGB") == 0));

		items.addElement(new BlockInviteSetting(this, Strings.blockInvite(), GameUtil.loadByte("blockInvite") == 1));
		super.onShow();
	}

	@Override
	public final void paint(Graphics g) {
		
		// draw default background
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
        Backdrop.drawBackground(g);
        
		// overlay effect
		CloudLayer.paint(g);
        int tileX;
        for (tileX = 0; tileX <= GameCanvas.screenWidth; tileX += 32)
            g.drawImage(RoomScene.tileImage, tileX, GameCanvas.screenHeight - 62, 0);
        Fonts.titleFont.drawString(g, Strings.settingsTitle(), GameCanvas.screenWidth >> 1, 5, 2);  
        int itemX = GameCanvas.centerX - 50;
        int itemY = GameCanvas.centerY - 100;
        // blink the selection markers
        if (GameCanvas.frameCounter % 10 > 2)
        {
            // Marker y uses the same 35 px spacing as the rows, plus 10.
            Fonts.normalFont.drawString(g, "$", itemX - 15, itemY + 10 + 35 * selectedIndex, 0);
            Fonts.normalFont.drawString(g, "#", itemX + 103, itemY + 10 + 35 * selectedIndex, 0);
        }
        // tileX is reused here as the row index.
        for (tileX = 0; tileX < items.size(); tileX++)
            ((SettingItem)items.elementAt(tileX)).paint(g, itemX, itemY + tileX * 35);
        super.paint(g);

	}

	@Override
	public final void handleInput() {
		
        boolean canChange = false;
        if (GameCanvas.keyDownFlags[8])
        {
            GameCanvas.keyDownFlags[8] = false;
            selectedIndex++;
            if (selectedIndex >= items.size())
                selectedIndex = 0;
        }
        else
        if (GameCanvas.keyDownFlags[2])
        {
            GameCanvas.keyDownFlags[2] = false;
            selectedIndex--;
            if (selectedIndex < 0)
                selectedIndex = items.size() - 1;
        }
		else if (GameCanvas.keyDownFlags[4])
        {
            GameCanvas.keyDownFlags[4] = false;
            // change reports whether the value moved; only then is the row activated.
            canChange = ((SettingItem)items.elementAt(selectedIndex)).change(-1);
        }
		else if (GameCanvas.keyDownFlags[6])
        {
            GameCanvas.keyDownFlags[6] = false;
            canChange = ((SettingItem)items.elementAt(selectedIndex)).change(1);
        }
		
		if (canChange)
        {
            ((SettingItem)items.elementAt(selectedIndex)).activate();
            BaseScreen.notifyChange();
        }

        if (GameCanvas.pointerTapped)
        {
            int itemX = GameCanvas.centerX - 50;
            // Hit areas start 140 px above centre with 35 px spacing; the first matching row wins.
            int itemY = GameCanvas.centerY - 100 - 40;
            for (int i = 0; i < items.size(); i++)
                if (((SettingItem)items.elementAt(i)).hitTest(GameCanvas.pointerX, GameCanvas.pointerY, itemX, itemY + i * 35))
                {
                    selectedIndex = i;
                    BaseScreen.notifyChange();
                    break;
                }
        }
        // The base handling runs after this screen's own key and tap handling.
        super.handleInput();
	}

	/**
	 * This screen does not scroll, so only the overlay animates.
	 */
	@Override
	public final void update() {
		// call this to update animations
        CloudLayer.update();
	}
}
