package pk.gov.valletia.cropreportingsystem.interfaces;

/**
 * isInitialSync tells whether this load belongs to the first sync.
 */
public interface OnSheetDataLoaded {
    void onLoaded( boolean isInitialSync);
}
