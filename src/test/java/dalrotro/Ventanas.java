package dalrotro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

/**
 * Test helper: waits for a window of the program to show and finds its components by name.
 */
public class Ventanas {

    /**
     * Checks every 100 ms for up to 300 rounds, about 30 seconds, and returns the first showing
     * window of the type; otherwise it fails the test with the type's name.
     */
    public static <T extends Window> T esperar(Class<T> tipo) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (Window w : Window.getWindows()) {
                if (tipo.isInstance(w) && w.isShowing()) {
                    return tipo.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("No se abrio " + tipo.getSimpleName());
    }

    /**
     * Depth-first search by Swing name through nested containers; returns null when nothing
     * matches.
     */
    public static <T extends Component> T componente(Container padre, String nombre, Class<T> tipo) {
        for (Component c : padre.getComponents()) {
            if (tipo.isInstance(c) && nombre.equals(c.getName())) {
                return tipo.cast(c);
            }
            // Swing components are themselves containers, so each branch is searched.
            if (c instanceof Container) {
                T t = componente((Container) c, nombre, tipo);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
