/*
 * Integration tests that run the whole program: each test writes small PDFs into a JUnit temporary
 * folder, calls Main.main with a file or folder, an output name and optional reason, types a PIN
 * into the PIN window and reads the report dialog. The signed copies are then checked with iText.
 * The helpers firmar, pdf, verificar and leer are shared by the tests. firmar relies on Ventanas
 * to wait for windows and to find components by their Swing names, and leaves the PIN field's
 * leftover text in pinRestante. One test instead loads a copy of the packaged jar in its own class
 * loader to see where pkcs11.properties is read from.
 */
package belverix.principal;

import static dalrotro.Ventanas.componente;
import static dalrotro.Ventanas.esperar;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.AcroFields;
import com.itextpdf.text.pdf.PdfPKCS7;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;

import dalrotro.PinView;
import dalrotro.RespuestaView;
import dalrotro.proceso.ConnectToken;
import dalrotro.proceso.Respuesta;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Signs with the SoftHSM2 token that stubs/softhsm-token.sh prepares, through the packaged jar,
 * beside which pkcs11.properties names the SoftHSM2 library.
 */
public class FirmaIT {

    /** The PIN that stubs/softhsm-token.sh gives the token by default. */
    private static final String PIN = "1234";

    /**
     * A fresh folder for each test, deleted afterwards; the assertions expect the output folder
     * and its log to appear beside the input file, so they land here too.
     */
    @Rule
    public TemporaryFolder carpeta = new TemporaryFolder();

    /**
     * Written by firmar only after the report closes; after a rejected PIN it is expected to be
     * empty.
     */
    private String pinRestante;

    @Test
    public void firmaUnPdfConElBoton() throws Exception {
        File uno = pdf("uno.pdf");

        // The arguments are file, output name, reason "Revision" and a fourth value; the location
        // is still expected to come out as "Chile".
        String informe = firmar(PIN, false, uno.getPath(), "firmados", "Revision", "ignorado");

        // The report is expected to be the log text followed by a blank line and the closing
        // sentence.
        assertEquals("uno.pdf;OK.\n\nEl archivo de Log ha sido generado.\n", informe);
        // The signed copy goes into a folder named by the second argument, and the log
        // "<name>.log" sits beside that folder.
        PdfPKCS7 firma = verificar(new File(carpeta.getRoot(), "firmados/uno.pdf"));
        assertEquals("Revision", firma.getReason());
        assertEquals("Chile", firma.getLocation());
        assertEquals("uno.pdf;OK.\n", leer("firmados.log"));
    }

    @Test
    public void firmaUnPdfDadoPorSuNombreEnLaCarpetaDeTrabajo() throws Exception {
        // failsafe runs the tests in target/, where the bare name is found.
        Files.move(pdf("suelto.pdf").toPath(), new File("suelto.pdf").toPath());
        // The files land in the working directory, outside the temporary folder, so they are
        // removed even when an assertion fails.
        try {
            assertEquals("suelto.pdf;OK.\n\nEl archivo de Log ha sido generado.\n", firmar(PIN, false, "suelto.pdf", "sueltos"));
            verificar(new File("sueltos/suelto.pdf"));
        } finally {
            // The file inside sueltos comes before the folder, since File.delete only removes an
            // empty directory.
            for (String resto : new String[] {"suelto.pdf", "sueltos/suelto.pdf", "sueltos", "sueltos.log"}) {
                new File(resto).delete();
            }
        }
    }

    @Test
    public void leePkcs11PropertiesJuntoAlJarEnUnaCarpetaConEspacios() throws Exception {
        File destino = new File(carpeta.newFolder("con espacio"), "security.jar");
        // Copies the jar that holds ConnectToken, the packaged build under test, into a path with
        // a space, which its code-source URL encodes.
        Files.copy(new File(ConnectToken.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath(), destino.toPath());
        Files.writeString(new File(destino.getParent(), "pkcs11.properties").toPath(), "path_pkcs11=/opt/token.so\n");
        URL itext = PdfReader.class.getProtectionDomain().getCodeSource().getLocation();
        // A null parent keeps the test classpath out, so ConnectToken is loaded only from the copy
        // and locates pkcs11.properties beside the copied jar.
        try (URLClassLoader cargador = new URLClassLoader(new URL[] {destino.toURI().toURL(), itext}, null)) {
            Object copia = cargador.loadClass(ConnectToken.class.getName()).getDeclaredConstructor().newInstance();
            // Called by reflection because the copy's class is a different Class from the
            // ConnectToken seen here; the result must be the path_pkcs11 value written above.
            assertEquals("/opt/token.so", copia.getClass().getMethod("readProperties").invoke(copia));
        }
    }

    @Test
    public void firmaLosPdfDeUnaCarpetaConEnter() throws Exception {
        pdf("a.pdf");
        pdf("b.pdf");
        // Ends in .pdf but is not a PDF, so it is expected as NOK; nota.txt lacks the extension
        // and must not appear in the log at all.
        Files.writeString(carpeta.newFile("roto.pdf").toPath(), "no es un pdf");
        Files.writeString(carpeta.newFile("nota.txt").toPath(), "se omite");

        String informe = firmar(PIN, true, carpeta.getRoot().getPath(), "lote");

        String log = leer("lote/lote.log");
        // Compared as a set because the order in which the folder's files are signed is not fixed.
        assertEquals(Set.of("a.pdf;OK.", "b.pdf;OK.", "roto.pdf;NOK"), Set.of(log.split("\n")));
        assertEquals(log + "\nEl archivo de Log ha sido generado.\n", informe);
        // With no reason argument the signature's reason is expected to be "Desconocido".
        assertEquals("Desconocido", verificar(new File(carpeta.getRoot(), "lote/a.pdf")).getReason());
        verificar(new File(carpeta.getRoot(), "lote/b.pdf"));
    }

    @Test
    public void unPinErroneoSeRechazaYBorraElCampo() throws Exception {
        File uno = pdf("uno.pdf");

        // "0000" differs from the token's PIN, so the login must fail.
        String informe = firmar("0000", false, uno.getPath(), "firmados");

        assertTrue(informe, informe.endsWith("\n Verifique los valores del archivo pkcs11.properties."));
        assertEquals("", pinRestante);
        // Nothing is written: only the input file is left, with no output folder and no log.
        assertArrayEquals(new String[] {"uno.pdf"}, carpeta.getRoot().list());
    }

    @Test
    public void informaElArchivoAusenteYLaCarpetaDeSalidaExistente() throws Exception {
        String ausente = new File(carpeta.getRoot(), "falta.pdf").getPath();
        // Calls ConnectToken directly, without windows, on a path that does not exist.
        Respuesta r = new ConnectToken().signSelectedFile(PIN, ausente, "salida", "Prueba", "Chile");
        assertFalse(r.continuar);
        assertTrue(r.getMensaje().startsWith("Archivo no ubicado : " + ausente + ".\n"));
        // The missing file is still logged, in salida.log beside where the output folder would be.
        assertTrue(leer("salida.log").startsWith("Archivo no ubicado : " + ausente + ".\n"));

        File uno = pdf("uno.pdf");
        carpeta.newFolder("hecho");
        // An output folder that already holds a file of the same name must make the run stop with
        // a write error naming the parent directory and the folder.
        Files.writeString(carpeta.newFile("hecho/uno.pdf").toPath(), "previo");
        r = new ConnectToken().signSelectedFile(PIN, uno.getPath(), "hecho", "Prueba", "Chile");
        assertFalse(r.continuar);
        assertEquals("Error de escritura en " + carpeta.getRoot() + ".\nNo se puede crear el directorio hecho.\n", r.getMensaje());
        // The earlier file must be left untouched.
        assertEquals("previo", leer("hecho/uno.pdf"));
    }

    /**
     * Starts the program with args, types the PIN, sends it with Enter or the button, and
     * returns the report shown; pinRestante keeps what is left in the PIN field.
     */
    private String firmar(String pin, boolean conEnter, String... args) throws Exception {
        // main returns before the window shows, so esperar polls for it.
        Main.main(args);
        PinView vista = esperar(PinView.class);
        JPasswordField campo = componente(vista, "jPasswordField1", JPasswordField.class);
        JButton boton = componente(vista, "jButton1", JButton.class);
        // Swing components are touched only on the event thread.
        SwingUtilities.invokeAndWait(() -> campo.setText(pin));
        // The report dialog is modal, so the PIN is sent without waiting on it.
        SwingUtilities.invokeLater(conEnter ? campo::postActionEvent : boton::doClick);
        RespuestaView respuesta = esperar(RespuestaView.class);
        String informe = componente(respuesta, "jTextArea1", JTextArea.class).getText();
        SwingUtilities.invokeAndWait(respuesta::dispose);
        // The field is read after the report is closed, so it shows whatever the PIN window left
        // there after a failure.
        SwingUtilities.invokeAndWait(() -> {
            pinRestante = new String(campo.getPassword());
            vista.dispose();
        });
        return informe;
    }

    private File pdf(String nombre) throws Exception {
        // The PDF holds a single paragraph with its own file name.
        File f = new File(carpeta.getRoot(), nombre);
        Document documento = new Document();
        PdfWriter.getInstance(documento, new FileOutputStream(f));
        documento.open();
        documento.add(new Paragraph(nombre));
        documento.close();
        return f;
    }

    /**
     * Opens the first signature of a signed file and fails the test unless it is valid.
     */
    private PdfPKCS7 verificar(File firmado) throws Exception {
        AcroFields campos = new PdfReader(firmado.getPath()).getAcroFields();
        String nombre = campos.getSignatureNames().get(0);
        // Fails if anything was added to the file after it was signed.
        assertTrue(campos.signatureCoversWholeDocument(nombre));
        PdfPKCS7 firma = campos.verifySignature(nombre);
        // Checks that the signature matches the signed bytes.
        assertTrue(firma.verify());
        return firma;
    }

    private String leer(String ruta) throws Exception {
        // Paths are relative to the temporary folder.
        return Files.readString(new File(carpeta.getRoot(), ruta).toPath());
    }
}
