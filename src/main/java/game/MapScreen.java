/*
 * Shows a framed block of wrapped text above a ChatPanel, with a cancel button and an OK button
 * bound to tasks the caller supplies. show() must run before paint(), because paint reads
 * wrappedLines. Both show and paint re-run layout(), so the panel's geometry follows the current
 * screen size and pointer support. Keys reach the panel before the dialog base. A pointer tap near
 * the panel activates it, but only after the short delay that follows show has run down.
 */
package game;

import javax.microedition.lcdui.Graphics;

public final class MapScreen extends GameDialog
{

    public ChatPanel panel;
    private String[] wrappedLines;
    private Task okAction;
    private Task primaryAction;
    /**
     * Lifts the panel and the text frame by 15 pixels on pointer devices.
     */
    private int offsetY = GameCanvas.hasPointerEvents ? 15 : 0;
    private int inputDelay = 0;

    public MapScreen()
    {
        panel = new ChatPanel();
        layout();
        panel.focused = true;
        centerCommand = panel.actionItem;
    }

    private void layout()
    {
        offsetY = GameCanvas.hasPointerEvents ? 15 : 0;
        panel.x = 20;
        // The panel's bottom edge ends at screenHeight - 46 - offsetY; for example, on a 320-pixel
        // screen with pointer events that is 259.
        panel.y = GameCanvas.screenHeight - BaseScreen.lineHeight - 2 - 46 - offsetY;
        panel.width = GameCanvas.screenWidth - 40;
        panel.height = BaseScreen.lineHeight + 2;
    }

    public final void show(String text, Task okAction, Task primaryAction, int delay)
    {
        layout();
        panel.setText("");
        panel.setDelay(delay);
        // Wraps to the same width as the panel, so the text and the panel line up.
        wrappedLines = Fonts.regular.wrap(text, GameCanvas.screenWidth - 40);
        this.okAction = okAction;
        this.primaryAction = primaryAction;
        super.leftCommand = new MenuItem(Strings.cancelLabel(), this.primaryAction);
        rightCommand = new MenuItem("OK", this.okAction);
        // ignore pointer taps for the first frames after opening
        inputDelay = 2;
    }

    @Override
    public final void paint(Graphics g)
    {
        layout();
        BaseScreen.drawPanel(8, GameCanvas.screenHeight - 102 - offsetY, GameCanvas.screenWidth - 16, 69, g);
        // Starts half the line count above the fixed baseline so the block stays centred; for
        // example, 3 lines of 12 pixels start 12 pixels higher.
        int y = GameCanvas.screenHeight - 35 - 50 - (wrappedLines.length >> 1) * Fonts.regular.getHeight();
        int index = 0;
        while (index < wrappedLines.length)
        {
            Fonts.regular.drawString(g, wrappedLines[index], GameCanvas.centerX, y - offsetY, 2);
            index++;
            y += Fonts.regular.getHeight();
        }
        panel.paint(g);
        super.paint(g);
    }

    @Override
    public final void keyPressed(int key)
    {
        this.panel.keyPressed(key);
        super.keyPressed(key);
    }

    @Override
    public final void update()
    {
        panel.update();
        if (inputDelay > 0)
        {
            inputDelay--;
        }
        else if (GameCanvas.pointerTapped && GameCanvas.pointerInRect(panel.x, panel.y - 5, panel.width, panel.height + 10))
        {
            // Consumes the tap so super.update() does not act on it too. The hit box reaches 5
            // pixels above and below the panel.
            GameCanvas.pointerTapped = false;
            panel.activate();
        }
        super.update();
    }
}
