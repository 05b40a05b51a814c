/*
 * Shows the current time and date, shifted forward seven hours, in a message dialog.
 */
package game;

import java.util.Calendar;
import java.util.Date;

final class ShowClockAction implements Task {

    @Override
    public final void execute() 
    {
        final Date date = new 
                Date();
        // shift by seven hours (UTC+7)
        date.setTime(date.getTime() + 25200000L);
        final Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Calendar fields 11, 12, 13, 5, 2 and 1 are hour of day, minute, second, day of month,
        // month and year. Month is zero-based, hence the +1. Values are not zero-padded, so
        // 09:05:03 shows as 9:5:3.
        GameCanvas.showMessage("B\u00e2y gi\u1edd l\u00e0: " + instance.get(11) + ":" + instance.get(12) + ":" + instance.get(13) + "\nNg\u00e0y: " + instance.get(5) + " th\u00e1ng " + (instance.get(2) + 1) + " n\u0103m " + instance.get(1) + ".");
    }
}
