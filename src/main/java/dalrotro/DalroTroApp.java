package dalrotro;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;

/**
 * The main class of the application.
 */
public class DalroTroApp extends SingleFrameApplication {

    /**
     * At startup create and show the main frame of the application.
     */
    @Override protected void startup() {
        // The view gets this application instance; show() displays it as the single main frame.
        show(new DalroTroView(this));
    }

    /**
     * Left empty: windows shown by this application need no extra configuration.
     */
    @Override protected void configureWindow(Window root) {
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of DalroTroApp
     */
    public static DalroTroApp getApplication() {
        // Returns the instance created by launch(); PinView uses it for the main frame and
        // resources.
        return Application.getInstance(DalroTroApp.class);
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
        launch(DalroTroApp.class, args);
    }
}
