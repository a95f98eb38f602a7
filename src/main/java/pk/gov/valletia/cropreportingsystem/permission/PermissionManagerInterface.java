package pk.gov.valletia.cropreportingsystem.permission;

/**
 * Callback for a denied permission. The implementer decides how the message is shown.
 */
public interface PermissionManagerInterface {

    /**
     * @param errorMsg String to be given when a permission is denied.
     */
    void onPermissionDenied(String errorMsg);

}
