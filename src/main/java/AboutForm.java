/*
 * Builds a fixed Hebrew information screen from text lines and spacers of set heights, and shows
 * the version read from the MIDlet-Version application property. Its single back command returns
 * to the main menu.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Spacer;

public final class AboutForm extends Form implements CommandListener {
    /**
     * Used only by commandAction to return to the main menu.
     */
    private ZmanimCanvas app;
    							  
	// Initializes a Form object.
    public AboutForm(ZmanimCanvas app, MainMIDLet midlet) {
    	super("אודות");
    	this.app = app;

    	append("תפילון\n");
    	// Each Spacer is 1 pixel wide and 5, 20 or 30 pixels high, so the height grows with the
    	// size of the break between sections.
    	append(new Spacer(1, 20));
    	// getAppProperty returns null for an attribute missing from the descriptor, and the
    	// concatenation would then show the word null.
    	append ("\nגרסה " + midlet.getAppProperty("MIDlet-Version") + "\n");
    	append("© כל הזכויות שמורות לישראל ישראלי \n");
    	append("contact@mail.example\n");
    	append("http://site.example\n");
    	append(new Spacer(1, 20));
    	append("\nניתן להפיץ תוכנה זו באופן חופשי, כל עוד לא נגבית כל עמלה שהיא בעבורה. התוכנה היא חינמית ואיני דורש שום כסף עבורה. אם הרגשת שתוכנה זו הייתה שימושית, אתה יכול לשלוח לי סכום כסף שאתה מרגיש שהוא הוגן.\n");
    	
    	append(new Spacer(1, 30));
    	
    	append("\nהתוכנה מוקדשת לעילוי נשמת\n");
    	append(new Spacer(1, 5));
    	append("\nראובן בן שמעון ז\"ל לבית לוי, נפטר כ\"ד אלול תשנ\"ט\n");
    	append("\nולאה בת רחל ז\"ל לבית לוי, נפטרה ט\"ו טבת תש\"ס\n");
    	append(new Spacer(1, 5));
    	append("\nת.נ.צ.ב.ה\n");
    	
    	append(new Spacer(1, 30));
    	
    	append("\nגרסה זו מוקדשת למחזור י' בישיבת תורה ומדע ליד מכון לב לרגל סיום כיתה י\"ג\n");
    	
    	append(new Spacer(1, 30));
    	
    	append("\nתודות\n");
    	append(new Spacer(1, 5));
    	append("\nאבי כהן\n");
    	append("דוד אלון\n");
    	append("משה פרץ\n");
    	append("יעקב מזרחי\n");
    	append("אהרן ביטון\n");
    	append("נתן אברהם\n");
    	append("אתר דעת\n");
    	append("eBirkon\n");
    	append("מכון ממרא\n");

        addCommand(new Command("חזור", Command.BACK, 0));
        setCommandListener(this);
    }

	// Handles a command action performed on the form.
    public void commandAction(Command c,Displayable s) {
    	// The command is not checked, so any command added to this form would also return to the
    	// main menu.
    	app.showMainMenu();
    }
}
