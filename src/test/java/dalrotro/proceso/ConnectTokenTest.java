/*
 * Runs signing from the classes directory rather than a jar, to check that a library that cannot
 * be loaded is reported as a retryable failure and that nothing is written.
 */
package dalrotro.proceso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConnectTokenTest {

    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    @Test
    public void sinPkcs11PropertiesElTokenSeRechazaYNadaSeEscribe() throws Exception {
        File pdf = carpeta.newFile("uno.pdf");
        // Only a PDF header, since the run is expected to fail before reading the file.
        Files.write(pdf.toPath(), "%PDF-1.4".getBytes());

        // Outside a jar no pkcs11.properties is found, so the Windows library is tried and fails.
        Respuesta r = new ConnectToken().signSelectedFile("1234", pdf.getPath(), "firmados", "Prueba", "Chile");

        // A token that cannot be loaded lets the PIN be typed again.
        assertTrue(r.continuar);
        assertTrue(r.getMensaje(), r.getMensaje().endsWith("\n Verifique los valores del archivo pkcs11.properties."));
        // Only the input file is left, with no output folder.
        assertEquals(1, carpeta.getRoot().list().length);
        assertFalse(new File(carpeta.getRoot(), "firmados.log").exists());
    }
}
