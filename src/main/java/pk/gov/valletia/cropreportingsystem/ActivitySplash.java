/*
 * Runs the startup sequence before the user reaches ActivityUserInfo. On Android 6.0 and later it
 * first needs the phone-state permission. It then loads local application data on a background
 * task and chains three server calls: version check, data download and structure download. Each
 * call starts the next one only on success. The preference flags app_init, data_from_server,
 * structure_from_server and server_version are shared across these steps, so a device that already
 * holds data can go on offline when a call fails. Every other failure ends in a dialog whose
 * button finishes the activity.
 */
package pk.gov.valletia.cropreportingsystem;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.orm.util.ManifestHelper;

import java.util.HashMap;
import java.util.Map;

import pk.gov.valletia.cropreportingsystem.asynctasks.AsyncTaskLoadDataFromServer;
import pk.gov.valletia.cropreportingsystem.asynctasks.AsyncTaskLoadStructureFromServer;
import pk.gov.valletia.cropreportingsystem.database.AppPreference;
import pk.gov.valletia.cropreportingsystem.database.Database;
import pk.gov.valletia.cropreportingsystem.dbmodels.SyncData;
import pk.gov.valletia.cropreportingsystem.dbmodels.SyncStructure;
import pk.gov.valletia.cropreportingsystem.dbmodels.VersionData;
import pk.gov.valletia.cropreportingsystem.interfaces.OnSheetDataLoaded;
import pk.gov.valletia.cropreportingsystem.library.interfaces.ResponseListenerForApiCall;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.permission.Enums;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;

public class ActivitySplash extends BaseActivity {

    // region Variables

    private DialogInterface.OnClickListener onClickPositiveButton = (dialog, which) -> finish();

    // endregion

    // region Constants

    private static final int REQUEST_CODE_PHONE_STATE = 10;

    // endregion

    // region Lifecycle Methods

    public ActivitySplash() {
        super(R.layout.activity_splash);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();
    }

    // endregion

    // region Private Methods

    private void initActivity() {
        // Runtime permission requests only exist from Android 6.0 on. On older versions the
        // permission is granted at install, so startup goes straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Constants.checkPermission(this.context, Manifest.permission.READ_PHONE_STATE)) {// Read Phone Permission.
                initApp();
            } else {
                // If the user must be asked, the answer arrives in onRequestPermissionsResult
                // under REQUEST_CODE_PHONE_STATE. The lambda receives a rationale message and
                // shows it in a dialog whose button finishes the activity.
                Constants.requestPermission(this.context, Manifest.permission.READ_PHONE_STATE, REQUEST_CODE_PHONE_STATE,
                        rationaleMessage -> AlertDialogs.getInstance().showDialogOK(this.context, "Permission Denied", rationaleMessage, (dialog, which) -> finish(), false));
            }
        } else {
            initApp();
        }
    }

    private void initApp() {
        // Local data must load before any network call. checkVersion runs only when the background
        // task reports true.
        new AsyncTaskLoadDataFromSheet(dataLoaded -> {
            if (dataLoaded) {
                checkVersion();
            } else {
                AlertDialogs.getInstance().showDialogOK(this.context, "Error", "Unable to load application data", (dialog, which) -> finish(), false);
            }
        }).execute();
    }

    private void continueToApp() {
        AppConstants.addUserInfoInACRA(this.context);

        // finish() follows startActivity so that Back from the next screen leaves the app instead
        // of running this sequence again.
        startActivity(new Intent(this, ActivityUserInfo.class));
        finish();
    }

    // endregion

    // region Override Methods

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are ignored, so a result meant for another request cannot start the
        // app.
        if (requestCode == REQUEST_CODE_PHONE_STATE) {
            // grantResults can be empty when the request is interrupted. Index 0 is enough because
            // only one permission is requested.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initApp();
            } else {
                AlertDialogs.getInstance().showDialogOK(this.context, "Permission Denied", Enums.phoneStateMessage, (dialog, which) -> finish(), false);
            }
        }
    }

    // endregion

    // region API Calls

    private void checkVersion() {
        Map<String, String> postData = new HashMap<>();
        // The device IMEI is posted with the request. The same value is sent as a query parameter
        // to the data and structure calls.
        postData.put("imei", Constants.getImei(this.context));

        Constants.apiPostRequest(context, "https://crs.punjab.gov.pk/index.php/api/get_current_code_version", postData, new ResponseListenerForApiCall() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        VersionData versionData = new Gson().fromJson(response, VersionData.class);

                        // A status of "error" shows the server's own message, and the dialog's
                        // button ends the activity.
                        if (versionData.getStatus().equals("error")) {
                            AlertDialogs.getInstance().showDialogOK(context, "Version", versionData.getMessage(), onClickPositiveButton, false);
                        } else {
                            // The version code arrives as a string. A non-numeric value throws
                            // NumberFormatException, which the catch below shows as a server
                            // error. The parsed value is stored so that the offline branch in
                            // onError can check it later.
                            int appVersion = Integer.valueOf(versionData.getVersionObject().getVersionCode());
                            AppPreference.getInstance().put("server_version", appVersion);
                            // 4 is this build's version code
                            if (4 >= appVersion) {
                                // The server version must not exceed this build's code. For
                                // example, a server value of 4 gives 4 >= 4 and proceeds, while 5
                                // shows the update dialog.
                                loadData();
                            } else {
                                AlertDialogs.getInstance().showDialogOK(context, "Version", "Kindly update your app to newer version.",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The store page is opened first and the activity is
                                                // then finished, so the user cannot skip the update
                                                // by pressing Back.
                                                redirectPlaystore(ActivitySplash.this);
                                                finish();
                                            }
                                        }, false);
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while parsing or reading the response ends up here. This
                        // includes malformed JSON and a missing version object, which throws
                        // NullPointerException.
                        e.printStackTrace();
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Offline fallback applies only on a device already marked app_init. It reuses the
                // last stored server_version. Because that value defaults to 0, the check 4 >= 0
                // lets startup proceed when no version was ever saved.
                if (AppPreference.getInstance().getBoolean("app_init", false)) {
                    if (4 >= AppPreference.getInstance().getInt("server_version", 0)) {
                        loadData();
                    } else {
                        AlertDialogs.getInstance().showDialogOK(context, "Version", "Kindly update your app to newer version.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        redirectPlaystore(ActivitySplash.this);
                                        finish();
                                    }
                                }, false);

                    }
                } else {
                    try {
                        // Volley errors are grouped into two messages: a server-side or parsing
                        // problem, or a connectivity problem. Any other error type also gets the
                        // server message.
                        if (error instanceof AuthFailureError ||
                                error instanceof ServerError ||
                                error instanceof ParseError) {
                            AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                        } else if (error instanceof NetworkError ||
                                error instanceof TimeoutError ||
                                error instanceof NoConnectionError) {
                            AlertDialogs.getInstance().showDialogOK(context, "Connection Error", "Try again when you are connected to the internet.", onClickPositiveButton, false);
                        } else {
                            AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                        }
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                    }
                }
            }
        });
    }

    /**
     * This method is static so it needs only a Context. The market: URI opens the Play Store app.
     * If no app handles that URI, ActivityNotFoundException is thrown and the same page is opened
     * as a web URL instead.
     */
    public static void redirectPlaystore(Context context) {
        String appPackageName = context.getPackageName(); // getPackageName() from Context or Activity object
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    private void loadData() {
        // The IMEI is put into the query string by String.format with no URL encoding.
        String url = String.format("https://crs.punjab.gov.pk/index.php/api/get_data?imei=%s", Constants.getImei(this.context));
        Constants.apiGetRequest(this.context, url, null, new ResponseListenerForApiCall() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        // Every pair of adjacent double quotes in the raw text becomes the bare
                        // character 0 before Gson parses it. For example, {"area":""} becomes
                        // {"area":0}, so empty values reach the model as zero. The contains check
                        // only skips the replacement when no such pair exists.
                        if (response.contains("\"\"")) {
                            response = response.replaceAll("\"\"", "0");
                        }

                        SyncData syncData = new Gson().fromJson(response, SyncData.class);
                        if (syncData.getStatus().equals("error")) {
                            AlertDialogs.getInstance().showDialogOK(context, "Oops", syncData.getMessage(), onClickPositiveButton, false);
                            // Clearing the flag means the next successful response is stored again
                            // instead of being skipped.
                            AppPreference.getInstance().put("data_from_server", false);
                        } else {
                            // Data from a previous launch is already stored, so the response is
                            // not written again and the flow moves on to the structure call.
                            if (AppPreference.getInstance().getBoolean("data_from_server", false)) {
                                loadStructure();
                            } else {
                                // The response is stored on a background task. The flag is set
                                // only in its completion callback, so a store that never finishes
                                // is retried on the next launch.
                                new AsyncTaskLoadDataFromServer(syncData, () -> {
                                    AppPreference.getInstance().put("data_from_server", true);
                                    Toast.makeText(context, syncData.getMessage(), Toast.LENGTH_SHORT).show();
                                    loadStructure();
                                }).execute();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Moving on without the server requires both data stored by an earlier launch and
                // the app_init flag. Otherwise the error is reported and the activity ends.
                if (AppPreference.getInstance().getBoolean("data_from_server", false) && AppPreference.getInstance().getBoolean("app_init", false)) {
                    loadStructure();
                } else {
                    try {
                        if (error instanceof AuthFailureError ||
                                error instanceof ServerError ||
                                error instanceof ParseError) {
                            AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                        } else if (error instanceof NetworkError ||
                                error instanceof TimeoutError ||
                                error instanceof NoConnectionError) {
                            AlertDialogs.getInstance().showDialogOK(context, "Connection Error", "Try again when you are connected to the internet.", onClickPositiveButton, false);
                        } else {
                            AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                        }
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                    }
                }
            }
        });
    }

    private void loadStructure() {
        // The stored structure_version is sent, defaulting to 1 when none has been saved.
        String url = String.format("https://crs.punjab.gov.pk/index.php/api/get_structure?imei=%s&version=%s", Constants.getImei(this.context), AppPreference.getInstance().getInt("structure_version", 1));
        Constants.apiGetRequest(this.context, url, null, new ResponseListenerForApiCall() {
            @Override
            public void onSuccess(String response) {
                if (response != null) {
                    try {
                        SyncStructure syncStructure = new Gson().fromJson(response, SyncStructure.class);
                        if (syncStructure.getStatus().equals("error")) {
                            AlertDialogs.getInstance().showDialogOK(context, "Oops", syncStructure.getMessage(), onClickPositiveButton, false);
                            AppPreference.getInstance().put("structure_from_server", false);
                        } else {
                            // The structure flag works like data_from_server: once it is set, a
                            // successful response only leads on to the next screen and nothing is
                            // stored.
                            if (AppPreference.getInstance().getBoolean("structure_from_server", false)) {
                                continueToApp();
                            } else {
                                // The flag is set and the app continues only after the background
                                // store completes.
                                new AsyncTaskLoadStructureFromServer(syncStructure, () -> {
                                    AppPreference.getInstance().put("structure_from_server", true);
                                    Toast.makeText(context, syncStructure.getMessage(), Toast.LENGTH_SHORT).show();
                                    continueToApp();
                                }).execute();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Continuing offline needs all three flags. A device that has data but no stored
                // structure cannot start without a connection.
                if (AppPreference.getInstance().getBoolean("data_from_server", false) && AppPreference.getInstance().getBoolean("structure_from_server", false) &&
                        AppPreference.getInstance().getBoolean("app_init", false)) {
                    continueToApp();
                } else {
                    try {
                        if (error instanceof AuthFailureError ||
                                error instanceof ServerError ||
                                error instanceof ParseError) {
                            AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                        } else if (error instanceof NetworkError ||
                                error instanceof TimeoutError ||
                                error instanceof NoConnectionError) {
                            AlertDialogs.getInstance().showDialogOK(context, "Connection Error", "Try again when you are connected to the internet.", onClickPositiveButton, false);
                        } else {
                            AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                        }
                    } catch (WindowManager.BadTokenException e) {
                        e.printStackTrace();
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onClickPositiveButton, false);
                    }
                }
            }
        });
    }

    // endregion

    // region Background Threads

    private class AsyncTaskLoadDataFromSheet extends AsyncTask<Void, Boolean, Boolean> {


        /**
         * This callback receives the result of doInBackground on the main thread, which lets it
         * show dialogs or start the version check.
         */
        private OnSheetDataLoaded onDataLoaded;

        public AsyncTaskLoadDataFromSheet(OnSheetDataLoaded onDataLoaded) {
            this.onDataLoaded = onDataLoaded;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // On later launches, the database version declared for the ORM through ManifestHelper
            // is compared with the stored db_version, which defaults to 2. For example, a stored 2
            // against a manifest 3 triggers a full reload, while equal values return true with no
            // database work.
            if (AppPreference.getInstance().getBoolean("app_init", false)) {
                int databaseVersion = ManifestHelper.getDatabaseVersion(ActivitySplash.this.context);
                if (AppPreference.getInstance().getInt("db_version", 2) < databaseVersion) {
                    return Database.reloadApplicationData(ActivitySplash.this.context);
                } else {
                    return true;
                }
            } else {

                // On the first launch, before app_init is set, the application data is always
                // loaded, and its success decides the result.
                return Database.loadApplicationData(ActivitySplash.this.context);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // onPostExecute runs on the main thread, so the callback can safely show a dialog or
            // make the next network call.
            onDataLoaded.onLoaded(result);
        }
    }

    // endregion
}
