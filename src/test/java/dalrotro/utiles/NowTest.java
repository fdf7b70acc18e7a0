/*
 * Checks that Now.getNow gives the local time as yyyyMMdd'T'HHmmss.
 */
package dalrotro.utiles;

import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;

import org.junit.Test;

public class NowTest {

    @Test
    public void daLaHoraActualComoAnnoMesDiaTHoraMinutoSegundo() throws Exception {
        String ahora = Now.getNow();
        assertTrue(ahora, ahora.matches("\\d{8}T\\d{6}"));
        // Parsed back with the same pattern in the default time zone; it must fall within the last
        // 5 seconds.
        long diferencia = System.currentTimeMillis() - new SimpleDateFormat("yyyyMMdd'T'HHmmss").parse(ahora).getTime();
        assertTrue(ahora, diferencia >= 0 && diferencia < 5000);
    }
}
