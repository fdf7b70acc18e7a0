/*
 * Formats the current local time as a compact timestamp (year, month, day, a literal T, then
 * hours, minutes, seconds), and main prints it.
 */
package dalrotro.utiles;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Now {

	public static void main(String[] args) {

		System.out.println(getNow());
	}

	public static String getNow() {
		Date d = new Date();
		d.setTime(System.currentTimeMillis());
		SimpleDateFormat formatoDeFecha = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
		return formatoDeFecha.format(d);

	}
}
