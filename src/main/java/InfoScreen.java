/*
 * Builds a settings form whose controls are preset from the app's current fields. Save writes
 * every control to the PrefsStore as a string, then copies all but the font and letter-size
 * choices into the app and calls refreshDisplay. Both commands then return to the main menu, and
 * only Save writes anything. Settings are kept 1-based or as colour objects, while the popups are
 * 0-based, so each value is mapped when read in and again when written out.
 */
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/** The settings: shows the preferences, saves them in the PrefsStore and applies them. **/
public final class InfoScreen extends Form implements CommandListener {
    /**
     * Indexed by the Purim popup's selection: index 0 is stored as "YD" and becomes
     * app.purimSetting 1.
     */
    private static final String purimKeys[] = { "YD", "TU", "both" };
    /**
     * colorKeys, colorNames and colors() share one order, so index i means the same colour in all
     * three. Reordering only one of them would store or apply the wrong colour.
     */
    private static final String colorKeys[] = { "red", "blue", "green", "purple" };
    private static final String colorNames[] = { "אדום", "כחול", "ירוק", "סגול" };

    private ZmanimCanvas app;
    private Command saveCommand = new Command("שמור", Command.OK, 0);
    private Command backCommand = new Command("חזור", Command.BACK, 1);
    private ChoiceGroup cityChoice = new ChoiceGroup("עיר", Choice.POPUP);
    private ChoiceGroup purimChoice = new ChoiceGroup("פורים", Choice.POPUP,
        new String[] { "י\"ד", "ט\"ו", "י\"ד וט\"ו" }, null);
    private ChoiceGroup options = new ChoiceGroup("אפשרויות", Choice.MULTIPLE,
        new String[] { "עננו", "מי שברך לחולים", "שעון קיץ", "מסך מלא" }, null);
    private TextField doctorField = new TextField("שמות החולים", "", 200, TextField.ANY);
    private ChoiceGroup fontChoice = new ChoiceGroup("גופן", Choice.POPUP,
        new String[] { "גדול", "קטן" }, null);
    private ChoiceGroup ratioChoice = new ChoiceGroup("הגדלת אותיות", Choice.POPUP,
        new String[] { "רגילה", "כפולה" }, null);
    private ChoiceGroup specialChoice = new ChoiceGroup("צבע תוספות", Choice.POPUP, colorNames, null);
    private ChoiceGroup koteretChoice = new ChoiceGroup("צבע כותרות", Choice.POPUP, colorNames, null);

    public InfoScreen(ZmanimCanvas app) {
        super("הגדרות");
        this.app = app;

        // The city is preselected by object identity with app.city. If no entry matches, the popup
        // keeps its default selection.
        for (int i = 0; i < app.cities.length; ++i) {
            cityChoice.append(app.cities[i].name, null);
            if (app.cities[i] == app.city) cityChoice.setSelectedIndex(i, true);
        }
        // The setting is 1-based and the popup is 0-based, so purimSetting 2 selects the second
        // entry.
        purimChoice.setSelectedIndex(app.purimSetting - 1, true);
        // This flag order must match the option labels and the flags[0..3] read back in save().
        options.setSelectedFlags(new boolean[] { app.vaAnenu, app.doctorMode, app.summerTime, app.fullScreen });
        doctorField.setString(app.doctorNames);
        fontChoice.setSelectedIndex(app.fontSize - 1, true);
        ratioChoice.setSelectedIndex(app.letterRatio - 1, true);
        // If a colour is not one of the four app colour objects, indexOf falls back to 0, so the
        // popup shows the first entry.
        specialChoice.setSelectedIndex(indexOf(app.specialColor), true);
        koteretChoice.setSelectedIndex(indexOf(app.koteretColor), true);

        append(cityChoice);
        append(purimChoice);
        append(options);
        append(doctorField);
        append(fontChoice);
        append(ratioChoice);
        append(specialChoice);
        append(koteretChoice);

        addCommand(saveCommand);
        addCommand(backCommand);
        setCommandListener(this);
    }

    private Color[] colors() {
        return new Color[] { app.colorRed, app.colorBlue, app.colorGreen, app.colorPurple };
    }

    /**
     * Compares references, not colour values, against the objects returned by colors().
     */
    private int indexOf(Color color) {
        Color all[] = colors();
        for (int i = 0; i < all.length; ++i)
            if (all[i] == color) return i;
        return 0;
    }

    public void commandAction(Command c, Displayable s) {
        if (c == saveCommand) save();
        app.showMainMenu();
    }

    /** Writes the shown values to the store and applies them; font and letter size at the next start. **/
    private void save() {
        boolean flags[] = new boolean[4];
        options.getSelectedFlags(flags);
        // The selection index maps straight into app.cities, because the constructor appended the
        // cities in that same order.
        City city = app.cities[cityChoice.getSelectedIndex()];
        Color colors[] = colors();
        PrefsStore prefs = app.prefs;
        // Each value is stored as text: the city's id, "true" or "false" for the flags, and the
        // 1-based number for font and ratio.
        prefs.put("city", "" + city.id);
        prefs.put("purim", purimKeys[purimChoice.getSelectedIndex()]);
        prefs.put("vaanenu", "" + flags[0]);
        prefs.put("doctor", "" + flags[1]);
        prefs.put("summerTime", "" + flags[2]);
        prefs.put("full", "" + flags[3]);
        prefs.put("doctorNames", doctorField.getString());
        prefs.put("font", "" + (fontChoice.getSelectedIndex() + 1));
        prefs.put("ratio", "" + (ratioChoice.getSelectedIndex() + 1));
        prefs.put("specialText", colorKeys[specialChoice.getSelectedIndex()]);
        prefs.put("koteretText", colorKeys[koteretChoice.getSelectedIndex()]);
        prefs.save();

        // Font and letter ratio are stored above but not copied to the app here.
        app.city = city;
        app.purimSetting = purimChoice.getSelectedIndex() + 1;
        app.vaAnenu = flags[0];
        app.doctorMode = flags[1];
        app.summerTime = flags[2];
        app.fullScreen = flags[3];
        app.doctorNames = doctorField.getString();
        app.specialColor = colors[specialChoice.getSelectedIndex()];
        app.koteretColor = colors[koteretChoice.getSelectedIndex()];
        // Runs after every field is assigned, so the redraw sees the new city, options and colours
        // together.
        app.refreshDisplay();
    }
}
