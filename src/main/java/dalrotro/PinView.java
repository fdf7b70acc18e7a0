/*
 * Asks for the token PIN and starts the signing of a PDF or a folder of PDFs. The constructor
 * keeps the target path, the output identifier and the reason, builds the form and centres it.
 * Pressing the button or Enter in the PIN field passes the PIN to a new ConnectToken's
 * signSelectedFile with the fixed location "Chile". The resulting message is then shown in a
 * RespuestaView placed over the application's main frame. The signing runs inside the listener on
 * the Swing event thread, so the window does not repaint until it ends.
 */
package dalrotro;

import dalrotro.proceso.ConnectToken;
import dalrotro.proceso.Respuesta;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class PinView extends javax.swing.JFrame {

    /**
     * Path handed to signSelectedFile as its file argument; it may name a single PDF or a folder
     * holding PDFs.
     */
    private String directorio;
    /**
     * Name of the subfolder that receives the signed copies, and base name of the log file.
     */
    private String identificador;
    /**
     * Reason text written into each signature.
     */
    private String motivo;

    
    /** Creates new form PinView */
    public PinView(String directorio, String identificador, String motivo) {
        // Only the two action handlers read these three fields; initComponents does not use them.
        this.directorio=directorio;
        this.identificador=identificador;
        this.motivo = motivo;
        initComponents();
        try {
            // Each of the four failures is logged and the constructor goes on with whatever look
            // and feel is already current.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(PinView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InstantiationException ex) {
            Logger.getLogger(PinView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalAccessException ex) {
            Logger.getLogger(PinView.class.getName()).log(Level.SEVERE, null, ex);
        } catch (UnsupportedLookAndFeelException ex) {
            Logger.getLogger(PinView.class.getName()).log(Level.SEVERE, null, ex);
        }
        // This static setting applies only to frames created after the call, not to this one.
        setDefaultLookAndFeelDecorated(false);
        // Runs after the pack() at the end of initComponents, so the frame size is known; a null
        // reference centres the frame on the screen.
        setLocationRelativeTo(null);
    }


    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        jLabel1 = new javax.swing.JLabel();
        jPasswordField1 = new javax.swing.JPasswordField();
        jPanel2 = new javax.swing.JPanel();
        jButton1 = new javax.swing.JButton();

        // Closing the PIN window ends the whole JVM, not just this form.
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        // Texts come from the running DalroTroApp, so the application must be launched before this
        // form is built.
        org.jdesktop.application.ResourceMap resourceMap = org.jdesktop.application.Application.getInstance(dalrotro.DalroTroApp.class).getContext().getResourceMap(PinView.class);
        setTitle(resourceMap.getString("Form.title")); // NOI18N
        // Keeps the PIN prompt above other windows.
        setAlwaysOnTop(true);
        setIconImages(getIconImages());
        setName("Form"); // NOI18N
        setResizable(false);

        jPanel1.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel1.setName("jPanel1"); // NOI18N

        jLabel1.setText(resourceMap.getString("jLabel1.text")); // NOI18N
        jLabel1.setName("jLabel1"); // NOI18N

        jPasswordField1.setText(resourceMap.getString("jPasswordField1.text")); // NOI18N
        jPasswordField1.setName("jPasswordField1"); // NOI18N
        // Enter in the PIN field fires this listener, so the user can sign without clicking the
        // button.
        jPasswordField1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jPasswordField1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Preferred row width is 56 + 71 + 18 + 100 + 63 = 308 pixels; only the leading 56 gap can
        // grow, which keeps the label and field pinned right.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                .addContainerGap(56, Short.MAX_VALUE)
                .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 71, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, 100, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addGap(63, 63, 63))
        );
        // Label and field share a baseline; the label is 26 pixels high, and the 15-pixel bottom
        // gap may stretch.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(jPasswordField1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, javax.swing.GroupLayout.PREFERRED_SIZE, 26, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(15, Short.MAX_VALUE))
        );

        // PIN row in the centre, button row in the south, so extra height goes to the PIN row.
        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        jPanel2.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        jPanel2.setName("jPanel2"); // NOI18N

        jButton1.setText(resourceMap.getString("jButton1.text")); // NOI18N
        jButton1.setName("jButton1"); // NOI18N
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The 81-pixel left gap can grow and the 102-pixel right gap is fixed, so the button stays
        // at a set distance from the right edge.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(81, Short.MAX_VALUE)
                .addComponent(jButton1)
                .addGap(102, 102, 102))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jButton1)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pack();
    }// </editor-fold>//GEN-END:initComponents

/**
 * Button path: same steps as the PIN field handler, but without disabling the button.
 */
private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
Respuesta resp;
// getPassword returns the typed characters as an array, which is then turned into a String for
// signSelectedFile.
char[] pin = jPasswordField1.getPassword();
// A fresh ConnectToken is created for each attempt, so its accumulated report starts empty every
// time.
resp = new ConnectToken().signSelectedFile(new String(pin),directorio,identificador,motivo,"Chile");
JFrame mainFrame = DalroTroApp.getApplication().getMainFrame();
// The message and the continuar flag of the Respuesta are passed on to the dialog unchanged.
RespuestaView respuestabox = new RespuestaView(mainFrame,true,resp.getMensaje(),resp.continuar);
respuestabox.setLocationRelativeTo(mainFrame);
// Clears the typed PIN only when the dialog's continuar flag is set; otherwise the PIN stays in
// the field.
if (respuestabox.continuar) {
    jPasswordField1.setText("");
}
// Shown through the application framework rather than with setVisible.
DalroTroApp.getApplication().show(respuestabox);
}//GEN-LAST:event_jButton1ActionPerformed

private void jPasswordField1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jPasswordField1ActionPerformed
// The button is off while this handler runs and comes back on at its end, after the result dialog
// has been shown.
jButton1.setEnabled(false);

Respuesta resp;
char[] pin = jPasswordField1.getPassword();
resp = new ConnectToken().signSelectedFile(new String(pin),directorio,identificador,motivo,"Chile");
JFrame mainFrame = DalroTroApp.getApplication().getMainFrame();
RespuestaView respuestabox = new RespuestaView(mainFrame,true,resp.getMensaje(),resp.continuar);
respuestabox.setLocationRelativeTo(mainFrame);
if (respuestabox.continuar) {
    jPasswordField1.setText("");
}
DalroTroApp.getApplication().show(respuestabox);
jButton1.setEnabled(true);
}//GEN-LAST:event_jPasswordField1ActionPerformed

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
            }
        });
    }

    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton jButton1;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPasswordField jPasswordField1;
    // End of variables declaration//GEN-END:variables

}
