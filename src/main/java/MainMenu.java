/*
 * Builds the main menu as an implicit list of four entries and hands each choice to the shared
 * ZmanimCanvas controller. The constructor stores each entry's position, and commandAction
 * compares the selected position against those stored values.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public final class MainMenu extends List implements CommandListener {
	private Command selectCommand = new Command("בחר", Command.ITEM, 0);
	private Command exitCommand = new Command("יציאה", Command.EXIT, 0);

	/**
	 * These hold positions returned by append, so reordering the appends still dispatches
	 * correctly.
	 */
	private int chooseTextIndex;
	private int settingsIndex;
	private int timesIndex;

	private ZmanimCanvas controller;

	MainMenu(ZmanimCanvas controller) {
		super("תפריט ראשי", Choice.IMPLICIT);

		this.controller = controller;
		this.chooseTextIndex = this.append("לבחירת נוסח", null);
		this.settingsIndex = this.append("הגדרות", null);
		this.timesIndex = this.append("זמני היום", null);
		this.append("אודות", null);

		// Choosing an entry then delivers selectCommand instead of the list's default select
		// command.
		this.setSelectCommand(this.selectCommand);
		this.addCommand(this.exitCommand);
		this.setCommandListener(this);
	}

	public void commandAction(final Command command, final Displayable displayable) {
		final int index = this.getSelectedIndex();
		if (command == this.selectCommand) {
			if (index == this.chooseTextIndex) {
				controller.showNusachList();

			} else if (index == this.settingsIndex) {
				controller.show(controller.infoScreen);

			} else if (index == this.timesIndex) {
				controller.show(controller.dayScreen);

			} else {
				// Only the fourth entry reaches here, and a new AboutForm is built each time.
				controller.show(new AboutForm(controller, controller.midlet));
			}

		} else {
			// Besides selectCommand, exitCommand is the only command this menu adds.
			controller.exitApp();
		}
	}
}
