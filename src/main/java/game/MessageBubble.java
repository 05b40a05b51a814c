/*
 * Pops a speech box above an anchor point, with the text wrapped to the box width, and removes it
 * from the sprite list after 90 updates.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MessageBubble extends Widget
{
    private static Image popupIcon = GameState.chatImage;
    private int timer;
    private int boxWidth = 60;
    private int anchorX;
    private int anchorY;
    private int boxX;
    private int boxY;
    private int boxHeight;
    private String[] lines;

    public final void show(int slot, int anchorX, int anchorY, String text)
    {
        // Lines are wrapped to 60 pixels, and each takes 10 pixels of height plus 4 of padding, so
        // three lines give 34.
        lines = Fonts.wrapFont.wrap(text, boxWidth);
        boxHeight = 10 * lines.length + 4;

        anchorX -= 2;
        anchorY -= 4;

        this.anchorX = anchorX;
        this.anchorY = anchorY;
        // The box is centred on the adjusted anchor and ends at its y.
        boxX = anchorX - boxWidth / 2;
        boxY = anchorY - boxHeight;

        timer = 90;
		super.register();
    }

    @Override
    public final void update()
    {
        // The timer only counts while positive; a bubble that was never shown has timer 0 and is
        // not removed here.
        if (timer > 0)
        {
            timer--;
            if (timer == 0)
            {
                GameCanvas.sprites.removeElement(this);
            }
        }
    }

    @Override
    public final void render(Graphics screen)
    {
        screen.setColor(16711553);
        screen.fillRect(boxX, boxY, boxWidth, boxHeight);

        screen.setColor(0);
        screen.drawRect(boxX, boxY, boxWidth, boxHeight);

        screen.drawImage(popupIcon, anchorX, anchorY, 0);

        int textY = boxY + 2;

        for (int i = 0; i < lines.length; i++)
        {
            Fonts.messageFont.drawString(screen, lines[i], boxX + boxWidth / 2, textY, 2);
            textY += 10;
        }
    }
}
