/*
 * A screen that slides in from the left over a parent, painting the parent underneath and itself
 * at the slide offset. attach sets the parent and starts the slide in. Setting sliding moves it
 * back off screen, and five updates later the parent is shown again.
 */
package game;

import javax.microedition.lcdui.Graphics;

public class SlidePanel extends BaseScreen {

    public int index, count, offsetX;
    public boolean sliding;
    public int height;
    private int frameCounter;
    public int rows = 4;
    public String caption;

    public final void computeHeight() {
        // Each row takes 32 px plus 56 px of frame, e.g. 4 rows give 184.
        height = (rows << 5) + 56;
    }

    @Override
    public void update() {
        layout();
        parent.update();
        if (sliding) {
            targetX = -GameCanvas.screenWidth;
            ++frameCounter;
            // After five updates the slide-out is done, so sceneManager is cleared before the
            // parent shows itself again.
            if (frameCounter == 5) {
                frameCounter = 0;
                sliding = false;
                GameCanvas.sceneManager = null;
                parent.onShow();
            }
        }
    }

    @Override
    public void paint(Graphics g) {
        parent.paint(g);
        g.translate(screenX, 0);
        drawPanel(g, index, rows, count, caption);
    }

    public final void paintBase(Graphics g) {
        super.paint(g);
    }

    @Override
    public void attach(BaseScreen parent) {
        this.parent = parent;
        // It starts one screen width left of view with target 0, so layout slides it in.
        screenX = -GameCanvas.screenWidth;
        targetX = 0;
        super.onShow();
    }
}
