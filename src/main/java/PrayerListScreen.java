/*
 * Lists prayers and blessings, plus one seasonal item when the day flags call for it, shown in
 * bold italic. A selection's 1-based position is turned into a string and mapped to a
 * CalendarCanvas named by the style code and a suffix. For example, style "s" and item 2 give
 * "s_mincha". Back returns to the style list.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.List;

public final class PrayerListScreen extends List implements CommandListener {
    private ZmanimCanvas app;
    private Command selectCommand = new Command("בחר", Command.ITEM, 0);
    private Command backCommand = new Command("חזור", Command.BACK, 1);

    // Initializes a List object.
    public PrayerListScreen(String title, ZmanimCanvas a) {
    	super(title, List.IMPLICIT);
    	this.app = a;
    	
        // Day flags of today, or of the next day once the sun has set.
        long flags = app.activeFlags();
        
        setSelectCommand(selectCommand);
        // 0 can mean none here because the seasonal item, when appended, always lands at index 11,
        // never 0.
        int bold = 0; // the element in the list to bold

        // Add the options to the List.
        append("שחרית", null);
        append("מנחה", null);
        append("ערבית", null);
        append("קריאת שמע שעל המיטה", null);
        append("ברכת המזון", null);
        append("מעין שלוש", null);
        append("סדר ברית מילה", null);
        append("בורא נפשות", null);
        append("אשר יצר", null);
        append("תפילת הדרך", null);
        append("קידוש לבנה", null);
        
        // Bit 0x4000 of the active flags adds the counting item. Otherwise, bit 2 in either
        // today's or the next day's flags adds the candle item. At most one of the two is
        // appended.
        if ((flags & 0x4000L) == 0x4000L) {
        	bold = append("ספירת העומר", null);
        } else {
        	long allFlags = app.flagsToday | app.flagsNext;
            if ((allFlags & 2L) == 2L) {
            	bold = append("הדלקת נרות חנוכה", null);
            }
        }
        
        if (bold != 0)
        	setFont(bold, Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD | Font.STYLE_ITALIC, Font.SIZE_MEDIUM));
        
        addCommand(backCommand);
        setCommandListener(this);
    }

	// Handles a command action performed on the List.
    public void commandAction(Command c, Displayable s) {
        // Any other command, including the implicit select, opens the item at the selected
        // position.
        if (c == backCommand)
        	app.showNusachList();
        else
        	showDetails("" + (getSelectedIndex() + 1));
    }
    
    private void showDetails(String which) {
    	app.refreshDisplay();
    	
    	CalendarCanvas canvas = null;
    	
    	// Strings are compared whole, so "1" and "10" pick different branches.
    	if (which.compareTo("1") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_shacharit", app);
    	else if(which.compareTo("2") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_mincha", app);
    	else if(which.compareTo("3") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_arvit", app);
    	else if(which.compareTo("4") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_mita", app);
    	else if(which.compareTo("5") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_mazon", app);
    	else if(which.compareTo("6") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_shalosh", app);
    	else if(which.compareTo("7") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_brit", app);
    	else if(which.compareTo("8") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_nefashot", app);
    	else if(which.compareTo("9") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_yatzar", app);
    	else if(which.compareTo("10") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_derech", app);
    	else if(which.compareTo("11") == 0)
    		canvas = new CalendarCanvas(app.textStyle + "_levana", app);
    	else if(which.compareTo("12") == 0) {
    		// The flags are read again at selection time, so item 12 opens the omer text if bit
    		// 0x4000 is set now. It opens the candle text in every other case, without checking
    		// bit 2.
    		long flags = app.activeFlags();
    		if ((flags & 0x4000L) == 0x4000L)
    			canvas = new CalendarCanvas(app.textStyle + "_omer", app);
    		else
    			canvas = new CalendarCanvas(app.textStyle + "_nerot", app);
    	}
    		
    	app.show(canvas);
    }
}
