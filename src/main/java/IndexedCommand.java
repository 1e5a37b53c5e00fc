/*
 * A screen command with priority 5 that carries an integer index for its listener.
 */
import javax.microedition.lcdui.Command;

public final class IndexedCommand extends Command {
	public int index;
	public IndexedCommand(String text, int i) {
		super(text, Command.SCREEN, 5);
		index = i;
	}
}
