/*
 * Callback receiving the number of the row that was clicked.
 */
package pk.gov.valletia.cropreportingsystem.library.interfaces;

public interface OnRowClick {
    void onClick (int rowNum);
}
