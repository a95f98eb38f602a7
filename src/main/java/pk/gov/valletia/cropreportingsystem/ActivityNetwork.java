/*
 * Screen for filing a network complaint. isValid checks that at least one of five boxes is ticked
 * and joins their tags into a comma-separated string. onSubmitClick builds a JSON payload from
 * that string and the context, then posts it while a blocking progress dialog is shown. A success
 * response shows a toast and closes the screen. Every failure path first stores the same payload
 * as an unsent record, then either closes the screen or shows a dialog whose OK button closes it.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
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
import pk.gov.valletia.cropreportingsystem.models.ApiResponse;
import pk.gov.valletia.cropreportingsystem.utils.AppConstants;

public class ActivityNetwork extends BaseActivity {

    @BindView(R.id.network_sim)
    CheckBox networkSim;
    @BindView(R.id.network_balance_deduct)
    CheckBox networkBalanceDeduct;
    @BindView(R.id.network_balance_receive)
    CheckBox networkBalanceReceive;
    @BindView(R.id.network_internet)
    CheckBox networkInternet;
    @BindView(R.id.network_sim_duplicate)
    CheckBox networkSimDuplicate;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Not cancelable and shown just before the request, so the user cannot leave the form until a
     * callback dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by isValid and read by onSubmitClick, so it is current only right after a successful
     * isValid call.
     */
    private String selectedComplaints;

    public ActivityNetwork() {
        super(R.layout.activity_network);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    private void initActivity() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        // The up arrow is handled in onOptionsItemSelected, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Filing complaint...");
        progressDialog.setCancelable(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so all menu selections count as consumed, not only the up
        // arrow.
        return true;
    }

    @OnClick(R.id.ll_submit)
    public void onSubmitClick(View v) {
        // isValid runs first because it fills selectedComplaints, which the payload below is built
        // from.
        if (isValid()) {
            // Nothing is sent while the application has no location; the form stays open.
            if (CRSApplication.isLocationEmpty()) {
                AlertDialogs.getInstance().showDialogOK(context, "No location", "Location not fetched. Please try again.", null, false);
                return;
            }
            HashMap<String, String> params = new HashMap<>();

            // Both callbacks capture jsonObject, so this same payload is what gets stored as
            // unsent on failure.
            JSONObject jsonObject = AppConstants.getNetworkComplaintJson(context, selectedComplaints);

            params.put("data_string", jsonObject.toString());

            progressDialog.show();
            Constants.apiPostRequest(context, "https://reporting.example/index.php/api/save", params, new ResponseListenerForApiCall() {
                @Override
                public void onSuccess(String response) {
                    try {
                        progressDialog.dismiss();

                        // An empty body counts as success without parsing; a non-empty body must
                        // parse into ApiResponse and carry status "success".
                        if (response.equals("")) {
                            Toast.makeText(context, "Complaint registered successfully!", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            ApiResponse apiResponse = new Gson().fromJson(response, ApiResponse.class);

                            if (apiResponse.getStatus().equals("success")) {
                                Toast.makeText(context, "Complaint registered successfully!", Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                // A non-success status stores the payload for later sending and
                                // closes the screen without any message.
                                AppConstants.createUnsentObject(context, "https://reporting.example/index.php/api/save", jsonObject, null);
                                finish();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppConstants.createUnsentObject(context, "https://reporting.example/index.php/api/save", jsonObject, null);
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                    }
                }

                @Override
                public void onError(VolleyError error) {
                    progressDialog.dismiss();
                    // The body is logged only when the server answered; failures without a
                    // networkResponse skip this.
                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        Log.v("here", new String(error.networkResponse.data));
                    }

                    // Every error type stores the payload first; the branches below only choose
                    // the dialog text.
                    AppConstants.createUnsentObject(context, "https://reporting.example/index.php/api/save", jsonObject, null);

                    if (error instanceof AuthFailureError || error instanceof ParseError) {
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                    } else if (error instanceof NetworkError || error instanceof TimeoutError || error instanceof NoConnectionError) {
                        AlertDialogs.getInstance().showDialogOK(context, "Connection Error", "Try again when you are connected to the internet.", onOkClickListener, false);
                    } else {
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                    }
                }
            });
        }
    }

    private boolean isValid() {
        StringBuilder stringBuilder = new StringBuilder();

        // Rejects the form when no box is ticked; this guard also keeps deleteCharAt below from
        // running on an empty builder.
        if (!(networkBalanceDeduct.isChecked() || networkBalanceReceive.isChecked()
                || networkInternet.isChecked() || networkSim.isChecked()
                || networkSimDuplicate.isChecked())) {
            Toast.makeText(context, "Select at least one network complaint", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Tags are appended in this fixed order, which is not the order in which the fields are
        // declared.
        if (networkBalanceDeduct.isChecked()) {
            stringBuilder.append(networkBalanceDeduct.getTag() + ",");
        }
        if (networkSimDuplicate.isChecked()) {
            stringBuilder.append(networkSimDuplicate.getTag() + ",");
        }
        if (networkSim.isChecked()) {
            stringBuilder.append(networkSim.getTag() + ",");
        }
        if (networkInternet.isChecked()) {
            stringBuilder.append(networkInternet.getTag() + ",");
        }
        if (networkBalanceReceive.isChecked()) {
            stringBuilder.append(networkBalanceReceive.getTag() + ",");
        }

        // Worked example: if only the sim and internet boxes are ticked and their tags are "3" and
        // "4", the builder holds "3,4," and this removes the trailing comma to give "3,4".
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);

        selectedComplaints = stringBuilder.toString();

        return true;
    }

    /**
     * As a field initializer it is set when the activity object is constructed, so it exists
     * before any callback passes it to a dialog.
     */
    private DialogInterface.OnClickListener onOkClickListener = (dialog, which) -> {
        finish();
    };
}
