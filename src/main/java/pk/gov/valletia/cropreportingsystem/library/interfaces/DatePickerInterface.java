/*
 * Callback receiving a picked date as two strings, one for the database and one for display.
 */
package pk.gov.valletia.cropreportingsystem.library.interfaces;

public interface DatePickerInterface {
    void onDatePicked(String DBDate, String DisplayDate);
}
