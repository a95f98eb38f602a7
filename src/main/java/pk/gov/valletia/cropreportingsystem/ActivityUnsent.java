/*
 * Lists the locally stored records still marked unsent and uploads them one at a time, either the
 * tapped record or all of them in sequence. Each upload is a multipart request carrying the
 * record's JSON string plus any images whose paths the record holds. After a success the stored
 * row is deleted and the in-memory item is marked sent. refreshList then rebuilds the list without
 * sent items and hands it to the adapter. A send-all run is a chain: each response calls
 * proceedAfterApiCall, which starts the next send. Only one request is in flight at a time, and
 * counter indexes the list that was current when the run began.
 */
package pk.gov.valletia.cropreportingsystem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.acra.ACRA;

import pk.gov.valletia.cropreportingsystem.adapter.AdapterUnsent;
import pk.gov.valletia.cropreportingsystem.library.interfaces.ResponseListenerForApiCall;
import pk.gov.valletia.cropreportingsystem.library.server.VolleyMultipartRequest;
import pk.gov.valletia.cropreportingsystem.library.utils.AlertDialogs;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.models.ApiResponse;
import pk.gov.valletia.cropreportingsystem.models.UnsentData;

public class ActivityUnsent extends BaseActivity {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv_unsent_list)
    RecyclerView recyclerView;

    /**
     * Rebuilt by refreshList after a single send, at the end of a send-all run, or when a run
     * stops on an error, never while a run continues. This keeps the positions used by the
     * callbacks valid during a run.
     */
    private ArrayList<UnsentData> unsentDataArrayList;
    private AdapterUnsent adapterUnsent;
    private ProgressDialog progressDialog;
    /**
     * Index of the record being sent in a send-all run. Only sendAll resets it, and only
     * proceedAfterApiCall advances it.
     */
    private int counter = 0;

    public ActivityUnsent() {
        super(R.layout.activity_unsent_list);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
    }

    private void initActivity() {
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Sending data...");
        progressDialog.setCancelable(false);

        // A Sugar ORM query for rows whose is_sent column is 0. The result goes into an ArrayList
        // so items can be marked and filtered in memory.
        unsentDataArrayList = new ArrayList<>(UnsentData.find(UnsentData.class, "is_sent=?", "0"));

        // Tapping a row sends just that record. position is its index in the list the adapter
        // currently shows.
        adapterUnsent = new AdapterUnsent(context, unsentDataArrayList, position -> {

            sendData(false, unsentDataArrayList.get(position), position);

        });

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(adapterUnsent);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }

    @OnClick(R.id.btn_send_all)
    public void sendAll(View view) {
        // start from the first item of the (possibly refreshed) list
        counter = 0;
        // An empty list sends nothing and shows no message.
        if (unsentDataArrayList.size() > 0) {
            sendData(true, unsentDataArrayList.get(counter), counter);
        }
    }

    private void sendData(boolean isSendAll, UnsentData unsentData, int position) {
        // Shown for each record. Both callbacks dismiss it first thing, before any next send can
        // show it again.
        progressDialog.show();

        HashMap<String, String> params = new HashMap<>();

        // The record's stored JSON goes out as a single form field.
        params.put("data_string", unsentData.getJson());

            HashMap<String, VolleyMultipartRequest.DataPart> dataPartHashMap = new HashMap<>();
        // A null or empty image string sends the request with no file parts.
        if (unsentData.getImage() != null && unsentData.getImage().length() > 0) {

            // Image paths are separated by '|', and the limit of -1 keeps trailing empty strings
            // as parts. With two paths, the parts are sent as pictures[0] and pictures[1], with
            // file names pictures0 and pictures1.
            String[] imageParts = unsentData.getImage().split("\\|", -1);
            for(int ImgPartId=0; ImgPartId < imageParts.length; ImgPartId++){
                String nameForServer= "pictures["+ImgPartId+"]";
                String imagePath = imageParts[ImgPartId];
                dataPartHashMap.put(nameForServer, new VolleyMultipartRequest.DataPart("pictures"+ImgPartId, imagePath));
            }
        }
        Constants.apiMultiPartRequest(context, unsentData.getUrl(), params, dataPartHashMap, new ResponseListenerForApiCall() {
            @Override
            public void onSuccess(String result) {
                try {
                    progressDialog.dismiss();

                    // An empty response body is treated as success: the record is deleted and
                    // marked sent.
                    if (!result.equals("")) {

                        ApiResponse apiResponse = new Gson().fromJson(result, ApiResponse.class);
                        // Any other status keeps the record stored and unsent, but a send-all run
                        // still moves on to the next record.
                        if (apiResponse.getStatus().equals("success")) {
                            // Deleting the row keeps it out of the next is_sent query. setSent(1)
                            // is what makes refreshList drop the in-memory item.
                            unsentData.delete();
                            unsentDataArrayList.get(position).setSent(1);
                            proceedAfterApiCall();
                        } else {
                            proceedAfterApiCall();
                        }
                    } else {
                        unsentData.delete();
                        unsentDataArrayList.get(position).setSent(1);
                        proceedAfterApiCall();
                    }

                } catch (Exception e) {
                    // An exception stops a send-all run with the server error message. The list is
                    // rebuilt and counter is not advanced.
                    unsentDataArrayList = refreshList(unsentDataArrayList);
                    adapterUnsent.setData(unsentDataArrayList);
                    AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", null, false);

                    ACRA.getErrorReporter().handleException(e);
                    e.printStackTrace();
                }
            }

            // Continues a send-all run, or refreshes the list at once for a single send. At the
            // end of a run, the refreshed list decides whether the screen closes. For example, a
            // run over three records where one is refused ends with one item shown and the screen
            // still open.
            private void proceedAfterApiCall() {
                if (isSendAll) {
                    counter++;
                    // The size checked here is that of the unfiltered list, since the list is not
                    // rebuilt during the run.
                    if (counter < unsentDataArrayList.size()) {
                        sendData(true, unsentDataArrayList.get(counter), counter);
                    } else {
                        unsentDataArrayList = refreshList(unsentDataArrayList);
                        adapterUnsent.setData(unsentDataArrayList);
                        // Refused records stay listed, and the screen stays open for them.
                        if (unsentDataArrayList.isEmpty()) {
                            Toast.makeText(context, getResources().getString(R.string.all_data_sent), Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                } else {
                    unsentDataArrayList = refreshList(unsentDataArrayList);
                    adapterUnsent.setData(unsentDataArrayList);
                }
            }

            @Override
            public void onError(VolleyError error) {
                try {
                    progressDialog.dismiss();

                    if (error.networkResponse != null && error.networkResponse.data != null) {
                        Log.v("here", new String(error.networkResponse.data));
                    }

                    // Rebuilt before the dialog so that records sent earlier in a run leave the
                    // list. No next send is started, so an error ends a send-all run at this
                    // record.
                    unsentDataArrayList = refreshList(unsentDataArrayList);
                    adapterUnsent.setData(unsentDataArrayList);
                    // Connection-type failures get their own message. Every other kind of error
                    // shows the same server error text.
                    if (error instanceof NetworkError || error instanceof TimeoutError || error instanceof NoConnectionError) {
                        AlertDialogs.getInstance().showDialogOK(context, "Connection Error", "Try again when you are connected to the internet.", null, false);
                    } else if (error instanceof AuthFailureError) {
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", null, false);
                    } else if (error instanceof ServerError) {
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", null, false);
                    } else if (error instanceof ParseError) {
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", null, false);
                    } else {
                        AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", null, false);
                    }
                } catch (WindowManager.BadTokenException e) {
                    e.printStackTrace();
                    AlertDialogs.getInstance().showDialogOK(context, "Server Error", "Invalid response from Server. Please contact admin.", null, false);
                }
            }
        });
    }



    /**
     * Returns a new list holding, in order, only the items whose isSent is 0. The list passed in
     * is not changed.
     */
    private ArrayList<UnsentData> refreshList(ArrayList<UnsentData> unsentDataArrayList) {
        ArrayList<UnsentData> dataArrayList = new ArrayList<>();
        for (int i = 0; i < unsentDataArrayList.size(); i++) {
            if (unsentDataArrayList.get(i).isSent() == 0) {
                dataArrayList.add(unsentDataArrayList.get(i));
            }
        }
        return dataArrayList;
    }
}
