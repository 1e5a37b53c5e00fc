/*
 * Loads user preferences and a fixed table of cities, then computes a bitfield of calendar flags
 * for the current Hebrew date and for the next one. It builds the scrolling ticker text from the
 * day's notices and zman times, and draws Hebrew text from per-letter images. The constructor
 * fills settings and letter images, computes both flag sets and then calls refreshDisplay.
 * refreshDisplay reads flagsToday or flagsNext, decides whether sunset has passed and ends by
 * recomputing both flag sets. Screens built here call back into activeFlags, omerDays, chanukaDay,
 * drawText and wrapText; wrapText keeps its scan position in fields.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Ticker;

/**
 * Every screen built here receives this instance as its argument.
 */
public final class ZmanimCanvas {
    /**
     * Used by show to reach the Display and by exitApp for the shutdown calls.
     */
    public MainMIDLet midlet;

    /** The selected location, and all the locations for which zman times can be computed. **/
    public City city;
    /**
     * Fixed table filled in the constructor; the selected city is looked up by its id field, not
     * by its array position.
     */
    public City cities[];

    /**
     * Set by refreshDisplay from city.inIsrael and read by computeFlags to add the second festival
     * days; it is still false during the constructor's first computeFlags calls, which run before
     * refreshDisplay.
     */
    public boolean diaspora;

    // screens
    private MainMenu mainMenu;
    private NusachListScreen nusachListScreen;
    private PrayerListScreen textScreen;
    /**
     * Replaced by a new DayScreen on every refreshDisplay.
     */
    DayScreen dayScreen;
    InfoScreen infoScreen;

    // prayers shown by the textScreen -- a/s/em
    public String textStyle;

    // the ticker at the top of the Day Screen
    public Ticker ticker = new Ticker("");
    /**
     * Bitfields from computeFlags(0) and computeFlags(1). Both are recomputed at the end of each
     * refreshDisplay, so the ticker built by that call reads the values from the previous
     * computation.
     */
    public long flagsToday, flagsNext;
    /**
     * Index 0 receives today's entry and index 1 tomorrow's, matching the daysPlus argument of
     * computeFlags, which may therefore only be 0 or 1.
     */
    private String parashaNames[] = new String[2]; // stores today's and
                                                   // tomorrow's parasha, if any
    public boolean afterSunset = false;

    // user settings
    public PrefsStore prefs;

    /**
     * 1 means the 14th only, 2 the 15th only and 3 both; computeFlags tests the low two bits, so 3
     * matches either day.
     */
    public int purimSetting;
    public boolean vaAnenu;
    public boolean doctorMode;
    public String doctorNames;
    public boolean summerTime;
    public boolean fullScreen;
    public Color specialColor;
    public Color koteretColor;
    /**
     * One image per character of the 52-character lookup string shared by isNikud, charWidth and
     * getLetterImage. Slot i is loaded from file i+1, so the string order and the file numbering
     * must stay aligned.
     */
    private Image letterImages[] = new Image[52];
    /**
     * Cached widths of the scaled images, read by charWidth and measureText.
     */
    private int letterWidths[]   = new int[52];
    /**
     * Selects the letters directory to load, the extra gap (3 - fontSize) * letterRatio after each
     * letter, and which nikud offset tables apply (1 or any other value).
     */
    public int fontSize;
    /**
     * Integer enlargement factor passed to scaleImage; spaces, gaps and nikud offsets are
     * multiplied by it so they grow with the glyphs.
     */
    public int letterRatio;
    /**
     * Height of the first scaled letter image; nikudOffsetY measures marks under a letter from it.
     */
    public int letterHeight;

    /**
     * Fixed choices for specialColor and koteretColor; the constructor maps the stored names red,
     * blue, green and purple onto these instances.
     */
    public final Color colorRed    = new Color(0,255,0,0);
    public final Color colorBlue   = new Color(0,0,0,255);
    public final Color colorGreen  = new Color(0,  0,150,0);
    public final Color colorPurple = new Color(0,190,50,215);

    /** Constructor. **/
    public ZmanimCanvas(MainMIDLet midlet) {
        // Order matters in this constructor. prefs are read before the city loop, city and
        // fontSize are set before the image paths and computeFlags use them, and infoScreen is
        // built before refreshDisplay creates the day screen.
        this.midlet = midlet;

        mainMenu = new MainMenu(this);
        nusachListScreen = new NusachListScreen(this);

        // initialize the city records
        cities = new City[] {
        new City(1, new int[] {32,49,25,0}, new int[] {35,45,57,0},  "אבני איתן, ישראל", 21, true,  2.0, 385),
        new City(2, new int[] {29,33,26,0}, new int[] {34,57,46,0},  "אילת, ישראל",       21, true,  2.0, 1),
        new City(3, new int[] {32,14,10,0}, new int[] {35,19,54,0},  "אלון מורה, ישראל",  21, true,  2.0, 635),
        new City(4, new int[] {31,39,17,0}, new int[] {35,7,32,0},   "אלון שבות, ישראל",  21, true,  2.0, 965),
        new City(5, new int[] {33,02,35,0}, new int[] {35,50,16,0},  "אלוני הבשן, ישראל", 21, true,  2.0, 960),
        new City(6, new int[] {31,39,29,0}, new int[] {35,9,11,0},   "אפרת, ישראל",       21, true,  2.0, 910),
        new City(7, new int[] {32,6,22,0},  new int[] {35,11,16,0},  "אריאל, ישראל",      21, true,  2.0, 560),
        new City(8, new int[] {31,48,0,0},  new int[] {34,38,24,0},  "אשדוד, ישראל",      21, true,  2.0, 23),
        new City(9, new int[] {31,15,1,0},  new int[] {34,47,53,0},  "באר שבע, ישראל",    30, true,  2.0, 247),
        new City(10,new int[] {31,56,30,0}, new int[] {35,13,22,0},  "בית אל, ישראל",     21, true,  2.0, 860),
        new City(11,new int[] {32,29,48,0}, new int[] {35,29,55,0},  "בית שאן, ישראל",    21, true,  2.0, 0),
        new City(12,new int[] {31,44,49,0}, new int[] {34,59,17,0},  "בית שמש, ישראל",    21, true,  2.0, 219),
        new City(13,new int[] {31,41,52,0}, new int[] {35,6,56,0},   "ביתר עילית, ישראל", 21, true,  2.0, 870),
        new City(14,new int[] {32,5,24,0},  new int[] {34,51,0,0},   "בני ברק, ישראל",    21, true,  2.0, 24),
        new City(15,new int[] {31,49,3,0},  new int[] {34,47,6,0},   "גדרה, ישראל",       21, true,  2.0, 39),
        new City(16,new int[] {31,55,38,0}, new int[] {34,56,28,0},  "גמזו, ישראל",       21, true,  2.0, 161),
        new City(17,new int[] {32,11,34,0}, new int[] {35,15,55,0},  "הר ברכה, ישראל",    21, true,  2.0, 850),
        new City(18,new int[] {31,31,57,0}, new int[] {35,5,59,0},   "חברון, ישראל",      21, true,  2.0, 927),
        new City(19,new int[] {32,26,9,0},  new int[] {34,55,12,0},  "חדרה, ישראל",       21, true,  2.0, 25),
        new City(20,new int[] {32,50,42,0}, new int[] {35,47,33,0},  "חיספין, ישראל",     21, true,  2.0, 415),
        new City(21,new int[] {32,49,12,0}, new int[] {34,59,24,0},  "חיפה, ישראל",       30, true,  2.0, 290),
        new City(22,new int[] {31,55,59,0}, new int[] {35,1,29,0},   "חשמונאים, ישראל",   21, true,  2.0, 190),
        new City(23,new int[] {32,47,20,0}, new int[] {35,31,20,0},  "טבריה, ישראל",      21, true,  2.0, 0),
        new City(24,new int[] {31,55,48,0}, new int[] {35,7,12,0},   "טלמון, ישראל",      21, true,  2.0, 560),
        new City(25,new int[] {31,52,35,0}, new int[] {34,44,16,0},  "יבנה, ישראל",       21, true,  2.0, 30),
        new City(26,new int[] {31,47,50,0}, new int[] {34,49,17,0},  "יד בנימין, ישראל",  21, true,  2.0, 70),
        new City(27,new int[] {30,59,20,0}, new int[] {34,56,2,0},   "ירוחם, ישראל",      21, true,  2.0, 0),
        new City(28,new int[] {31,46,42,0}, new int[] {35,14,9,0},   "ירושלים, ישראל",    40, true,  2.0, 766),
        new City(29,new int[] {31,12,22,0}, new int[] {34,19,36,0},  "יתד, ישראל",        21, true,  2.0, 82),
        new City(30,new int[] {31,59,23,0}, new int[] {34,50,57,0},  "כפר חב\"ד, ישראל", 21, true,  2.0, 57),
        new City(31,new int[] {31,36,31,0}, new int[] {35,6,0,0},    "כרמי צור, ישראל",   21, true,  2.0, 950),
        new City(32,new int[] {32,54,48,0}, new int[] {35,17,56,0},  "כרמיאל, ישראל",     21, true,  2.0, 262),
        new City(33,new int[] {31,56,55,0}, new int[] {34,53,20,0},  "לוד, ישראל",        21, true,  2.0, 0),
        new City(34,new int[] {31,54,18,0}, new int[] {35,0,39,0},   "מודיעין, ישראל",    21, true,  2.0, 262),
        new City(35,new int[] {32,49,40,0}, new int[] {35,14,7,0},   "מורשת, ישראל",      21, true,  2.0, 309),
        new City(36,new int[] {31,48,58,0}, new int[] {35,23,39,0},  "מצפה יריחו, ישראל", 21, true,  2.0, 160),
        new City(37,new int[] {33,0,13,0},  new int[] {35,5,33,0},   "נהריה, ישראל",      21, true,  2.0, 15),
        new City(38,new int[] {31,40,43,0}, new int[] {35,8,37,0},   "נווה דניאל, ישראל", 21, true,  2.0, 930),
        new City(39,new int[] {31,52,16,0}, new int[] {34,59,29,0},  "נוף איילון, ישראל", 21, true,  2.0, 164),
        new City(40,new int[] {31,44,15,0}, new int[] {34,37,21,0},  "ניצן, ישראל",       21, true,  2.0, 43),
        new City(41,new int[] {31,25,23,0}, new int[] {34,35,43,0},  "נתיבות, ישראל",     21, true,  2.0, 41),
        new City(42,new int[] {32,19,48,0}, new int[] {34,51,36,0},  "נתניה, ישראל",      21, true,  2.0, 60),
        new City(43,new int[] {31,23,32,0}, new int[] {35,6,48,0},   "סוסיא, ישראל",      21, true,  2.0, 800),
        new City(44,new int[] {31,28,13,0}, new int[] {34,32,6,0},   "סעד, ישראל",        21, true,  2.0, 0),
        new City(45,new int[] {32,55,44,0}, new int[] {35,4,35,0},   "עכו, ישראל",        21, true,  2.0, 10),
        new City(46,new int[] {32,4,12,0},  new int[] {35,16,12,0},  "עלי, ישראל",        21, true,  2.0, 710),
        new City(47,new int[] {31,15,37,0}, new int[] {35,12,49,0},  "ערד, ישראל",        21, true,  2.0, 570),
        new City(48,new int[] {32,36,34,0}, new int[] {35,17,27,0},  "עפולה, ישראל",      21, true,  2.0, 60),
        new City(49,new int[] {32,5,24,0},  new int[] {34,52,48,0},  "פתח תקוה, ישראל",   40, true,  2.0, 56),
        new City(50,new int[] {32,59,11,0}, new int[] {35,29,34,0},  "צפת, ישראל",        21, true,  2.0, 642),
        new City(51,new int[] {33,12,30,0}, new int[] {35,34,21,0},  "קריית שמונה, ישראל",21, true,  2.0, 80),
        new City(52,new int[] {32,10,18,0}, new int[] {35,5,52,0},   "קרני שומרון, ישראל", 21, true,  2.0, 340),
        new City(53,new int[] {32,58,44,0}, new int[] {35,48,33,0},  "קשת, ישראל",        21, true,  2.0, 710),
        new City(54,new int[] {31,57,40,0}, new int[] {34,48,38,0},  "ראשון לציון, ישראל",21, true,  2.0, 40),
        new City(55,new int[] {31,53,34,0}, new int[] {34,48,41,0},  "רחובות, ישראל",     21, true,  2.0, 49),
        new City(56,new int[] {31,55,43,0}, new int[] {34,51,52,0},  "רמלה, ישראל",       21, true,  2.0, 0),
        new City(57,new int[] {31,42,53,0}, new int[] {34,59,58,0},  "רמת בית שמש, ישראל",21, true,  2.0, 422),
        new City(58,new int[] {32,11,0,0},  new int[] {34,53,0,0},   "רעננה, ישראל",      21, true,  2.0, 49),
        new City(59,new int[] {32,3,15,0},  new int[] {35,18,39,0},  "שבות רחל, ישראל",   21, true,  2.0, 700),
        new City(60,new int[] {32,15,50,0}, new int[] {35,11,6,0},   "שבי שומרון, ישראל", 21, true,  2.0, 350),
        new City(61,new int[] {32,26,25,0}, new int[] {35,30,54,0},  "שדה אליהו, ישראל",  21, true,  2.0, 0),
        new City(62,new int[] {31,31,22,0}, new int[] {34,35,44,0},  "שדרות, ישראל",      21, true,  2.0, 103),
        new City(63,new int[] {32,3,14,0},  new int[] {35,17,52,0},  "שילה, ישראל",       21, true,  2.0, 700),
        new City(64,new int[] {32,4,12,0},  new int[] {34,46,12,0},  "תל אביב, ישראל",    21, true,  2.0, 0),

        new City(65, new int[] {34,52,0,1}, new int[] {56,10,0,1}, "מונטווידאו, אורוגוואי",      18, false, -3.0, 43),
        new City(66, new int[] {51,30,26,0}, new int[] {0,7,39,1},  "לונדון, אנגליה",             18, false,  0.0, 24),
        new City(67, new int[] {34,36,13,1}, new int[] {58,22,54,1}, "בואנוס איירס, ארגנטינה",    18, false, -3.0, 10),
        new City(68, new int[] {39,17,11,0}, new int[] {76,36,54,1}, "בולטימור, ארה\"ב",            18, false, -5.0, 10),
        new City(69, new int[] {38,54,36,0}, new int[] {77,1,12,1},  "וושינגטון, ארה\"ב",          18, false, -5.0, 60),
        new City(70, new int[] {34,3,8,0},   new int[] {118,14,36,1}, "לוס אנג'לס, ארה\"ב",         18, false, -8.0, 71),
        new City(71, new int[] {25,46,48,0}, new int[] {80,12,36,1},  "מיאמי, ארה\"ב",              18, false, -5.0,  2),
        new City(72, new int[] {40,40,12,0}, new int[] {73,56,24,1},  "ניו יורק, ארה\"ב",           18, false, -5.0, 10),
        new City(73, new int[] {37,46,45,0},   new int[] {122,25,9,1},"סן פרנסיסקו, ארה\"ב",        18, false, -8.0, 16),
        new City(74, new int[] {45,30,0,0},    new int[] {9,15,0,0},  "מילאנו, איטליה",            18, false,  1.0, 120),
        new City(75, new int[] {41,53,44,0},   new int[] {12,28,56,0},"רומא, איטליה",              18, false,  1.0, 20),
        new City(76, new int[] {23,33,1,1},    new int[] {46,38,2,1}, "סאו פאולו, ברזיל",          18, false, -3.0, 760),
        new City(77, new int[] {26,12,16,1},   new int[] {28,2,44,0}, "יוהנסבורג, דרום אפריקה",   18, false,  1.0, 1753),
        new City(78, new int[] {55,51,29,0},   new int[] {4,15,32,1}, "גלאזגו, סקוטלנד",           18, false,  0.0, 0),
        new City(79, new int[] {52,13,47,0},   new int[] {21,0,44,0}, "ורשה, פולין",                18, false,  1.0, 100),
        new City(80, new int[] {50,3,53,0},    new int[] {19,56,42,0},"קראקוב, פולין",              18, false,  1.0, 219),
        new City(81, new int[] {43,17,51,0},   new int[] {5,22,38,0}, "מרסיי, צרפת",                18, false,  1.0, 0),
        new City(82, new int[] {48,51,36,0},   new int[] {2,20,24,0}, "פריז, צרפת",                 18, false,  1.0, 100),
        new City(83, new int[] {47,22,44,0},   new int[] {8,32,24,0}, "ציריך, שווייץ",              18, false,  1.0, 408),
        };

        // Preferences are stored as string pairs under this store name, and every value is parsed
        // from text below.
        prefs = new PrefsStore("tfilonPrefs");

        // populate preferences record if it's empty
        if (prefs.isEmpty()) {
            // Only a completely empty store is seeded and then saved once. A store missing single
            // keys is handled by the null fallbacks below, which use the same defaults.
            prefs.put("purim", "YD");  // YD - Purim on 14 Adar
                                       // TU - Purim on 15 Adar
                                       // anything else - Purim on both
            prefs.put("vaanenu", "false");
            prefs.put("doctor", "false");
            prefs.put("doctorNames", "");
            prefs.put("city", "1");
            prefs.put("summerTime", "false");
            prefs.put("font", "1");
            prefs.put("ratio", "1");
            prefs.put("full", "false");
            prefs.put("specialText", "red");
            prefs.put("koteretText", "blue");
            prefs.save();
        }

        // validate settings
        String purim = prefs.get("purim");
        // Any string other than YD or TU, including an empty one, selects 3, so Purim is marked on
        // both days.
        if (purim == null) purim = "YD";
        if (purim.compareTo("YD") == 0) this.purimSetting = 1;
        else if (purim.compareTo("TU") == 0) this.purimSetting = 2;
        else this.purimSetting = 3;

        String vaanenu = prefs.get("vaanenu");
        if (vaanenu == null) vaanenu = "false";
        // Each boolean setting is true only for the exact lowercase text true; anything else reads
        // as false.
        this.vaAnenu = vaanenu.compareTo("true") == 0;

        String doctor = prefs.get("doctor");
        if (doctor == null) doctor = "false";
        this.doctorMode = doctor.compareTo("true") == 0;

        this.doctorNames = prefs.get("doctorNames");
        if (this.doctorNames == null) this.doctorNames = "";

        String cityId = prefs.get("city");
        if (cityId == null) cityId = "1";
        // Linear search by id, parsing cityId on each pass; if no city carries the stored id, city
        // stays null. Non-numeric text makes Integer.parseInt throw NumberFormatException.
        for (int i = 0; i < cities.length; ++i) {
            if (cities[i].id == Integer.parseInt(cityId)) {
                this.city = cities[i];
                break;
            }
        }

        String summerTime = prefs.get("summerTime");
        if (summerTime == null) summerTime = "false";
        this.summerTime = summerTime.compareTo("true") == 0;

        String font = prefs.get("font");
        if (font == null) font = "1";
        // Non-numeric text throws here, as it does for the ratio below. The value also becomes
        // part of the letters directory name.
        this.fontSize = Integer.parseInt(font);

        String ratio = prefs.get("ratio");
        if (ratio == null) ratio = "1";
        this.letterRatio = Integer.parseInt(ratio);

        String full = prefs.get("full");
        if (full == null) full = "false";
        this.fullScreen = full.compareTo("true") == 0;

        String specialText = prefs.get("specialText");
        if (specialText == null) specialText = "red";
        // Names other than the four listed yield null rather than a default colour; koteretColor
        // follows the same rule.
        this.specialColor = specialText.compareTo("red")    == 0 ? colorRed :
                            specialText.compareTo("blue")   == 0 ? colorBlue :
                            specialText.compareTo("green")  == 0 ? colorGreen :
                            specialText.compareTo("purple") == 0 ? colorPurple : null;

        String koteretText = prefs.get("koteretText");
        if (koteretText == null) koteretText = "blue";
        this.koteretColor = koteretText.compareTo("red")    == 0 ? colorRed :
                            koteretText.compareTo("blue")   == 0 ? colorBlue :
                            koteretText.compareTo("green")  == 0 ? colorGreen :
                            koteretText.compareTo("purple") == 0 ? colorPurple : null;

        // pre-load letter images and their widths
        try {
            String path;
            // Loads letters<fontSize>/1.PNG up to letters<fontSize>/52.PNG and enlarges each by
            // letterRatio. For example, with fontSize 1 the file letters1/7.PNG fills slot 6.
            for (int i = 0; i < letterImages.length; ++i) {
                path = "letters" + fontSize + "/" + (i+1) + ".PNG";
                this.letterImages[i] = scaleImage(Image.createImage(getClass().getResourceAsStream(path)), letterRatio);
                this.letterWidths[i] = letterImages[i].getWidth();
            }
            // The first image's height stands for every letter in nikudOffsetY.
            letterHeight = letterImages[0].getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }

        infoScreen = new InfoScreen(this);

        // This first computation runs with diaspora still false; refreshDisplay recomputes both
        // sets after deriving diaspora from the city.
        this.flagsToday = this.computeFlags(0);
        this.flagsNext = this.computeFlags(1);
        this.refreshDisplay();
    }

    /**
     * After sunset the Hebrew date has advanced, so callers get the next day's flags. afterSunset
     * changes only in refreshDisplay.
     */
    public final long activeFlags() {
        return afterSunset ? flagsNext : flagsToday;
    }

    /** Displays the specified ("active") screen. **/
    public final void show(Displayable d) {
        Display.getDisplay(midlet).setCurrent(d);
    }

    /**
     * textStyle must hold a, s or em before this call. Any other value leaves the title empty, and
     * null throws on compareTo.
     */
    public final void showTextScreen() {
        System.gc();
        String title = "";
        if (textStyle.compareTo("a") == 0) title = "אשכנז";
        else if (textStyle.compareTo("s") == 0) title = "ספרד";
        else if (textStyle.compareTo("em") == 0) title = "עדות המזרח";
        // The display is refreshed first, so the new screen sees the current afterSunset value and
        // current flags.
        this.refreshDisplay();
        // A new screen is built on every call, replacing the reference to the old one; System.gc
        // is requested before and after the allocation.
        this.textScreen = new PrayerListScreen(title, this);
        System.gc();
        show(this.textScreen);
    }

    final void showMainMenu() {
        show(mainMenu);
    }

    public final void showNusachList() {
        show(nusachListScreen);
    }

    /**
     * Reads the whole resource with one read of available() bytes and decodes it with the platform
     * default encoding. IO errors only print the path.
     */
    public final String readResource(String path) {
        InputStream istream = getClass().getResourceAsStream(path);
        byte bytes[] = null;
        try { bytes = new byte[istream.available()];    }
        catch (IOException e) { System.out.println(path); }
        try { istream.read(bytes); }
        catch (IOException e) { e.printStackTrace(); System.out.println(path); }
        return new String(bytes);
    }

    /**
     * Returns a bitfield with one bit per holiday name.  The bitfield is built
     * up using OR operations; use the "&" operator to check the bitfield for a
     * specific holiday.<br><br>
     *
     * The parasha name is stored in the two-element string array
     * <i>parashaNames</i>.
     */
    private long computeFlags(int daysPlus) {
        // Each block below ORs bits into flags. Later blocks test bits set by earlier ones
        // (Chanuka bit 2, Yom Ha'atzmaut bit 268435456, Rosh Hodesh bit 1, Sukot bit 8, Pesach bit
        // 16), so the blocks must keep their order.
        long flags = 0;

        // Runs before any CalendarCursor is created, as omerDays, chanukaDay and refreshDisplay
        // also do.
        Startup.init();
        ZmanimCalculator calc = new ZmanimCalculator();
        // Here calc serves only ParashaFinder. Mode 0 is chosen for a city in Israel and 1
        // otherwise, the same choice refreshDisplay makes.
        if (city.inIsrael) calc.mode = 0;
        else calc.mode = 1;

        // The cursor starts from its reset date and moves daysPlus days forward.
        CalendarCursor cursor = new CalendarCursor();
        cursor.reset();
        cursor.addDays(daysPlus);

        // parasha name for this day, if any
        String[] parashaNamesSrc = { "bereshit", "noach", "lech lecha", "vayera", "chayei sara", "toledot", "vayetze", "vayishlach", "vayeshev", "miketz", "vayigash", "vaychi", "shemot", "vaera", "bo", "beshalach", "yitro", "mishpatim", "teruma", "tetzave", "ki tisa", "vayakhel", "pekudei", "vayikra", "tzav", "shemini", "tazria", "metzora", "acharei mot", "kedoshim", "emor", "behar", "bechukotai", "bemidbar", "naso", "behaalotecha", "shelach lecha", "korach", "chukat", "balak", "pinechas", "matot", "masei", "devarim", "vaetchanan", "ekev", "ree", "shofetim", "ki tetze", "ki tavo", "nitzavim", "vayelech", "haazinu", "vezot haberacha" };

        // ParashaFinder yields an index into parashaNamesSrc, or -1. Holiday blocks further down
        // overwrite the entry, so the last matching block decides the name.
        int namePointer = ParashaFinder.index(cursor, calc);
        if (namePointer != -1) parashaNames[daysPlus] = parashaNamesSrc[namePointer];

        // fields used to determine holidays and smaller status records
        int day   = cursor.date.day;
        int month = cursor.date.month;
        int year  = cursor.date.year;
        // Decides below whether Purim and the Fast of Esther are looked for in month 11 or in
        // month 12.
        boolean isLeap = HebrewCalendar.isLeapYear(year);
        // 0 is Sunday and 5 is Friday, as the branches below label them; refreshDisplay uses the
        // same modulo.
        int dayOfWeek = cursor.absoluteDay % 7;

        if (dayOfWeek == 0) {  // Sunday
            flags |= 34360786944L;
            if ((month != 0 || day < 10 || day > 21) &&
                (month != 2 || day > 6) &&
                (month != 5 || day < 25) &&
                (month != 6 || (day < 5 && (day < 10 || day > 22 || day == 16)))) {
                flags = 51540656128L;
            }
        }

        if (dayOfWeek == 1) {  // Monday
            flags |= 2149842944L;
        }

        if (dayOfWeek == 2) {  // Tuesday
            flags |= 4194304L;
        }

        if (dayOfWeek == 3) {  // Wednesday
            flags |= 8388608;
        }

        if (dayOfWeek == 4) {  // Thursday
            flags |= 2164523008L;
        }

        if (dayOfWeek == 5) {  // Friday
            flags |= 33554432L;
        }

        // Matches fixed Nisan, Sivan and Tishrei dates. The following days (17 and 23 Nisan, 8
        // Sivan, 17 and 24 Tishrei) are added only when diaspora is true.
        if ((month == 0  && (day == 16 || day == 22 || (diaspora && (day == 17 || day == 23)))) ||
            (month == 2  && (day == 7  || (diaspora && day == 8)))  ||
            (month == 6  && (day == 3  || day == 11 || day == 16 || day == 23 ||
                             (diaspora && (day == 17 || day == 24))))) {
            flags |= 34359738368L;
        }

        // Rosh Hodesh
        if (day == 1 || day == 30) {
            // Both the 1st and the 30th set bit 1 together with 2147483648, which Sukot, Purim,
            // Pesach and Chanuka also set. The name rh can be replaced by later blocks, such as
            // Chanuka on 30 Kislev.
            flags |= 1L + 2147483648L;
            parashaNames[daysPlus] = "rh";
        }

        // Sukot
        if (month == 6  && day >= 16 && day <= 21) {
            // Covers 16 to 21 Tishrei. Names run sucot1 to sucot6 as day minus 15; for example, 18
            // Tishrei gives sucot3.
            flags |= 8L + 2147483648L;
            if (day == 21) flags |= 8192L;          // hoshana raba
            parashaNames[daysPlus] = "sucot" + (day-15);
        }

        // Exactly one of 256 and 128 is set for every date: 256 from 23 Tishrei through 14 Nisan,
        // and 128 otherwise. Month 7 and above covers Heshvan through Adar II.
        if ((month == 6 && day >= 23) || month >= 7 || (month == 0 && day <= 14))
             flags |= 256L;
        else flags |= 128L;

        // Same pattern: 1024 from 7 Heshvan through 14 Nisan, and 512 for the rest of the year.
        if ((month == 7 && day >= 7) || month >= 8 || (month == 0 && day <= 14))
             flags |= 1024L;
        else flags |= 512L;

        // Purim
        if (isLeap) {

            // Purim in Adar II
            if (month == 12 && ((day == 14 && (purimSetting & 1) != 0) ||
                               (day == 15 && (purimSetting & 2) != 0) ||
                               (day == 14 &&  dayOfWeek == 5))) {
                // Month 12 is used only in a leap year. purimSetting bit 1 allows the 14th and bit
                // 2 the 15th; a 14th that falls on a Friday is marked whatever the setting.
                flags |= 4L + 2147483648L;
                parashaNames[daysPlus] = "purim";
            }

            // Fast of Esther on 13 Adar II, or on 11 Adar II if that is a Thursday
            if (month == 12 && (day == 13 || (day == 11 && dayOfWeek == 4))) {
                // Also marks 11 Adar II when it is a Thursday. The same constant and name serve
                // the other fast days below.
                flags |= 70866964480L;
                parashaNames[daysPlus] = "taanit";
            }

            // NON-leap year
        } else {

            // Purim in Adar
            if (month == 11 && ((day == 14 && (purimSetting & 1) != 0) ||
                               (day == 15 && (purimSetting & 2) != 0) ||
                               (day == 14 &&  dayOfWeek == 5))) {
                // Non-leap year: the same rules are applied to month 11.
                flags |= 4L + 2147483648L;
                parashaNames[daysPlus] = "purim";
            }

            // Fast of Esther on 13 Adar, or on 11 Adar if that is a Thursday
            if (month == 11 && (day == 13 || (day == 11 && dayOfWeek == 4))) {
                flags |= 70866964480L;
                parashaNames[daysPlus] = "taanit";
            }
        }

        // Pessah
        if (month == 0  && day >= 15 && day <= 21) {
            // 15 to 21 Nisan give pesach0 to pesach6. Two weekday cases override the number; for
            // example, 18 Nisan on a Sunday is named pesach2 rather than pesach3.
            flags |= 16L + 2147483648L;
            parashaNames[daysPlus] = "pesach" + (day-15);
            if (day == 18 && dayOfWeek == 0) parashaNames[daysPlus] = "pesach2";
            if (day == 19 && dayOfWeek == 1) parashaNames[daysPlus] = "pesach3";
        }

        // Yom Ha'atzmaut
        if (month == 1 && ((day == 5 && dayOfWeek == 3) ||
                           (day == 6 && dayOfWeek == 2) ||
                           ((day == 4 || day == 3) && dayOfWeek == 4)))
        {
            // Only these date and weekday pairs are marked: 5 Iyar on Wednesday, 6 Iyar on
            // Tuesday, and 3 or 4 Iyar on Thursday. The tachanun and festive-day tests below read
            // this bit, so it must be set before them.
            flags |= 268435456L;
        }

        // ten days of repentance
        if (month == 6 && day > 0  && day <= 10) {
            // Covers 1 to 10 Tishrei.
            flags |= 68719476768L;
        }

        // Tisha-beav
        if (month == 4  && (day == 9 || day == 10 && dayOfWeek == 0)) {
            // && binds tighter than ||, so the test matches 9 Av, or 10 Av when it falls on a
            // Sunday.
            flags |= 2147489792L;
            parashaNames[daysPlus] = "tishaa beav";
        }

        // Omer
        if (month == 1  || (month == 0  && day >= 16) ||
                           (month == 2  && day <= 5)) {
            // Covers 16 Nisan through 5 Sivan, the span that omerDays counts from base 15 up to
            // its limit of 49.
            flags |= 16384L;   // Omer
        }

        // Fast days
        if ((month == 6  && (day == 3 || (day == 4  && dayOfWeek == 0))) || // Gedalia
            (month == 9  &&  day == 10) || // 10 Tevet
            (month == 3  &&  day == 17)) { // 17 Tamuz
            // 3 Tishrei (or 4 Tishrei when it is a Sunday), 10 Tevet and 17 Tammuz share the Fast
            // of Esther constant and the taanit name.
            flags |= 70866964480L;
            parashaNames[daysPlus] = "taanit";
        }

        // Chanuka
        if (month == 8 && day >= 25) {
            // 25 to 30 Kislev give chanuka1 to chanuka6. 30 Kislev is also Rosh Hodesh and is
            // renamed rhTevet6.
            flags |= 2L + 2147483648L;
            parashaNames[daysPlus] = "chanuka" + (day-24);
            // Rosh Hodesh Tevet
            if (day == 30) parashaNames[daysPlus] = "rhTevet6";
        }

        // In Tevet the last Chanuka days depend on Kislev's length. It is found by asking a cursor
        // for 30 Kislev of this year and checking whether the cursor kept day 30.
        if (month == 9) {
            // Kislev has 29 or 30 days
            CalendarCursor kislevCursor = new CalendarCursor();
            DateFields kislevDate = new DateFields(30, 8, year);
            kislevCursor.setDate(kislevDate, true);
            if (kislevCursor.date.day == 30) {
                // With a 30-day Kislev, 1 Tevet is day 7 (named rhTevet7) and 2 Tevet is day 8.
                if (day <= 2) {
                    flags |= 2L + 2147483648L;
                    parashaNames[daysPlus] = "chanuka" + (day + 6);
                    // Rosh Hodesh Tevet
                    if (day == 1) parashaNames[daysPlus] = "rhTevet7";
                }
            } else {
                // With a 29-day Kislev, 1 to 3 Tevet are days 6 to 8, and 1 Tevet is again named
                // rhTevet6.
                if (day <= 3) {
                    flags |= 2L + 2147483648L;
                    parashaNames[daysPlus] = "chanuka" + (day + 5);
                    // Rosh Hodesh Tevet
                    if (day == 1) parashaNames[daysPlus] = "rhTevet6";
                }
            }
        }

        // Elul until Hoshana Raba
        if (month == 5 || (month == 6 && day <= 21)) {
            // Covers all of Elul (month 5) and 1 to 21 Tishrei.
            flags |= 32768L;
        }

        // tachanun
        if (day != 1  && day != 30 && month != 0  &&
           (month != 1 || (day != 18 && day != 28 && day != 14))   &&
            (flags & 268435456L) != 268435456L &&
           (month != 2 || day > 12) &&
           (month != 4 || (day != 9 && !(day == 10 && dayOfWeek == 0) && day != 15)) &&
           !(month == 5 && day == 29) &&
           !(month == 6 && day >= 9) &&
            (flags & 2L) != 2 &&   // except Chanuka
           !(month == 10 && day == 15) &&
           !(month == 11 && (day == 14 || day == 15)) &&
           !(month == 12 && (day == 14 || day == 15)))
        {
            // Set only when none of these exclusions holds: a 1st or 30th, all of Nisan, Iyar 14,
            // 18 and 28, 1 to 12 Sivan, Yom Ha'atzmaut, 9 Av (or 10 Av on a Sunday), 15 Av, 29
            // Elul, 9 Tishrei onward, Chanuka, 15 Shevat, and the 14th and 15th of both Adar
            // months. refreshDisplay shows a no-tachanun notice when this bit is clear.
            flags |= 65536L;
        }

        // tachanun at mincha
        if (day != 1  && day != 30 && day != 29 && month != 0  &&
           (month != 1|| (day != 18 && day != 17 && day != 28 && day != 27 && day != 14)) &&
           (month != 1 || ((day != 5 || (dayOfWeek != 3 && dayOfWeek != 1)) &&
                           (day != 6 || dayOfWeek != 2) &&
                           (!(day == 4 || day == 3) || (dayOfWeek != 4 && dayOfWeek != 3 &&
                           dayOfWeek != 2)) &&
                           !(day == 2 && dayOfWeek == 3))) &&
           (month != 2 || day > 12) &&
           (month != 4 || (day != 9 && !(day == 10 && dayOfWeek == 0) && day != 8 && day != 15 && day != 14)) &&
           !(month == 6 && day >= 9) &&
            (flags & 2L) != 2 &&   // except Chanuka
            !(month == 8 && day == 24) && !(month == 10 && (day == 15 || day == 14)) &&
           !(month == 11 && (day == 14 || day == 13 || day == 15)) &&
           !(month == 12 && (day == 14 || day == 13 || day == 15)) &&
           dayOfWeek != 5)
        {
            // The mincha variant has wider exclusions: the 29th, more Iyar dates and weekday
            // pairs, 8 and 14 Av, 24 Kislev, 14 Shevat, the 13th of Adar, and every Friday.
            flags |= 131072L;
        }

        // Set for Rosh Hodesh outside Chanuka, or for Pesach. 30 Kislev and 1 Tevet fail this test
        // because of the Chanuka bit, but they get the bit from the next test.
        if (((flags & 1L) == 1L && (flags & 2L) != 2) || (flags & 16L) == 16L) {
            flags |= 67108864L;
        }

        if ( (flags & 2L) == 2L || (flags & 268435456L) == 268435456L || (flags & 8L) == 8L ||
             (month == 1 && day == 28)) {  // Yom Yerushalayim
            // Chanuka, Yom Ha'atzmaut, Sukot and 28 Iyar set both 134217728 and 67108864.
            flags |= 134217728L + 67108864L;
        }

        if ((flags & 8L) == 8L || (flags & 1L) == 1L || (flags & 16L) == 16L) {
            // Set for Sukot, Rosh Hodesh and Pesach; the festive-day test below reads it.
            flags |= 536870912L;
        }

        // fast days, except in Tishrei
        if ((flags & 4096L) == 4096L && month != 6) {
            // Bit 4096, which refreshDisplay reports as a fast, is copied to 524288 in every month
            // except Tishrei.
            flags |= 524288L;
        }

        // flag cleared on festive days
        if ((flags & 2) != 2 && !(month == 4 && (day == 9 || (day == 10 && dayOfWeek == 0) || day == 15)) &&
            (flags & 536870912L) != 536870912L &&
            !(month == 1 && (day == 28 || day == 18)) &&
            (flags & 268435456L) != 268435456L &&
            !(month == 11 && (day == 14 || day == 15)) &&
            !(month == 12 && (day == 14 || day == 15)) &&
            !(month == 10 && day == 15) &&
            !(month == 5 && day == 29) &&
            !(month == 6 && (day == 9 || day == 14 || day == 21 || day == 23 || (diaspora && day == 24))) &&
            !(month == 2 && (day == 5 || day == 7 || (diaspora && day == 8))) &&
            !(month == 0 && (day == 14 || day == 22 || (diaspora && day == 23)))) {
                // Set on ordinary days only. The exclusions cover Chanuka, days carrying
                // 536870912, Yom Ha'atzmaut, 18 and 28 Iyar, 9, 10 and 15 Av, both Purim days, 15
                // Shevat, 29 Elul, and listed Tishrei, Sivan and Nisan dates, with one extra day
                // each in the diaspora.
                flags |= 1073741824L;
        }

        // all days except 14-21 Nisan and 9 Tishrei
        if (!(month == 0 && day >= 14 && day <= 21) &&
            !(month == 6 && day == 9))
        {
            // Set on every date except 14 to 21 Nisan and 9 Tishrei.
            flags |= 4294967296L;
        }

        // three weeks (bein hametzarim)
        if (month == 3  && day >= 17 || month == 4  && (day <= 9)) {
            // Covers 17 Tammuz through 9 Av; refreshDisplay adds the three-weeks notice from this
            // bit.
            flags |= 8589934592L;
        }

        return flags;
    }

    /**
     * Returns the day of the Omer, or 256 | the day of the three weeks,
     * or -1 if neither applies.
     */
    public final  int omerDays() {
        // After sunset the next day's date is used, matching activeFlags.
        Startup.init();
        CalendarCursor c = new CalendarCursor();
        c.reset();
        if (afterSunset) c.addDays(1);
        int prefix, base, limit;
        DateFields date = c.date;

        // Nisan to Sivan count the Omer from base 15, so 16 Nisan gives 1. Tammuz and Av count the
        // three weeks from base 105 with 256 ORed in. If monthLengths gives Nisan, Iyar and Sivan
        // 30, 29 and 30 days, 17 Tammuz is 17 + 89 - 105 = 1 and is returned as 257.
        if (date.month <= 2)
        {	   prefix= 0;
            base  = 15;
            limit = 49;
        }
        else if (date.month <= 4)
            {	   prefix  = 256;
                base    = 105;
                limit   = 21;
        }
        else
            return -1;

        // days becomes the day count from 1 Nisan by adding the lengths of all earlier months.
        // Subtracting base can leave zero or less; for example, 10 Nisan gives -5 and therefore
        // returns -1.
        int days = date.day;
        int[] monthDays = c.monthLengths;
        for (int i = 0; i < date.month; i++)
            days += monthDays[i];
        days -= base;
        // Both limits stay below 256, so the prefix bit never overlaps the count.
        return days > 0 && days <= limit ? prefix | days : -1;
    }

    /**
     * Returns -1 when it isn't Chanuka, or the day number of Chanuka
     * (0 on the 24th of Kislev).
     */
    public final int chanukaDay() {
        // After sunset the next day is examined, matching activeFlags.
        Startup.init();
        CalendarCursor cursor = new CalendarCursor();
        cursor.reset();
        if (afterSunset) cursor.addDays(1);
        // 24 Kislev returns 0, 25 Kislev returns 1 and 30 Kislev returns 6.
        if (cursor.date.month == 8 && cursor.date.day >= 24) {
            return cursor.date.day - 24;
        } else if (cursor.date.month == 9) {
            // Kislev's length comes from the same 30 Kislev check that computeFlags uses, so the
            // day numbers agree with its chanuka names. 3 Tevet after a 30-day Kislev returns -1.
            CalendarCursor kislevCursor = new CalendarCursor();
            DateFields kislevDate = new DateFields(30, 8, cursor.date.year);
            kislevCursor.setDate(kislevDate, true);
            if (kislevCursor.date.day == 30) {
                if (cursor.date.day <= 2) return cursor.date.day + 6;
            } else {
                if (cursor.date.day <= 3) return cursor.date.day + 5;
            }
        }
        return -1;
    }

    /**
     * destroyApp is called directly because, under the MIDP lifecycle, the platform does not call
     * it after notifyDestroyed.
     */
    public final  void exitApp() {
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }

    /** Updates the clock, calendar date, and zman times. **/
    public final void refreshDisplay() {
        // The weekday and eve markers gathered below decide whether candle-lighting and
        // end-of-Shabbat times are added.
        boolean thursday = false;
        boolean wednesday = false;
        boolean erevYomTov = false;
        boolean twoDays = false;
        boolean threeDays = false;
        boolean motzeiShabbatYomTov = false;
        boolean motzeiYomTov = false;
        // Starts from today's flags; it is replaced by flagsNext once the clock is past sunset.
        long flags = flagsToday; // flags for holidays and other dates

        Startup.init();
        CalendarCursor cursor = new CalendarCursor();
        cursor.reset();

        // compute zmanim

        ZmanimCalculator calc = new ZmanimCalculator();
        // Sunset and sunrise are first taken with the city's elevation. The elevation-0 values are
        // kept separately for the seasonal-hour times.
        calc.setLatitude(city.latitude);
        calc.setLongitude(city.longitude);
        calc.setElevation(city.elevation);
        int zone[] = new int[3];
        // The time zone is passed as hours, minutes and a sign flag. For example, -5.0 becomes {5,
        // 0, 1} and 5.5 would become {5, 30, 0}.
        double absTZ = city.timeZone >= 0.0 ? city.timeZone : -city.timeZone;
        zone[0] = (int)absTZ;
        zone[1] = (int)(60 * (absTZ - (int)absTZ));
        zone[2] = city.timeZone >= 0.0 ? 0 : 1;
        if (summerTime) calc.calcMethod = 1;
        else calc.calcMethod = 0;
        calc.setTimeZone(zone);

        // The value is in seconds of the day; its hour and minute are compared with the wall clock
        // below.
        int sunset    = calc.getSunset(cursor);
        int sunsetHour= sunset / 3600;
        int sunsetMinute = minuteOf(sunset);
        int sunRise = calc.getSunrise(cursor);
        // Elevation 0 holds for the following readings and for the adjustSeconds calls further
        // down; only the end-of-Shabbat sunset briefly restores the city's elevation.
        calc.setElevation(0);
        int sunsetNoElev = calc.getSunset(cursor);
        int sunriseNoElev = calc.getSunrise(cursor);
        // The device clock decides whether sunset has passed. Only hours and minutes are compared,
        // so the switch happens at the start of sunset's minute.
        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int minute = now.get(Calendar.MINUTE);
        int erevShabbat = 0;

        // today is Friday
        if (cursor.absoluteDay % 7 == 5) {
            erevShabbat = 1;
        } else if (cursor.absoluteDay % 7 == 4) {
            thursday = true;
        } else if (cursor.absoluteDay % 7 == 3) {
            wednesday = true;
        }

        String str = "";
        // alert that the date will switch at sunset
        if (hour > sunsetHour || (hour == sunsetHour && minute >= sunsetMinute)) {
            // From sunset on, the shown date is the next Hebrew day, prefixed with אור ל. With
            // sunset at 19:42, both 19:42 and 23:10 count as after sunset, while 19:41 and 00:30
            // do not.
            afterSunset = true;
            cursor.addDays(1);
            flags = flagsNext;
            str += "אור ל";
        } else {
            afterSunset = false;
        }

        // The seasonal hour uses the elevation-free sunrise and sunset; for example, 06:00 to
        // 18:00 gives 43200 / 12 = 3600 seconds.
        float hourSize = seasonalHour(sunriseNoElev, sunsetNoElev);

        String[] dayNames = new String[] {
            "א'", "ב'", "ג'", "ד'", "ה'", "ו'", "ז'", "ח'", "ט'", "י'",
            "י\"א", "י\"ב", "י\"ג", "י\"ד", "ט\"ו", "ט\"ז", "י\"ז", "י\"ח", "י\"ט", "כ'",
            "כ\"א", "כ\"ב", "כ\"ג", "כ\"ד", "כ\"ה", "כ\"ו", "כ\"ז", "כ\"ח", "כ\"ט", "ל'" };

        String[] monthNames = new String[] {
            "ניסן", "אייר", "סיוון", "תמוז", "אב", "אלול",
            "תשרי", "חשוון", "כסלו", "טבת", "שבט", "אדר" };

        String dN, mN;

        DateFields date = cursor.date;
        int currentDay   = date.day;
        int currentMonth = date.month;
        boolean leap = HebrewCalendar.isLeapYear(date.year);

        // dayNames holds 30 entries for days 1 to 30, indexed by day minus 1.
        dN = dayNames[currentDay - 1];
        // Month 12 always reads as Adar II. In a leap year month 11 reads as Adar I; otherwise it
        // reads as plain Adar.
        if (currentMonth == 12) mN = "אדר ב'";
        else if (leap && currentMonth == 11) mN = "אדר א'";
        else mN = monthNames[currentMonth];

        if (afterSunset) {
            // Once the next day's name is taken, the cursor steps back so that the eve checks
            // below use today's day and month.
            cursor.addDays(-1);
            currentDay   = date.day;
            currentMonth = date.month;
        }

        // set mode flag
        if (city.inIsrael) { diaspora = false; calc.mode = 0; }
        else { diaspora = true; calc.mode = 1; }

        // The date is followed by notices, each separated by eight spaces in the ticker.
        str += dN + " " + mN;

        // ** status & holiday notices **

        // Omer
        if ((flags & 16384L) == 16384L) {
            // omerDays follows afterSunset in the same way as these flags, so it counts the same
            // date.
            int omer = omerDays();
            str += "        " + omer + " ימים לעומר";
        }

        // three weeks
        if ((flags & 8589934592L) == 8589934592L) {
            str += "        שלושת השבועות (בין המצרים)";
        }

        // ten days of repentance
        if ((flags & 32L) == 32L) {
            str += "        עשרת ימי תשובה";
        }

        // Rosh Hodesh takes precedence over Sukot and Pesach for the name. Any of the three adds
        // the יעלה ויבא notice.
        if ((flags & 1L) == 1L || (flags & 8L) == 8L || (flags & 16L) == 16L) {
            if ((flags & 1L) == 1) str += "        ראש חודש";
            else if ((flags & 8L) == 8L) {
                str += "        סוכות";
                if ((flags & 8192L) == 8192L) str += "        הושענה רבה";
            }
            else str += "        פסח";
            str += "        יעלה ויבא";
        }
        if ((flags & 2L) == 2L || (flags & 4L) == 4L) {
            if ((flags & 2L) == 2L) {
                // Bit 2 is set only from 25 Kislev, so chanukaDay yields 1 to 8 here; day 8 adds
                // the closing notice.
                str += "        חנוכה נר " + chanukaDay();
                if (chanukaDay() == 8) str += "        זאת חנוכת";
            }
            else {
                str += "        פורים";
            }
            str += "        על הניסים";
        }

        // Yom Ha'atzmaut
        if ((flags & 268435456L) == 268435456L) {
            str += "        יום העצמאות";
        }

        // ta'anit
        if ((flags & 4096L) == 4096L) {
            // When bit 2048 accompanies the fast bit, the fast is named Tisha Be'av; other fasts
            // are shown only before sunset.
            if ((flags & 2048L) == 2048L) {
                str += "        תשעה באב";
            } else if (!afterSunset) {
                str += "        תענית";
            }
        }

        // no tachanun
        if ((flags & 65536L) == 0) {
            // A clear morning bit means no tachanun for the whole day.
            str += "        א\"א תחנון";
        }

        // no tachanun at mincha
        if (!afterSunset && (flags & 65536L) == 65536L && (flags & 131072L) == 0) {
            // This notice is shown only before sunset and only when the morning bit is set, so the
            // two tachanun notices never appear together.
            str += "        א\"א תחנון במנחה";
        }

        // daf yomi
        CalendarCursor startCursor = new CalendarCursor();
        // Daf yomi is described by the number of days from this fixed Hebrew date to the shown
        // date. DayCounter.reset runs before each describe call.
        DateFields cycleStart = new DateFields(21, 11, 5765);
        startCursor.setDate(cycleStart, true);
        DayCounter.reset();
        str += "        דף יומי: " + DayCounter.describe(cursor.absoluteDay - startCursor.absoluteDay);

        // eve of Shabbat / Yom Tov
        if (!afterSunset) {
            // The eve checks run only before sunset. 29 Elul on a Wednesday counts three days in a
            // row; on other days it counts two, ending as both Shabbat and Yom Tov when the eve is
            // a Thursday.
            if (currentDay == 29 && currentMonth == 5) { // erev Rosh Hashana
                if (wednesday) {
                    threeDays = true;
                } else {
                    twoDays = true;
                    if (thursday) motzeiShabbatYomTov = true;
                    else motzeiYomTov = true;
                }
            } else if ((currentMonth == 6 && (currentDay == 9 || currentDay == 14 || currentDay == 21)) ||
                       (currentMonth == 0 && (currentDay == 14 || currentDay == 20)) ||
                       (currentMonth == 2 && currentDay == 5)) {
                // In the diaspora these eves, except 9 Tishrei, start two days (three from a
                // Wednesday). In Israel a Thursday eve gives two days, and any other eve gives one
                // day of Yom Tov.
                if (diaspora && !(currentMonth == 6 && currentDay == 9)) {
                    if (wednesday) {
                        threeDays = true;
                    } else {
                        twoDays = true;
                        if (thursday) motzeiShabbatYomTov = true;
                        else motzeiYomTov = true;
                    }
                } else if (thursday) {
                    twoDays = true;
                } else {
                    erevYomTov = true;
                    if (erevShabbat == 1) motzeiShabbatYomTov = true;
                    else motzeiYomTov = true;
                }
            } else if (erevShabbat == 1 && ((currentMonth == 0 && currentDay == 13) || (currentMonth == 2 && currentDay == 4))) {
                // A Friday 13 Nisan or 4 Sivan leads into Shabbat followed by Yom Tov: two days in
                // Israel and three in the diaspora.
                if (!diaspora) {
                    twoDays = true;
                    motzeiYomTov = true;
                } else {
                    threeDays = true;
                    motzeiYomTov = true;
                }
            }
        }

        // Any eve adds a parasha or eve label, the candle-lighting time and two end times.
        if (erevShabbat == 1 || erevYomTov || twoDays || threeDays) {
            // parasha
            String[] parasha = ParashaFinder.names(cursor, calc);
            if (parasha != null && erevShabbat == 1) {
                // A double parasha is joined with a dash.
                str += "        ערב שבת " + parasha[0] + (parasha.length == 2 ? "-" + parasha[1] : "");
            } else if (erevShabbat == 1) {
                if (erevYomTov) str += "        ערב שבת ויו\"ט";
                else str += "        ערב שבת חוה\"מ";
            } else str += "        ערב יו\"ט";

            if (twoDays) str += "        2 ימים רצופים";
            else if (threeDays) str += "        3 ימים רצופים";

            // Candle lighting is candleMinutes before the elevation sunset. For example, sunset at
            // 64800 (18:00) with 40 minutes gives 64800 - 2400 = 62400, shown as 17:20.
            str += "        הדלקת נרות: " + formatTime(sunset - city.candleMinutes * 60);

            // sunset at the end of the Shabbat / Yom Tov
            CalendarCursor endCursor = new CalendarCursor();
            // The end day is counted from today: one, two or three days ahead.
            endCursor.reset();
            if (twoDays) endCursor.addDays(2);
            else if (threeDays) endCursor.addDays(3);
            else
                endCursor.addDays(1);
            // Elevation is restored only for the end sunset and is then set back to 0 for the
            // remaining calls.
            calc.setElevation(city.elevation);
            int endSunset = calc.getSunset(endCursor);
            calc.setElevation(0);

            str += "        " + (motzeiYomTov ? "מוציו\"ט" : motzeiShabbatYomTov ? "מוצשויו\"ט" : "מוצ\"ש")
                + ": " + formatTime(calc.adjustSeconds(AngleConstants.angle(354600)));
            // The second end time adds 4320 seconds (72 minutes) to the end sunset; for example,
            // 19:00 becomes 20:12.
            str += "        " + (motzeiYomTov ? "מוציו\"ט" : motzeiShabbatYomTov ? "מוצשויו\"ט" : "מוצ\"ש")
                + " (רבינו תם): " + formatTime(endSunset + 4320);

            // The result is dropped. The calculator runs again for cursor before the adjustSeconds
            // calls below, which take no cursor.
            calc.getSunset(cursor);
        }

        // basic timings
        int alotHaShahar = calc.adjustSeconds(AngleConstants.angle(-395280));
        int tzeitHakochavim = calc.adjustSeconds(AngleConstants.angle(345420));
        // This second seasonal hour runs from alotHaShahar to the same angle with the opposite
        // sign. The מג"א times below add 3 or 4 of these to alotHaShahar, while the גר"א times add
        // hourSize multiples to the elevation-free sunrise.
        float shaaZmanit = seasonalHour(alotHaShahar, calc.adjustSeconds(AngleConstants.angle(395280)));
        str += "        עלות השחר: " + formatTime(alotHaShahar);
        str += "        משיכיר: " + formatTime(calc.adjustSeconds(AngleConstants.angle(-363600)));
        str += "        הנץ החמה: " + formatTime(sunRise);
        str += "        סזק\"ש (מג\"א): " + formatTime(alotHaShahar + (int)(3 * shaaZmanit));
        str += "        סזק\"ש (גר\"א): " + formatTime(sunriseNoElev + (int)(3 * hourSize));
        str += "        סזת\"פ (מג\"א): " + formatTime(alotHaShahar + (int)(4 * shaaZmanit));
        str += "        סזת\"פ (גר\"א): " + formatTime(sunriseNoElev + (int)(4 * hourSize));
        str += "        חצות היום: " + formatTime(sunriseNoElev + (int)(6 * hourSize));
        // When seasonal hours are shorter than 3600 seconds, this is midday plus half an hour;
        // otherwise it is 6.5 seasonal hours. For example, hourSize 3000 gives 18000 + 1800 =
        // 19800, and hourSize 4000 gives 26000.
        str += "        מנחה גדולה: " + formatTime(sunriseNoElev + (hourSize < 3600 ?
            (int)(6 * hourSize) + 1800 : (int)(6.5 * hourSize)));
        str += "        מנחה קטנה: " + formatTime(sunriseNoElev + (int)(9.5 * hourSize));
        str += "        פלג המנחה: " + formatTime(sunriseNoElev + (int)(10.75 * hourSize));
        str += "        שקיעה: " + formatTime(sunset);
        str += "        צאה\"כ: " + formatTime(tzeitHakochavim);

        // The ticker text is replaced as a whole on each refresh.
        ticker.setString(str);

        // The new DayScreen is built after the ticker text is set.
        dayScreen = new DayScreen(this);

        // Flags are recomputed last, using the diaspora value set above, so that activeFlags and
        // the next refresh see current values.
        flagsToday = computeFlags(0);
        flagsNext = computeFlags(1);
    }

    /**
     * An end earlier than the start is taken as past midnight. For example, 23:00 (82800) to 01:00
     * (3600) becomes 90000 - 82800 = 7200, giving 600 seconds.
     */
    private static float seasonalHour(int start, int end) {
        if (end < start) end += 86400;  // add one day in seconds
        return (end - start) / 12.0f;
    }

    /**
     ** Returns the minute (0-59) of the specified time represented in seconds.
     */
    private static int minuteOf(int timeInSeconds) {
        // For example, 12:34:56 is 45296 seconds: 45296 % 3600 = 2096, and 2096 / 60 = 34.
        return (timeInSeconds % 3600) / 60;
    }

    /** Translates seconds to H:MM format. **/
    private String formatTime(int timeInSeconds) {
        // 45296 seconds gives 12:34 and 3900 gives 1:05. The hour is not padded, and seconds are
        // dropped rather than rounded.
        StringBuffer buf = new StringBuffer();
        buf.append(timeInSeconds/3600).append(":");
        int minutes = minuteOf(timeInSeconds);
        if (minutes < 10) buf.append("0").append(minutes);
        else buf.append(minutes);
        return buf.toString();
    }

    /** Enlarges an image by the specified factor. **/
    private static Image scaleImage(Image src, int factor) {
        // Nearest-neighbour enlargement: each output pixel copies the source pixel at its
        // scaled-down position. createRGBImage with true keeps each pixel's alpha.
        int srcW = src.getWidth();
        int srcH = src.getHeight();

        // create the new, larger image
        int w = srcW * factor;
        int h = srcH * factor;

        // retrieve the source image's colors
        int srcPixels[] = new int[srcW * srcH];
        src.getRGB(srcPixels, 0, srcW, 0, 0, srcW, srcH);

        // create a larger array of colors
        int newPixels[] = new int[w * h];
        int x, y, srcOff = 0;
        for (y = 0; y < h; ++y) {
            int newOff = y * w;
            // Integer division maps output rows back to source rows. With factor 2 and srcH 10,
            // rows 0 and 1 both read source row 0, and rows 18 and 19 read row 9.
            srcOff = (y * srcH / h) * srcW;
            for (x = 0; x < w; ++x) {
                // Columns use the same mapping, x * srcW / w, so each source pixel repeats factor
                // times across.
                newPixels[newOff++] = srcPixels[srcOff + x * srcW / w];
            }
        }

        return Image.createRGBImage(newPixels, w, h, true);
    }

    /** Renders text at the specified position. **/
    final void drawText(String text, Graphics g, int startX, int startY, int red, int green, int blue) {
        // Draws from right to left: startX is the right edge of the next glyph and moves left
        // after each letter. prevChar changes only on letters, so consecutive marks attach to the
        // same base letter.
        char prevChar = 0;
        g.setColor(red, green, blue);
        // This 2-pixel inset matches the 2 that measureText starts from.
        startX -= 2;
        char chars[] = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == ' ') {
                // A space moves left by 3 * letterRatio and draws nothing, the same amount that
                // measureText adds.
                startX -= 3 * letterRatio;
                continue;
            }
            if (isNikud(chars[i])) {
                // need to adjust location for nikud
                Image image = getLetterImage(chars[i], red, green, blue);

                // Marks do not move startX; they are placed relative to the letter already drawn.
                // For a letter of width 10 with right edge X, a mark of width 4 and no gap, startX
                // is X-10 and xMove is X-10+5+2 = X-3. The mark then spans X-7 to X-3, centred at
                // X-5 like the letter.
                int xMove = startX - nikudOffsetX(prevChar, chars[i]) + ((3 - fontSize) * letterRatio);
                int yMove = startY + nikudOffsetY(prevChar, chars[i]);
                g.drawImage(image, xMove, yMove, Graphics.TOP | Graphics.RIGHT);
            } else {
                Image image = getLetterImage(chars[i], red, green, blue);
                g.drawImage(image, startX, startY, Graphics.TOP | Graphics.RIGHT);
                // The advance is the letter width plus (3 - fontSize) * letterRatio; for example,
                // width 10 with fontSize 1 and ratio 2 gives 14.
                startX -= charWidth(chars[i]) + ((3 - fontSize) * letterRatio);
                prevChar = chars[i];
            }
        }
    }

    /** Horizontal offset of a nikud mark relative to the preceding letter. **/
    private int nikudOffsetX(char prev, char nikud) {
        // The result is subtracted from startX, so a negative value moves the mark right, back
        // over the previous letter. fontSize 1 and every other size use separate tables with
        // different per-letter constants.
        int move = 0;
        if (fontSize == 1) {
            switch (nikud) {
                // Marks in this group are centred under the previous letter using half of each
                // width.
                case '\u05b0':
                case '\u05b1':
                case '\u05b2':
                case '\u05b3':
                case '\u05b4':
                case '\u05b5':
                case '\u05b6':
                case '\u05b7':
                case '\u05b8':
                case '\u05bb':
                    move = -(charWidth(prev) / 2 + charWidth(nikud) / 2);
                    break;
                case '\u05b9':
                    // Holam (U+05B9) shifts only after ו; after any other letter it stays at the
                    // current position.
                    move = prev == 'ו' ? -3 * letterRatio : 0;
                    break;
                // Dagesh (U+05BC) shifts by a per-letter amount; letters not listed get 0.
                case '\u05bc':
                    switch (prev) {
                        case 'א': case 'ה': case 'ט': case 'מ': case 'ס': case 'פ': case 'ק':
                            move = -5 * letterRatio;
                            break;
                        case 'ב': case 'ך': case 'כ': case 'ר':
                            move = -4 * letterRatio;
                            break;
                        case 'ג': case 'נ': case 'צ':
                            move = -2 * letterRatio;
                            break;
                        case 'ד': case 'ל':
                            move = -3 * letterRatio;
                            break;
                        case 'ו': case 'ז': case 'י':
                            move = -letterRatio;
                            break;
                        case 'ש':
                            move = -8 * letterRatio;
                            break;
                        case 'ת':
                            move = -7 * letterRatio;
                            break;
                        default:
                            break;
                    }
                    break;
                // The shin dot (U+05C1) has a fixed shift; the sin dot (U+05C2) shifts only after
                // ש.
                case '\u05c1':
                    move = -10 * letterRatio;
                    break;
                case '\u05c2':
                    move = prev == 'ש' ? -2 * letterRatio : 0;
                    break;
                default:
                    // Other marks use the difference of the half widths instead of their sum.
                    move = -(charWidth(prev) / 2 - charWidth(nikud) / 2);
                    break;
            }
        } else {
            // The same grouping as above, with the constants for the other font sizes.
            switch (nikud) {
                case '\u05b0':
                case '\u05b1':
                case '\u05b2':
                case '\u05b3':
                case '\u05b4':
                case '\u05b5':
                case '\u05b6':
                case '\u05b7':
                case '\u05b8':
                case '\u05bb':
                    move = -(charWidth(prev) / 2 + charWidth(nikud) / 2);
                    break;
                case '\u05b9':
                    move = prev == 'ו' ? -2 * letterRatio : 0;
                    break;
                case '\u05bc':
                    switch (prev) {
                        case 'א': case 'ב': case 'ה': case 'ך': case 'כ': case 'ק': case 'ר':
                            move = -4 * letterRatio;
                            break;
                        case 'ג': case 'ד': case 'נ':
                            move = -2 * letterRatio;
                            break;
                        case 'ו': case 'ז': case 'י': case 'צ':
                            move = -letterRatio;
                            break;
                        case 'ט': case 'מ':
                            move = -5 * letterRatio;
                            break;
                        case 'ל':
                            move = -3 * letterRatio;
                            break;
                        case 'ס': case 'פ': case 'ש': case 'ת':
                            move = -6 * letterRatio;
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u05c1':
                    move = -10 * letterRatio;
                    break;
                case '\u05c2':
                    move = prev == 'ש' ? -letterRatio : 0;
                    break;
                default:
                    move = -(charWidth(prev) / 2 - charWidth(nikud) / 2);
                    break;
            }
        }
        return move;
    }

    /** Vertical offset of a nikud mark relative to the preceding letter. **/
    private int nikudOffsetY(char prev, char nikud) {
        // The result is added to startY, the top of the line, so positive values place the mark
        // lower and negative ones above the letter. Marks under the letter start from
        // letterHeight; with letterHeight 20 and ratio 1 they sit at startY + 17.
        int move = 0;
        if (fontSize == 1) {
            switch (nikud) {
                case '\u05b0':
                case '\u05b1':
                case '\u05b2':
                case '\u05b3':
                case '\u05b4':
                case '\u05b5':
                case '\u05b6':
                case '\u05b7':
                case '\u05b8':
                case '\u05bb':
                    move = letterHeight - 3 * letterRatio;
                    break;
                case '\u05b9':
                    // Holam sits above the letter, and higher after ל.
                    move = prev == 'ל' ? -4 * letterRatio : -2 * letterRatio;
                    break;
                // Dagesh is placed inside the letter at letterHeight minus a per-letter amount;
                // unlisted letters give 0.
                case '\u05bc':
                    switch (prev) {
                        case 'א':
                            move = letterHeight - 7 * letterRatio;
                            break;
                        case 'ב': case 'ד': case 'ה': case 'ו': case 'ז': case 'ך': case 'כ':
                        case 'נ': case 'ס': case 'ר': case 'ת':
                            move = letterHeight - 11 * letterRatio;
                            break;
                        case 'ג': case 'י': case 'פ':
                            move = letterHeight - 13 * letterRatio;
                            break;
                        case 'ט': case 'מ': case 'צ': case 'ש':
                            move = letterHeight - 10 * letterRatio;
                            break;
                        case 'ל': case 'ק':
                            move = letterHeight - 12 * letterRatio;
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u05c1':
                case '\u05c2':
                    // Shin and sin dots share one height above the line.
                    move = -2 * letterRatio;
                    break;
                default:
                    move = letterHeight - 1000;
                    break;
            }
        } else {
            switch (nikud) {
                case '\u05b0':
                case '\u05b1':
                case '\u05b2':
                case '\u05b3':
                case '\u05b4':
                case '\u05b5':
                case '\u05b6':
                case '\u05b7':
                case '\u05b8':
                case '\u05bb':
                    move = letterHeight - 3 * letterRatio;
                    break;
                case '\u05b9':
                    move = prev == 'ל' ? -2 * letterRatio : -letterRatio;
                    break;
                case '\u05bc':
                    switch (prev) {
                        case 'א':
                            move = letterHeight - 7 * letterRatio;
                            break;
                        case 'ב': case 'ג': case 'ד': case 'ה': case 'ו': case 'ז': case 'ט': case 'ך':
                        case 'כ': case 'ל': case 'מ': case 'נ': case 'ס': case 'ק': case 'ר': case 'ת':
                            move = letterHeight - 10 * letterRatio;
                            break;
                        case 'י':
                            move = letterHeight - 11 * letterRatio;
                            break;
                        case 'פ': case 'צ': case 'ש':
                            move = letterHeight - 9 * letterRatio;
                            break;
                        default:
                            break;
                    }
                    break;
                case '\u05c1':
                case '\u05c2':
                    move = -letterRatio;
                    break;
                default:
                    move = letterHeight - 1000;
                    break;
            }
        }
        return move;
    }

    /** Measures the width of the specified text for display. **/
    private int measureText(String text) {
        // Must agree with drawText's advances so that wrapped lines fit. The width is 2, plus 3 *
        // letterRatio per space, plus width and gap per letter; marks and \r add nothing. For
        // example, אב with widths 10 and 8, fontSize 1 and ratio 2 measures 2 + 14 + 12 = 28.
        char chars[] = text.toCharArray();
        int width = 2;
        for (int i = 0; i < chars.length; ++i) {
            if (chars[i] == ' ') width += 3 * letterRatio;
            else if (chars[i] != '\r' && !isNikud(chars[i])) width += charWidth(chars[i]) + ((3 - fontSize) * letterRatio);
        }
        return width;
    }

    /** Indicates whether the specified character is a nikud mark. **/
    private boolean isNikud(char c) {
        // The lookup string has 52 characters: 27 letters (0-26), 10 punctuation marks (27-36), 14
        // Hebrew marks (37-50) and a question mark. Characters not in the string give -1 and are
        // treated as letters.
        int index = "אבגדהוזחטיכלמנסעפצקרשתךםןףץ.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bb?".indexOf(c);
        if (index >= 37 && index <= 50) return true;
        else return false;
    }

    /** Returns the width of the specified letter. **/
    private int charWidth(char ch) {
        // Characters outside the table take the width of the device's default font.
        int index = "אבגדהוזחטיכלמנסעפצקרשתךםןףץ.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bb?".indexOf(ch);
        if (index != -1) return letterWidths[index];
        else return Font.getDefaultFont().charWidth(ch);
    }

    /** The text being wrapped **/
    private String text;

    /** The caret, or the currently examined character position **/
    private int position;

    /** The first character position of the current line **/
    private int lineStart;

    /** The text length of the text being wrapped **/
    private int textLength;

    /** The maximum allowed width of a line, in pixels **/
    private int maxWidth;

    /** Splits the specified text into multiple lines that fit the given
     ** width, measured with the image-based letters.
     */
    public final Vector wrapText(String text, int width) {
        // All scanning state lives in the fields above, so each call resets it and two wraps must
        // not overlap. Text shorter than two characters produces an empty Vector.
        this.text = text;
        this.textLength = text.length();
        this.maxWidth = width;
        this.position = 0;
        this.lineStart = 0;  // reset start-line

        Vector v = new Vector();

        // For example, with "ab cd ef" where only "ab cd" fits, findLineBreak returns 5 and the
        // line is "ab cd". The space at 5 is skipped, and the next pass takes "ef" up to the end.
        while (position < textLength - 1) {
            String line = null;
            int lineEnd = findLineBreak();

            // lineEnd equals the new position, so each line is cut from lineStart up to it.
            if (lineStart < textLength && lineEnd <= textLength) {
                line = this.text.substring(lineStart, lineEnd);
                lineStart = lineEnd;

                // skip the newline or space that ended the line
                if (this.text.length()-1 > this.lineStart &&
                    (this.text.charAt(this.lineStart) == '\n' ||
                     this.text.charAt(this.lineStart) == ' ')) {
                    // The scan position and the line start both step over one separator so the
                    // next line does not begin with it; trim removes any further spaces.
                    position++;
                    lineStart++;
                }
            }
            // Each stored line is trimmed of surrounding whitespace.
            v.addElement(line.trim());
        }
        return v;
    }

    private int findLineBreak() {
        // Grows the candidate line one word at a time from position, measuring it with
        // measureText. It remembers the last space found while the line still fits, and a newline
        // ends the search at once.
        int end = findWordEnd(position);
        int lineBreak = -1;

        int lineLength = measureText(text.substring(position, end));
        while ((end < textLength) && (lineLength <= maxWidth)) {
            if (text.charAt(end) == ' ') lineBreak = end;
            else if (text.charAt(end) == '\n') { lineBreak = end; break; }

            if (++end < textLength) {
                end = findWordEnd(end);
                lineLength = measureText(text.substring(position, end));
            }
        }

        // Four outcomes. If the rest of the text fits, position jumps to the end. If the only
        // break is at position itself, position advances one character. If no break was found
        // (-1), the whole over-wide word is taken. Otherwise the line ends at the last recorded
        // break.
        if ((end == textLength) && (lineLength <= maxWidth)) position = end;
        else if (lineBreak == position) position += 1;
        else if (lineBreak < position) position = end;
        else position = lineBreak;

        return position;
    }

    /** Returns the position of the next space or newline, or the text length if there is none **/
    private int findWordEnd(int caret) {
        // Returns whichever of space or newline comes first from caret; a separator that is absent
        // counts as textLength.
        int nextSpace = text.indexOf(' ', caret);
        int nextRet   = text.indexOf('\n', caret);
        if (nextSpace == -1) nextSpace = textLength;
        if (nextRet   == -1) nextRet   = textLength;
        return nextSpace < nextRet ? nextSpace : nextRet;
    }

    /** Retrieves a constructed and colorized image of the specified character. **/
    private Image getLetterImage(char ch, int red, int green, int blue) {
        // A black request returns the cached image itself. Any other colour copies the pixels and
        // allocates a new image on each call. ch must be one of the table's characters.
        int index = "אבגדהוזחטיכלמנסעפצקרשתךםןףץ.,:'()[]-\"\u05b0\u05b1\u05b2\u05b3\u05b4\u05b5\u05b6\u05b7\u05b8\u05c2\u05c1\u05b9\u05bc\u05bb?".indexOf(ch);
        if (red == 0 && green == 0 && blue == 0) return letterImages[index];
        int pixels[] = new int[letterImages[index].getWidth() * letterImages[index].getHeight()];
        letterImages[index].getRGB(pixels, 0, letterImages[index].getWidth(), 0, 0, letterImages[index].getWidth(),
            letterImages[index].getHeight());

        for (int i = 0; i < pixels.length; ++i) {
            // Only pixels whose RGB is exactly 0 are recoloured and keep their alpha; all other
            // pixels keep their colour.
            if ((pixels[i] & 0x00ffffff) == 0) {
                // red, green and blue are shifted into bytes 2, 1 and 0, so each is expected in
                // 0..255.
                pixels[i] = (pixels[i] & 0xff000000) | (red << 16) | (green << 8) | blue;
            }
        }
        return Image.createRGBImage(pixels, letterImages[index].getWidth(), letterImages[index].getHeight(), true);
    }

}
