package models;

/**
 * Result of checking the query form: whether it failed and the message to show.
 */
public class ErrorConsulta {
    private boolean error;
    private String descripcion;

    /**
     * descripcion is the text shown when error is true. Both values are stored as given, null
     * included.
     */
    public ErrorConsulta(boolean error, String descripcion) {
        this.error = error;
        this.descripcion = descripcion;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }
}
