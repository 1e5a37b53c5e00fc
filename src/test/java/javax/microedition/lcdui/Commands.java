package javax.microedition.lcdui;

import java.lang.reflect.Field;
import java.util.Vector;

/** Reaches the commands of a screen, as the phone's soft keys and menus do. **/
public final class Commands {
    /** The commands added to the screen. **/
    public static Vector of(Displayable screen) {
        // getCommands is reached from inside the lcdui package, which is why this class sits in
        // that package.
        return screen.getCommands();
    }

    /** Presses the command with the label; null is an implicit list's select command. **/
    public static void press(Displayable screen, String label) throws Exception {
        Command command = null;
        if (label == null) {
            // An implicit List's select command is not among getCommands, so it is read from the
            // private selCommand field.
            Field f = List.class.getDeclaredField("selCommand");
            f.setAccessible(true);
            command = (Command) f.get(screen);
        }
        Vector commands = screen.getCommands();
        for (int i = 0; command == null && i < commands.size(); i++)
            if (((Command) commands.elementAt(i)).getLabel().equals(label))
                command = (Command) commands.elementAt(i);
        if (command == null) throw new AssertionError("no command " + label + " on " + screen.getTitle());
        // The listener is called directly on the caller's thread, not through the emulator's event
        // queue.
        screen.getCommandListener().commandAction(command, screen);
    }
}
