import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** The day times: the app's ticker, and each of its entries on a line of its own. **/
public final class DayScreen extends Form implements CommandListener {
    private ZmanimCanvas app;

    public DayScreen(ZmanimCanvas app) {
        super("זמני היום");
        this.app = app;
        setTicker(app.ticker);

        // the ticker's entries are separated by eight spaces
        String text = app.ticker.getString();
        // Each pass appends the entry before the next eight-space gap and drops it with the gap;
        // the text after the last gap, or a text with no gap, becomes the final line.
        for (int end; (end = text.indexOf("        ")) >= 0; text = text.substring(end + 8))
            append(text.substring(0, end) + "\n");
        append(text + "\n");

        addCommand(new Command("חזור", Command.BACK, 0));
        setCommandListener(this);
    }

    /**
     * Back is the only command added, so any command returns to the main menu.
     */
    public void commandAction(Command c, Displayable s) {
        app.showMainMenu();
    }
}
