/*
 * Screen that collects a new name, CNIC and designation for a user-change request and posts them
 * to the server. initActivity, run from onCreate, sets up the toolbar, attaches the CNIC text
 * watcher and builds the progress dialog that the submit path later shows. A submit click runs
 * isValid, then a location check, then builds the JSON payload and sends it as one form field
 * through Constants.apiPostRequest. The response listener dismisses the dialog. It then either
 * finishes on success or hands the payload to AppConstants.createUnsentObject before finishing or
 * showing an error dialog whose OK also finishes.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

import pk.gov.valletia.cropreportingsystem.library.interfaces.ResponseListenerForApiCall;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.library.utils.TextWatcherCNIC;
import pk.gov.valletia.cropreportingsystem.models.ApiResponse;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;

public class ActivityChangeUserRequest extends BaseActivity {

    /**
     * Each TextInputLayout wraps the matching EditText and shows the message isValid sets when
     * that field fails.
     */
    @BindView(R.id.til_new_name) TextInputLayout tilNewName;

    @BindView(R.id.til_cnic) TextInputLayout tilCNIC;

    @BindView(R.id.til_designation) TextInputLayout tilDesignation;

    @BindView(R.id.et_new_name) EditText editTextNewName;
    @BindView(R.id.et_cnic) EditText editTextCNIC;
    @BindView(R.id.et_designation) EditText editTextDesignation;

    @BindView(R.id.toolbar) Toolbar toolbar;

    /**
     * Built once in initActivity, shown just before the request and dismissed by both response
     * callbacks.
     */
    private ProgressDialog progressDialog;

    /**
     * Given to every error dialog in the response callbacks, so pressing OK closes this screen.
     */
    private DialogInterface.OnClickListener onOkClickListener = (dialog, which) -> finish();

    public ActivityChangeUserRequest() {
        super(R.layout.activity_change_user_request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, since initActivity uses the bound views and context without
        // null checks.
        initActivity();
    }

    private void initActivity() {

        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        // The Up arrow shown here arrives as android.R.id.home in onOptionsItemSelected, which
        // finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        editTextCNIC.addTextChangedListener(new TextWatcherCNIC(editTextCNIC));

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Filing complaint...");
        // Not cancelable, so it stays up until a response callback dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }
        // Returns true for every item, not only home, so all menu selections count as handled.
        return true;
    }

    @OnClick(R.id.ll_submit)
    public void onSubmitClick(View view)
    {
        if (isValid())
        {
            // Without a location the request is not built; the dialog has no listener, so the
            // screen stays open for another try.
            if (CRSApplication.isLocationEmpty()) {
                AlertDialogs.getInstance().showDialogOK(context, "No location",
                        "Location not fetched. Please try again.", null, false);
            } else {
                HashMap<String, String> params = new HashMap<>();

                // Values are trimmed the same way isValid checked them; jsonObject is captured by
                // the callbacks so the same payload can be stored as unsent on failure.
                JSONObject jsonObject = AppConstants.getChangeUserRequestComplaintJson(context,
                        editTextNewName.getText().toString().trim(),
                        editTextCNIC.getText().toString().trim(),
                        editTextDesignation.getText().toString().trim()

                );

                // The whole JSON travels as the string value of a single data_string form field.
                params.put("data_string", jsonObject.toString());

                progressDialog.show();
                Constants.apiPostRequest(context, "https://api.example/index.php/api/save", params,
                        new ResponseListenerForApiCall()
                        {
                            @Override
                            public void onSuccess(String response)
                            {
                                try {
                                    progressDialog.dismiss();
                                    // An empty body is treated as success, the same as a status of
                                    // success.
                                    if (response.equals("")) {
                                        Toast.makeText(context,
                                                "Complaint registered successfully!", Toast.LENGTH_SHORT).show();
                                        finish();
                                    } else {
                                        // Malformed JSON or a missing status makes this or the
                                        // next line throw, which lands in the catch below.
                                        ApiResponse apiResponse = new Gson().fromJson(response, ApiResponse.class);
                                        if (apiResponse.getStatus().equals("success")) {
                                            Toast.makeText(context,
                                                    "Complaint registered successfully!", Toast.LENGTH_SHORT).show();
                                            finish();
                                        } else {
                                            // Any other status stores the payload as unsent and
                                            // finishes without showing a message.
                                            AppConstants.createUnsentObject(context,
                                                    "https://api.example/index.php/api/save", jsonObject, null);
                                            finish();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // A response that could not be read is stored as unsent too,
                                    // and the dialog's OK finishes the screen.
                                    AppConstants.createUnsentObject(context,
                                            "https://api.example/index.php/api/save", jsonObject, null);
                                    AlertDialogs.getInstance().showDialogOK(context,"Server Error",
                                            "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                                }
                            }

                            @Override
                            public void onError(VolleyError error)
                            {
                                progressDialog.dismiss();
                                // networkResponse is null when no response arrived, for example on
                                // a timeout, so the body is logged only when present.
                                if (error.networkResponse != null
                                        && error.networkResponse.data != null) {
                                    Log.v("here", new String(error.networkResponse.data));
                                }
                                // Every error type stores the payload as unsent before choosing
                                // which dialog to show.
                                AppConstants.createUnsentObject(context,
                                        "https://api.example/index.php/api/save", jsonObject, null);
                                // Auth and parse failures and any unlisted error type get the
                                // server message; network, timeout and no-connection errors get
                                // the connection message.
                                if (error instanceof AuthFailureError || error instanceof ParseError) {
                                    AlertDialogs.getInstance().showDialogOK(context,"Server Error",
                                            "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                                } else if (error instanceof NetworkError || error instanceof TimeoutError
                                        || error instanceof NoConnectionError) {
                                    AlertDialogs.getInstance().showDialogOK(context,"Connection Error",
                                            "Try again when you are connected to the internet.", onOkClickListener, false);
                                } else {
                                    AlertDialogs.getInstance().showDialogOK(context,"Server Error",
                                            "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                                }
                            }
                        });
            }
        }
    }

    /**
     * Checks fields in order and stops at the first failure, setting the error on that field's
     * layout. Example: a CNIC trimmed to 12345 is not empty but has length 5, not 15, so it fails
     * with Enter valid CNIC number and designation is not checked.
     */
    private boolean isValid() {
        if(editTextNewName.getText().toString().trim().equals("")){
            tilNewName.setError("Enter new name");
            return false;
        }
        if(editTextCNIC.getText().toString().trim().equals("")){
            tilCNIC.setError("Enter CNIC number");
            return false;
        }
        if(editTextCNIC.getText().toString().trim().length() !=15){
            tilCNIC.setError("Enter valid CNIC number");
            return false;
        }
        if(editTextDesignation.getText().toString().trim().equals("")){
            tilDesignation.setError("Enter designation");
            return false;
        }
        return true;
    }
}
