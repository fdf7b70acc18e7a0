/*
 * Signs PDF files with a key from a PKCS#11 token. signSelectedFile gets the PKCS#11 library path
 * from readProperties (a pkcs11.properties file next to the running jar), falling back to a fixed
 * Windows DLL. It then loads the token with the PIN and signs one PDF, or every .pdf in a folder,
 * through sign, writing each signed copy into a subfolder named by identificador. Progress text
 * builds up in the instance field respuesta through respondiendo, is saved as a log file by
 * guardarLog, and is returned inside a Respuesta. Since respuesta is never reset, each run needs a
 * fresh instance.
 */
package dalrotro.proceso;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfSignatureAppearance;
import com.itextpdf.text.pdf.PdfStamper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ConnectToken {

    public static void main(String[] args) {
    }
    /**
     * Report text; grows through respondiendo and is never cleared, so text from earlier calls on
     * the same instance shows up in later results.
     */
    String respuesta = "";

    public Respuesta signSelectedFile(String aPinCode, String file, String identificador, String razon, String lugar) {

        // Null when the class is not loaded from a jar, when the properties file cannot be read,
        // or when the path_pkcs11 key is absent; each of these cases ends with the default DLL.
        String aPkcs11LibraryFileName = readProperties();
        if (aPkcs11LibraryFileName != null) {
            File f = new File(aPkcs11LibraryFileName);
            if (!f.exists()) {
                System.out.println("Libreria por defecto");
                aPkcs11LibraryFileName = "C:/WINDOWS/system32/eTpkcs11.dll";
            }
        } else {
            aPkcs11LibraryFileName = "C:/WINDOWS/system32/eTpkcs11.dll";
        }

        Token token = new Token();

        try {
            // Any exception from loading the token or reading its key and chain returns at once
            // with continuar set to true, the only path that does so; nothing is signed and no log
            // is written.
            token.load(aPkcs11LibraryFileName, aPinCode);
            token.getPrivateKeyAndCertChain();

        } catch (Exception ex) {
            Logger.getLogger(ConnectToken.class.getName()).log(Level.SEVERE, null, ex);
            return new Respuesta(ex.getMessage() + "\n Verifique los valores del archivo pkcs11.properties.", true);
        }
        // Absolute, so that a bare file name has the working directory as its parent.
        File f = new File(file).getAbsoluteFile();
        if (f.isDirectory()) {
            System.out.println("es un directorio ->" + f.getAbsolutePath());
            // For example, folder C:/docs with identificador X gives the output folder C:/docs/X.
            File path_firmados = new File(f.getAbsolutePath() + File.separatorChar + identificador);
            // mkdir also returns false when the folder already exists, so a second run with the
            // same identificador stops here without signing.
            boolean creado = path_firmados.mkdir();
            System.out.println("es un directorio ->" + path_firmados.getAbsolutePath());

            if (!creado) {
                respondiendo("Error de escritura en " + f.getParent() + ".\n");
                respondiendo("No se puede crear el directorio " + identificador + ".\n");

                return new Respuesta(respuesta, false);
            } else {
                // Matches names ending exactly in ".pdf", so "A.PDF" is skipped, and only the top
                // level of the folder is searched.
                FilenameFilter filter = new FilenameFilter() {

                    public boolean accept(File dir, String name) {
                        return name.endsWith(".pdf");
                    }
                };
                File contenido[] = f.listFiles(filter);
                System.out.println(contenido.length);
                // A failing file adds "NOK" to the report and the loop moves on to the next file.
                for (int i = 0; i < contenido.length; i++) {
                    try {
                        System.out.println("contenido[" + i + "] " + contenido[i].getAbsolutePath());
                        respondiendo(contenido[i].getName() + ";");
                        sign(token.getPrivate(), token.cert, contenido[i], path_firmados, identificador, razon, lugar);
                        respondiendo("OK.\n");

                    } catch (IOException ex) {
                        Logger.getLogger(ConnectToken.class.getName()).log(Level.SEVERE, null, ex);
                        respondiendo("NOK\n");
                     
                    } catch (DocumentException ex) {
                        Logger.getLogger(ConnectToken.class.getName()).log(Level.SEVERE, null, ex);
                        respondiendo("NOK\n");
                       
                    }

                }

                // The log goes inside the output folder, e.g. C:/docs/X/X.log; the closing line
                // added after it appears only in the returned message.
                guardarLog(path_firmados.getAbsolutePath() + File.separatorChar + identificador + ".log", respuesta);
                respondiendo("\nEl archivo de Log ha sido generado.\n");

            }
        } else {
            if (f.isFile()) {
                System.out.println("es un archivo ->" + f.getName());
                // For example, C:/docs/a.pdf with identificador X gives the output folder
                // C:/docs/X, and the signed copy becomes C:/docs/X/a.pdf.
                File path_firmados = new File(f.getParent() + File.separatorChar + identificador);
                boolean creado = path_firmados.mkdir();
                if (!creado) {
                    respondiendo("Error de escritura en " + f.getParent() + ".\n");
                    respondiendo("No se puede crear el directorio " + identificador + ".\n");
                    return new Respuesta(respuesta, false);
                } else {
                    try {
                        respondiendo(f.getName() + ";");
                        sign(token.getPrivate(), token.cert, f, path_firmados, identificador, razon, lugar);
                        respondiendo("OK.\n");


                    } catch (IOException ex) {
                        Logger.getLogger(ConnectToken.class.getName()).log(Level.SEVERE, null, ex);
                        respondiendo("NOK\n");

                        // When the single file fails, the method returns at once and writes no
                        // log.
                        return new Respuesta(respuesta, false);
                    } catch (DocumentException ex) {
                        Logger.getLogger(ConnectToken.class.getName()).log(Level.SEVERE, null, ex);
                        respondiendo("NOK\n");

                        return new Respuesta(respuesta, false);
                    }
                    // The parent of the output folder is the PDF's own folder, so the log lands
                    // beside the output folder, e.g. C:/docs/X.log.
                    guardarLog(path_firmados.getParent() + File.separatorChar + identificador + ".log", respuesta);
                    respondiendo("\nEl archivo de Log ha sido generado.\n");

                }
            } else {
                // The path is neither a file nor a folder: the output folder is still created, its
                // mkdir result is ignored, and a log at parent/X.log records the missing file.
                File path_firmados = new File(f.getParent() + File.separatorChar + identificador);
                path_firmados.mkdir();
                respondiendo("Archivo no ubicado : " + file + ".\n");
                respondiendo("Puede intentar firmarlos manualmente o comuníquese con su administrador si tiene dudas.\n");
                guardarLog(path_firmados.getParent() + File.separatorChar + identificador + ".log", respuesta);
                respondiendo("\nEl archivo de Log ha sido generado.\n");

            }
        }
        // Every path except a token failure returns continuar as false.
        return new Respuesta(respuesta, false);
    }

    /**
     * The signed copy keeps the input's file name and is written into path_firmados, replacing any
     * file of that name.
     */
    public void sign(PrivateKey key, Certificate[] certChain, File file, File path_firmados, String identificador, String razon, String lugar) throws IOException, DocumentException {
        PdfReader reader = new PdfReader(file.getAbsolutePath());

        FileOutputStream fout = new FileOutputStream(path_firmados.getAbsolutePath() + File.separatorChar + file.getName());
        try {
            // '\0' keeps the PDF version, the null temp file keeps the work in memory, and true
            // appends the signature as an incremental update, so the earlier content stays
            // unchanged.
            PdfStamper stp = PdfStamper.createSignature(reader, fout, '\0', null, true);

            PdfSignatureAppearance sap = stp.getSignatureAppearance();
            // Signs with the key and chain using the self-signed filter and passes null for the
            // CRLs.
            sap.setCrypto(key, certChain, null, PdfSignatureAppearance.SELF_SIGNED);

            sap.setReason(razon);
            // The signing time is the current local time.
            sap.setSignDate(Calendar.getInstance());
            sap.setLocation(lugar);
            // Closing the stamper computes and writes the signature; without it the output file is
            // left incomplete.
            stp.close();
        } finally {
            // Also on a failure, so that no file stays open.
            fout.close();
            reader.close();
        }

    }

    public void respondiendo(String frase) {
        respuesta = respuesta + frase;
    }

    /**
     * Replaces any existing file at path with mensaje and returns false on any exception;
     * signSelectedFile ignores the result.
     */
    public boolean guardarLog(String path, String mensaje) {
        try {
            BufferedWriter out;
            out = new BufferedWriter(new FileWriter(path));
            out.write(mensaje);
            out.close();
            return true;
        } catch (Exception e) {
            System.err.println("Error: " + e.getMessage());
            return false;
        }

    }

    public String readProperties() {
        System.out.println("Leyendo propiedades!!");
        Properties properties = new Properties();
        // The file part of the resource URL for this class; inside a jar it still holds the "!/"
        // separator.
        String rutaClase = getClass().getResource("ConnectToken.class").getFile();

        // For example, "file:/C:/app/x.jar!/dalrotro/proceso/ConnectToken.class" becomes
        // "C:/app/x.jar".
        int indice = rutaClase.indexOf("!/");
        // When the class is loaded from a plain class directory there is no "!/", so the method
        // returns null and the default DLL is used.
        if (indice == -1) {
            System.out.println("Error, no se encontro ruta de ConnectToken.class " + rutaClase);
            return null;
        }

        // strip the in-jar part and read the rest as a file: URI to get the jar path
        String rutaJar = rutaClase.substring(0, indice);
        String pathPkcs11;
        try {
            // The remaining "file:" URI is turned into the jar file, and pkcs11.properties is read
            // from the jar's folder.
            File f = new File(URI.create(rutaJar));
            System.out.println(f.getParent() + File.separator + "pkcs11.properties");
            try (FileInputStream in = new FileInputStream(f.getParent() + File.separator + "pkcs11.properties")) {
                properties.load(in);
            }
            // Null when the file has no path_pkcs11 entry.
            pathPkcs11 = properties.getProperty("path_pkcs11");

            System.out.println("propertie path pkcs11 :" + pathPkcs11);
            return pathPkcs11;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
