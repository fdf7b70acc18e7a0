package dalrotro.proceso;

/**
 * Outcome of a signing run: the report text, and whether the PIN may be typed again.
 */
public class Respuesta {

    private String mensaje;
    /**
     * True only when the token or its key could not be loaded.
     */
    public boolean continuar;

    public Respuesta(String mensaje, boolean continuar) {
        this.mensaje = mensaje;
        this.continuar = continuar;
    }

    public String getMensaje() {
        return mensaje;
    }
}
