/*
 * Chooses the start-up path from the command-line arguments. With two or more, it opens a PinView
 * built from a directory, an identifier and a reason on the AWT event thread. With fewer, it
 * starts DalroTroApp.
 */
package belverix.principal;

import dalrotro.DalroTroApp;
import dalrotro.PinView;

import java.awt.EventQueue;

public class Main {
	
	
	public static void main(String[] args) {
		
		System.out.println("argumentos en " + args.length);
		
		boolean continuar = true;
		
		final int largo= args.length;
		
		if (largo > 1) {
			if (continuar || args[0] == null || args[1] == null) {

				String motivo;

				// Exactly two arguments gives the reason "Desconocido"; when a third argument is
				// present, it is used as given.
				if (largo == 2 ) {
					motivo = "Desconocido";
				} else {
					motivo = args[2];	
				}
				final String directorio = args[0];
				final String identificador = args[1];
				
				 EventQueue.invokeLater(new Runnable() {
		                @Override
		                public void run() {
		                    new PinView(directorio, identificador, motivo).setVisible(true);
		                }
		            });
			} else {
				DalroTroApp.launch(DalroTroApp.class,  args);
			}
		} else {
			DalroTroApp.launch(DalroTroApp.class,  args);
		}
		
	}

}
