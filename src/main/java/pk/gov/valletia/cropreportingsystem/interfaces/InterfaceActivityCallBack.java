/*
 * Callback for enabling or disabling the next, previous and submit buttons, one method each.
 */
package pk.gov.valletia.cropreportingsystem.interfaces;

public interface InterfaceActivityCallBack {
    void changeButtonNextState(boolean isEnabled);
    void changeButtonPreviousState(boolean isEnabled);
    void changeButtonSubmitState(boolean isEnabled);
}
