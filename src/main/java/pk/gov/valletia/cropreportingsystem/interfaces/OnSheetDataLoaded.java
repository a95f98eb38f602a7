package pk.gov.valletia.cropreportingsystem.interfaces;

/**
 * isLoaded tells whether the bundled data loaded.
 */
public interface OnSheetDataLoaded {
    void onLoaded( boolean isLoaded);
}
