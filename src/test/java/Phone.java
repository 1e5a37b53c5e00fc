import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's headless mode, in this JVM, and goes through its screens. **/
final class Phone {
    final MainMIDLet midlet;
    final ZmanimCanvas app;

    Phone() throws Exception {
        // Headless starts the MIDlet once per JVM, and later Phones reuse it. Tests therefore
        // share app state, and each should leave the main menu showing.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof MainMIDLet)) {
            String jad = new File(Phone.class.getResource("/tfilon.jad").toURI()).getPath();
            // The system class loader lets the tests reach the same classes the MIDlet runs.
            // Keeping RMS in memory gives each JVM a fresh store.
            Headless.main(new String[] { "--appclassloader", "system", "--rms", "memory",
                "--propertiesjad", jad, "MainMIDLet" });
        }
        midlet = (MainMIDLet) MIDletBridge.getCurrentMIDlet();
        // app is private in MainMIDLet, so it is read by reflection.
        Field f = MainMIDLet.class.getDeclaredField("app");
        f.setAccessible(true);
        app = (ZmanimCanvas) f.get(midlet);
        app.showMainMenu();
        waitFor(MainMenu.class);
    }

    Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Waits until a screen of the type is current, and returns it. **/
    Displayable waitFor(Class type) throws InterruptedException {
        // Screen changes land on another thread, so this polls every 10 ms for up to 500 tries,
        // about five seconds.
        for (int i = 0; i < 500 && !type.isInstance(current()); i++)
            Thread.sleep(10);
        if (!type.isInstance(current()))
            throw new AssertionError("current is " + current() + ", not " + type.getName());
        return current();
    }

    /** Chooses the item of the current list, then waits for a screen of the type. **/
    Displayable choose(String item, Class type) throws Exception {
        List list = (List) current();
        int i = 0;
        while (!list.getString(i).equals(item)) i++;
        list.setSelectedIndex(i, true);
        Commands.press(list, null);
        return waitFor(type);
    }

    /** Presses the command of the current screen, then waits for a screen of the type. **/
    Displayable press(String label, Class type) throws Exception {
        Commands.press(current(), label);
        return waitFor(type);
    }

    /** Reads a private field of the object. **/
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Waits until the canvas that the phone shows has laid its text out, and returns its lines. **/
    java.util.Vector laidOut(CalendarCanvas canvas) throws Exception {
        // lines is read only after paged turns true, once the canvas has laid its text out.
        for (int i = 0; i < 500 && !((Boolean) field(canvas, "paged")).booleanValue(); i++)
            Thread.sleep(10);
        if (!((Boolean) field(canvas, "paged")).booleanValue()) throw new AssertionError("not laid out");
        return (java.util.Vector) field(canvas, "lines");
    }

    /** Shows the text with the day flags given, as if before sunset, and returns its laid-out lines. **/
    java.util.Vector text(String resource, long flags) throws Exception {
        // Both days' flags are set and afterSunset is cleared, so the text does not depend on the
        // clock.
        app.flagsToday = app.flagsNext = flags;
        app.afterSunset = false;
        // textStyle is the part of the name before the underscore, so "a_shacharit" gives "a". A
        // name without '_' makes substring throw.
        app.textStyle = resource.substring(0, resource.indexOf('_'));
        CalendarCanvas canvas = new CalendarCanvas(resource, app);
        app.show(canvas);
        for (int i = 0; i < 500 && current() != canvas; i++)
            Thread.sleep(10);
        return laidOut(canvas);
    }
}
