package pk.gov.valletia.cropreportingsystem;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;

import com.orm.SugarContext;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;
import org.acra.config.ACRAConfiguration;
import org.acra.sender.HttpSender;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

import pk.gov.valletia.cropreportingsystem.database.AppPreference;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.receiver.NetworkChangeReceiver;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;

/**
 * Sets up the preferences, the database, crash reports and the unsent-data upload on reconnect,
 * and holds the current location for every screen.
 */
// Sent as JSON: ACRA 4.9.2's form sender fails on a report without USER_COMMENT, which only its
// crash dialog fills, so no silent report would be sent as a form.
@ReportsCrashes(formUri = AppConstants.URL_CRASH, reportType = HttpSender.Type.JSON,
        reportSenderFactoryClasses = CRSApplication.CrashReportSenderFactory.class)
public class CRSApplication extends Application {

    /**
     * Last known location as "lat,lng". Set by BaseActivityLocation and LocationFetcherService;
     * null until the first fix.
     */
    private static String location;

    // region Location

    public static String getLocation() {
        return location;
    }

    public static void setLocation(String location) {
        CRSApplication.location = location;
    }

    /**
     * True while no location has been fetched (null or "").
     */
    public static boolean isLocationEmpty() {
        return location == null || location.equals("");
    }

    // endregion

    // region Crash Reports

    /**
     * ACRA's own HttpSender, posting to the form address under the server address setting, as
     * Constants does for every other request. The setting is read when a report is sent.
     */
    public static class CrashReportSenderFactory implements ReportSenderFactory {
        @NonNull
        @Override
        public ReportSender create(@NonNull Context context, @NonNull ACRAConfiguration config) {
            return new HttpSender(config, config.httpMethod(), config.reportType(), Constants.getServerUrl(config.formUri()), null);
        }
    }

    // endregion

    // region Lifecycle Methods

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Before anything else runs, so ACRA.getErrorReporter() works everywhere.
        ACRA.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppPreference.setInstance(this);
        // The receiver below may query Sugar with no activity alive.
        SugarContext.init(this);

        // Registered here rather than in the manifest: from API 24 a manifest receiver gets no
        // CONNECTIVITY_CHANGE. One long-lived instance also keeps its isFirstConnect guard working.
        registerReceiver(new NetworkChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    // endregion
}
