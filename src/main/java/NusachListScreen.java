/*
 * Offers three prayer text styles and stores a short code for the chosen one in app.textStyle. It
 * then opens the text screen, where that code prefixes the resource names. Back returns to the
 * main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class NusachListScreen extends List implements CommandListener {
	private ZmanimCanvas app;
	private Command selectCommand = new Command("בחר", Command.ITEM, 0);
	private Command backCommand = new Command("חזור", Command.BACK, 1);
	/**
	 * These hold the positions returned by append, and selections are compared against them rather
	 * than against fixed numbers.
	 */
	private int ashkenazIndex, sefardIndex, edotIndex;

	// Initializes a List object.
	public NusachListScreen(ZmanimCanvas a) {
		super("בחירת נוסח", List.IMPLICIT);
		app = a;

		// Add the options to the List.
		ashkenazIndex = append("אשכנז", null);
		sefardIndex = append("ספרד", null);
		edotIndex = append("עדות המזרח", null);

		setSelectCommand(selectCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}

	// Handles a command action performed on the List.
	public void commandAction(Command c, Displayable s) {
		if (c == backCommand)
			app.showMainMenu();
		else {
			// This stays empty if the selection matches none of the three stored positions.
			String style = "";
			int which = getSelectedIndex();
			
			if (which == ashkenazIndex)
				style = "a";
			if (which == sefardIndex)
				style = "s";
			if (which == edotIndex)
				style = "em";
			
			app.textStyle = style;
			app.showTextScreen();
		}
	}
}
