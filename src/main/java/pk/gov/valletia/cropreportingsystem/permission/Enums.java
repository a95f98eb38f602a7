package pk.gov.valletia.cropreportingsystem.permission;

/**
 * Messages shown when a permission is missing. Each one is shown in a dialog that closes the app.
 */
public class Enums {

    /**
     * Shown when the phone-state permission request is denied.
     */
    public static final String phoneStateMessage = "This app needs the phone state permission to identify this device. Without it the app cannot continue.";

    /**
     * Shown instead of a second phone-state request once the user has denied it before.
     */
    public static final String phoneStateRationaleMessage = "This app needs the phone state permission to identify this device. Please allow it in the app settings and start the app again.";

    /**
     * Shown instead of a second request for any other permission the user has denied before.
     */
    public static final String permissionRationaleMessage = "This permission was denied earlier. Please allow it in the app settings and start the app again.";

}
