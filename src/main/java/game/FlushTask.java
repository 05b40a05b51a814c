/*
 * Task: execute closes the input and copies GameCanvas.mapScreen.panel's text into the login screen's
 * userField, leaving userField unchanged when that text is empty.
 */
package game;

final class FlushTask
    implements Task
{

    @Override
    public final void execute()
    {
        String name = GameCanvas.mapScreen.panel.getText();
        GameCanvas.clearDialog();
        if(!name.equals(""))
        {
            screen.userField.setText(name);
            return;
        } else
        {
            return;
        }
    }

    FlushTask(LoginScreen screen)
    {
        this.screen = screen;
    }

    private LoginScreen screen;
}
