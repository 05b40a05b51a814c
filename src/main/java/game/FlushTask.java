/*
 * Task: execute closes the input and copies GameCanvas.mapScreen.panel's text into the hub's
 * userField, leaving userField unchanged when that text is empty.
 */
package game;

final class FlushTask
    implements Task
{

    @Override
    public final void execute()
    {
        String s = GameCanvas.mapScreen.panel.getText();
        GameCanvas.clearDialog();
        if(!s.equals(""))
        {
            m_clientCtl.userField.setText(s);
            return;
        } else
        {
            return;
        }
    }

    FlushTask(LoginScreen clienthub)
    {
        m_clientCtl = clienthub;
    }

    private LoginScreen m_clientCtl;
}
