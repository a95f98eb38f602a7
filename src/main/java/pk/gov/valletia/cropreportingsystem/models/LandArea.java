/*
 * Holds a marla figure and a kanal figure as independent doubles, both 0.0 until set; nothing
 * converts between them.
 */
package pk.gov.valletia.cropreportingsystem.models;

public class LandArea {
    private double marla, kanal;

    public double getMarla() {
        return marla;
    }

    public void setMarla(double marla) {
        this.marla = marla;
    }

    public double getKanal() {
        return kanal;
    }

    public void setKanal(double kanal) {
        this.kanal = kanal;
    }
}
