package pk.gov.valletia.cropreportingsystem.models;

/**
 * One page of a survey form: the fragment class name and the form number it shows.
 */
public class ScreenFragment {

    public String name;
    public int fragId;

    /**
     * isEnabled is accepted for the caller but not kept: nothing reads it.
     */
    public ScreenFragment(String name, boolean isEnabled, int fragId) {
        this.name = name;
        this.fragId = fragId;
    }
}
