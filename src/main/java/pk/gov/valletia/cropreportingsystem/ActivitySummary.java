/*
 * Lets the user pick a from month and a to month, checks that the range runs forward, posts it
 * with the device IMEI to the summary API and fills a table with one name and count row per
 * returned entry. The two date pickers keep the server-format date in each TextView's tag and the
 * readable date in its text. isValid and getSummary read only the tags, so those tags are the
 * state shared between picking and submitting. Submit shows the progress dialog before the
 * request, and each response callback dismisses it. A failed request shows a dialog whose OK
 * button closes the screen.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pk.gov.valletia.cropreportingsystem.dbmodels.SummaryModel;
import pk.gov.valletia.cropreportingsystem.library.interfaces.ResponseListenerForApiCall;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.location.BaseActivityLocation;

public class ActivitySummary extends BaseActivityLocation {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tv_from_date)
    TextView textViewFromDate;

    @BindView(R.id.tv_to_date)
    TextView textViewToDate;

    @BindView(R.id.tableLayout)
    TableLayout tableLayout;

    /**
     * Created once in initActivity and reused for every submit. It is not cancelable, so it stays
     * up until a response callback dismisses it.
     */
    private ProgressDialog progressDialog;

    public ActivitySummary() {
        super(R.layout.activity_summary);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on every resume, not only on create, so location fetching is set up again each
        // time the user comes back to this screen.
        initLocationFetching(context);
    }

    private void initActivity(){
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Getting Summary...");
        progressDialog.setCancelable(false);

    }

    @OnClick(R.id.ll_from_date)
    public void onFromDateClick(View view) {
        // The picker hands back two forms of the chosen date. The server form goes into the tag,
        // which isValid parses as yyyy-MM-dd and getSummary sends; the view form is only
        // displayed.
        Constants.showDatePickerMonth(context, (dateForServer, dateForView) -> {
            textViewFromDate.setText(dateForView);
            textViewFromDate.setTag(dateForServer);
        });
    }

    @OnClick(R.id.ll_to_date)
    public void onToDateClick(View view) {
        Constants.showDatePickerMonth(context, (dateForServer, dateForView) -> {
            textViewToDate.setText(dateForView);
            textViewToDate.setTag(dateForServer);
        });
    }

    @OnClick(R.id.ll_submit)
    public void onSubmitClick(View view) {

        // The dialog is shown only after validation passes, so a rejected range never leaves a
        // spinner up. getSummary reads both tags, which isValid has checked are set.
        if(isValid()) {
            if (progressDialog != null) {
                progressDialog.show();
            }
            getSummary();
        }
    }

    /**
     * Returns true when both tags are set and To is not earlier than From. Date.before is strict,
     * so equal dates pass. For example, a To month one month before the From month makes
     * dateObjTo.before(dateObjFrom) true, so a toast is shown and false is returned. Each failing
     * case shows its own toast before returning false.
     */
    public boolean isValid(){
        try {
            if(textViewFromDate.getTag()!=null) {
                if(textViewToDate.getTag()!=null){

                    String dateFrom = textViewFromDate.getTag().toString().trim();
                    String dateTo = textViewToDate.getTag().toString().trim();

                    // The pattern has to match the form the picker stores in the tags.
                    SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd");

                    Date dateObjFrom = dfDate.parse(dateFrom);
                    Date dateObjTo = dfDate.parse(dateTo);

                    if (dateObjTo.before(dateObjFrom)) {
                        Toast.makeText(context, "Date From should be less than Date To", Toast.LENGTH_SHORT).show();
                        return false;
                    } else {
                        return true;
                    }

                } else {
                    Toast.makeText(context, "Please select To From", Toast.LENGTH_SHORT).show();
                    return false;
                }
            } else {
                Toast.makeText(context, "Please select Date From", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return true;
        }

    }

    /**
     * Replaces the table contents with one inflated row_summary row per entry, in list order. A
     * null list leaves the current rows and visibility untouched. An empty list clears the table
     * and still makes it visible.
     */
    public void populateData(List<SummaryModel.Data> data) {

        if(data!=null){
            // Clearing first keeps repeated submits from stacking old rows under new ones.
            tableLayout.removeAllViews();
            for (int i = 0; i < data.size(); i++) {
                // The row is inflated without a parent, so it gets no layout params from the
                // table; explicit params are set below before it is added.
                TableRow row = (TableRow) LayoutInflater.from(this).inflate(R.layout.row_summary, null);

                TextView textViewName = row.findViewById(R.id.tv_name);
                TextView textViewCount = row.findViewById(R.id.tv_count);

                textViewName.setText(data.get(i).getName());
                textViewCount.setText(data.get(i).getCount());

                TableRow.LayoutParams lp = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                row.setLayoutParams(lp);
                TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                tableLayout.addView(row, layoutParams);
            }

            tableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is the OK action of every error dialog on this screen, so acknowledging an error closes
     * the summary screen.
     */
    private DialogInterface.OnClickListener onOkClickListener = (dialog, which) -> {
        finish();
    };


    private void getSummary() {
        HashMap<String, String> params = new HashMap<>();
        // The server receives the device IMEI and both dates in the server form held in the tags.
        params.put("imei",Constants.getImei(this));
        params.put("from_date", textViewFromDate.getTag().toString());
        params.put("to_date", textViewToDate.getTag().toString());

        String url= "https://reports.example/index.php/api/get_summary_user";
        Constants.apiPostRequest(context, url, params, new ResponseListenerForApiCall() {
            @Override
            public void onSuccess(String result) {
                try {

                    // Dismissed before parsing, so the dialog closes even when the JSON is
                    // malformed and the catch block runs.
                    progressDialog.dismiss();

                    SummaryModel summaryModel = new Gson().fromJson(result, SummaryModel.class);

                    // Any status other than success leaves the table as it was, and no message is
                    // shown.
                    if(summaryModel.getStatus().equalsIgnoreCase("success")){
                        populateData(summaryModel.getData());
                    }

                } catch (Exception e) {
                    // Any exception while parsing or filling the table, including a missing
                    // status, ends in the server error dialog.
                    e.printStackTrace();
                    AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                }
            }

            @Override
            public void onError(VolleyError error) {
                progressDialog.dismiss();
                // The raw error body is logged only when the server sent one. Connection failures
                // carry no network response.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    Log.v("here", new String(error.networkResponse.data));
                }
                // Only connection-type failures get the connection message. Auth, parse and all
                // other failures show the same server error text.
                if (error instanceof NetworkError || error instanceof TimeoutError || error instanceof NoConnectionError) {
                    AlertDialogs.getInstance().showDialogOK(context, "Connection Error", "Try again when you are connected to the internet.", onOkClickListener, false);
                } else if (error instanceof AuthFailureError) {
                    AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                } else if (error instanceof ParseError) {
                    AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                } else {
                    AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", onOkClickListener, false);
                }
            }
        });


    }

}
