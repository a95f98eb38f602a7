/*
 * Single no-argument callback, invoked to signal that loading has completed.
 */
package pk.gov.valletia.cropreportingsystem.interfaces;

public interface OnStructureLoaded {
    void onLoaded();
}
