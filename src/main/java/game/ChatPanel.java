/*
 * A one-line text field drawn on the canvas: the room and match chat line, the login fields and
 * the input line of MapScreen. On keypad phones the number keys type into it (several presses of
 * one key cycle its letters); open puts up the platform's TextBox, whose OK hands the text back
 * through TextInputListener. The input mode decides what may be typed: 1 digits, 2 a password
 * (shown as stars), anything else free text. As a Task (actionItem) it opens the editor.
 */
package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ChatPanel implements Task {
    private static final String[] KEY_CHARS = { " 0", ".,?!1", "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9" };
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean focused;
    public boolean bordered;
    /**
     * Set by the room while its chat line is in use, cleared when a match starts.
     */
    public boolean active = true;
    /**
     * Set when the field was tapped to open its editor.
     */
    public boolean touched;
    /**
     * Clears the field (the right soft key while typing).
     */
    public MenuItem clearCommand;
    public MenuItem sendCommand;
    /**
     * Opens the editor.
     */
    public MenuItem actionItem;
    public String text = "";
    private int inputMode;
    private int lastKey = -1;
    private int keyTimer;
    private int tapIndex;
    private int caretTimer;

    public ChatPanel() {
        this.clearCommand = new MenuItem(Strings.clearLabel(), new CloseAction(this));
        this.sendCommand = this.clearCommand;
        this.actionItem = new MenuItem("Nh\u1eadp", this);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = (text == null) ? "" : text;
        this.lastKey = -1;
    }

    /**
     * 1 digits only, 2 password, anything else free text.
     */
    public final void setInputMode(int mode) {
        this.inputMode = mode;
    }

    // MapScreen sets the mode under this name.
    public final void setDelay(int mode) {
        this.setInputMode(mode);
    }

    /**
     * Ends a multi-tap letter after a second without presses and blinks the caret.
     */
    public final void update() {
        if (this.keyTimer > 0 && --this.keyTimer == 0) {
            this.lastKey = -1;
        }
        ++this.caretTimer;
    }

    public final void keyPressed(int keyCode) {
        if (keyCode == -8 || keyCode == 8) {
            if (this.text.length() > 0) {
                this.text = this.text.substring(0, this.text.length() - 1);
            }
            this.lastKey = -1;
            return;
        }
        if (keyCode < 48 || keyCode > 57) {
            return;
        }
        String chars = ChatPanel.KEY_CHARS[keyCode - 48];
        if (this.inputMode == 1) {
            this.text += (char) keyCode;
            return;
        }
        if (keyCode == this.lastKey && this.text.length() > 0) {
            this.tapIndex = (this.tapIndex + 1) % chars.length();
            this.text = this.text.substring(0, this.text.length() - 1) + chars.charAt(this.tapIndex);
        }
        else {
            this.tapIndex = 0;
            this.text += chars.charAt(0);
        }
        this.lastKey = keyCode;
        this.keyTimer = 20;
    }

    public final void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(this.x, this.y, this.width, this.height);
        if (this.bordered || this.focused) {
            g.setColor(this.focused ? 0xD04000 : 0x404040);
            g.drawRect(this.x, this.y, this.width - 1, this.height - 1);
        }
        String shown = this.text;
        if (this.inputMode == 2) {
            StringBuffer stars = new StringBuffer();
            for (int i = 0; i < this.text.length(); ++i) {
                stars.append('*');
            }
            shown = stars.toString();
        }
        // Only the end of a long text is shown.
        while (shown.length() > 0 && Fonts.normal.stringWidth(shown) > this.width - 8) {
            shown = shown.substring(1);
        }
        g.setClip(this.x, this.y, this.width, this.height);
        Fonts.normal.drawString(g, shown, this.x + 3, this.y + 1, 0);
        if (this.focused && this.caretTimer / 5 % 2 == 0) {
            int cx = this.x + 4 + Fonts.normal.stringWidth(shown);
            g.setColor(0x000000);
            g.drawLine(cx, this.y + 3, cx, this.y + this.height - 4);
        }
        g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
    }

    /**
     * Puts up the platform's text editor over the canvas.
     */
    public final void open() {
        int constraints = TextField.ANY;
        if (this.inputMode == 1) {
            constraints = TextField.NUMERIC;
        }
        if (this.inputMode == 2) {
            constraints = TextField.ANY | TextField.PASSWORD;
        }
        TextBox box = new TextBox("", this.text, 100, constraints);
        box.addCommand(new Command("OK", Command.OK, 1));
        box.addCommand(new Command(Strings.cancelLabel(), Command.BACK, 2));
        box.setCommandListener(new TextInputListener(this, box));
        Display.getDisplay(TerrainMidlet.instance).setCurrent(box);
    }

    // LoginScreen and MapScreen open the editor under these names.
    public final void openEditor() {
        this.open();
    }

    public final void activate() {
        this.open();
    }

    @Override
    public final void execute() {
        this.open();
    }

    /**
     * The editor's OK: the edited text replaces the field's.
     */
    public final void sendText(String text) {
        this.setText(text);
    }

    /**
     * Empties the field; an empty chat line counts as closed.
     */
    public final void close() {
        this.setText("");
    }
}
