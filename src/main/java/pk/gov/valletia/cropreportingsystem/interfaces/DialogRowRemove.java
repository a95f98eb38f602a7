/*
 * Callback receiving whether a row's data should be removed.
 */
package pk.gov.valletia.cropreportingsystem.interfaces;

public interface DialogRowRemove {
    void shouldRemoveData(boolean shouldRemove);
}
