import javax.microedition.midlet.MIDlet;

/** The MIDlet: creates the application once and shows its main menu. **/
public final class MainMIDLet extends MIDlet {
    private ZmanimCanvas app;

    protected void startApp() {
        // startApp can run again after a pause, so the existing app is kept rather than rebuilt.
        if (app == null) app = new ZmanimCanvas(this);
        app.showMainMenu();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }
}
