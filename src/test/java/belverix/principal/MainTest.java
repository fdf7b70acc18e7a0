/*
 * Checks Main.main's two ways of starting. With a file and an output name it shows only the PIN
 * window, with its title and labels read from resources. With no arguments it opens the full
 * application, whose main view is a DalroTroView.
 */
package belverix.principal;

import static dalrotro.Ventanas.componente;
import static dalrotro.Ventanas.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import dalrotro.DalroTroApp;
import dalrotro.DalroTroView;
import dalrotro.PinView;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class MainTest {

    @Test
    public void conArchivoEIdentificadorAbreLaVentanaDelPin() throws Exception {
        // The file need not exist; only the window is checked, and nothing is signed.
        Main.main(new String[] {"/tmp/a.pdf", "firmados"});
        PinView pin = esperar(PinView.class);
        assertEquals("Firma de documentos", pin.getTitle());
        assertEquals("PIN :", componente(pin, "jLabel1", JLabel.class).getText());
        assertEquals("Firmar", componente(pin, "jButton1", JButton.class).getText());
        // Closed so that later esperar calls cannot pick up this window.
        SwingUtilities.invokeAndWait(pin::dispose);
    }

    @Test
    public void sinArgumentosAbreLaAplicacionCompleta() throws Exception {
        Main.main(new String[0]);
        // Waits for the first showing JFrame, the application's main frame.
        JFrame frame = esperar(JFrame.class);
        assertEquals("DalroTro - Firma digital de documentos PDF", frame.getTitle());
        assertTrue(DalroTroApp.getApplication().getMainView() instanceof DalroTroView);
        // Loose bounds, since the frame's size depends on the look and feel around mainPanel's
        // preferred 500 by 300.
        assertTrue(frame.getWidth() >= 300 && frame.getHeight() >= 200);
    }
}
