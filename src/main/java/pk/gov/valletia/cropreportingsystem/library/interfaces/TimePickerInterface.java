/*
 * Callback receiving a picked time as a database string and a display string.
 */
package pk.gov.valletia.cropreportingsystem.library.interfaces;

public interface TimePickerInterface {
    void onTimePicked(String DBTime, String displayTime);
}
