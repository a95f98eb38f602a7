/*
 * On each connectivity broadcast, checks whether the device is on Wi-Fi or mobile data. On the
 * first such broadcast after going offline, it loads every stored UnsentData row and uploads the
 * rows one at a time as multipart requests. Each request's callback advances the shared counter
 * and starts the next request, so only one upload runs at a time. A row is deleted only after an
 * accepted response, and any other row stays stored for a later reconnection.
 */
package pk.gov.valletia.cropreportingsystem.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.android.volley.AuthFailureError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.acra.ACRA;

import pk.gov.valletia.cropreportingsystem.library.interfaces.ResponseListenerForApiCall;
import pk.gov.valletia.cropreportingsystem.library.server.VolleyMultipartRequest;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.library.utils.NetworkUtil;
import pk.gov.valletia.cropreportingsystem.models.ApiResponse;
import pk.gov.valletia.cropreportingsystem.models.UnsentData;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private Context context;
    private ArrayList<UnsentData> unsentDataArrayList;
    private int counter = 0;
    /**
     * Gates a new upload run: the first connected broadcast clears it and any other status sets it
     * again, so repeated connected broadcasts do not restart the chain. Its value carries over
     * only while the same receiver instance keeps receiving broadcasts.
     */
    private boolean isFirstConnect = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        int status = NetworkUtil.getConnectivityStatus(context);
        if (status == NetworkUtil.TYPE_WIFI || status == NetworkUtil.TYPE_MOBILE) {
            if (isFirstConnect) {
                isFirstConnect = false;
                // Snapshot of the stored rows; rows saved after this point wait for the next
                // reconnection.
                unsentDataArrayList = new ArrayList<>(UnsentData.listAll(UnsentData.class));
                counter = 0;
                if (unsentDataArrayList.size() > 0) {
                    sendData(unsentDataArrayList.get(counter));
                }
            }
        } else {
            isFirstConnect = true;
        }
    }

    private void sendData(final UnsentData unsentData) {
        HashMap<String, String> params = new HashMap<>();
        params.put("data_string", unsentData.getJson());
        HashMap<String, VolleyMultipartRequest.DataPart> dataPartHashMap = new HashMap<>();
        if (unsentData.getImage() != null && unsentData.getImage().length() > 0) {
            // Limit -1 keeps trailing empty entries, so "a.jpg|b.jpg" yields parts pictures[0] and
            // pictures[1], named pictures0 and pictures1.
            String[] imagePaths = unsentData.getImage().split("\\|", -1);
            for (int i = 0; i < imagePaths.length; i++) {
                dataPartHashMap.put("pictures[" + i + "]", new VolleyMultipartRequest.DataPart("pictures" + i, imagePaths[i]));
            }
        }

        Constants.apiMultiPartRequest(context, unsentData.getUrl(), params, dataPartHashMap, new ResponseListenerForApiCall() {
            @Override
            public void onSuccess(String s) {
                try {

                    // An empty body or a status of "success" deletes the row, and any other status
                    // keeps it. A parse failure or a null status lands in the catch, which also
                    // keeps the row.
                    if (!s.equals("")) {
                        ApiResponse response = new Gson().fromJson(s, ApiResponse.class);

                        if (response.getStatus().equals("success")) {
                            unsentData.delete();

                            proceedAfterApiCall();
                        } else {
                            proceedAfterApiCall();
                        }
                    } else {
                        unsentData.delete();
                        proceedAfterApiCall();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ACRA.getErrorReporter().handleException(e, false);
                    proceedAfterApiCall();
                }
            }

            private void proceedAfterApiCall() {
                counter++;
                if (counter < unsentDataArrayList.size()) {
                    sendData(unsentDataArrayList.get(counter));
                }
            }

            @Override
            public void onError(VolleyError volleyError) {

                // Only these two error types move on to the next row. Any other error ends the
                // chain for this connection and leaves this row and all later rows stored.
                if (volleyError instanceof AuthFailureError || volleyError instanceof ParseError) {
                    counter++;
                    if (counter < unsentDataArrayList.size()) {
                        sendData(unsentDataArrayList.get(counter));
                    }
                }
            }
        });
    }
}
