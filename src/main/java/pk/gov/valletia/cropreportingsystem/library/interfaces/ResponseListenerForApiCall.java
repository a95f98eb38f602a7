/*
 * Volley request listener that gets the response string on success and the VolleyError on failure.
 */
package pk.gov.valletia.cropreportingsystem.library.interfaces;

import com.android.volley.VolleyError;

public interface ResponseListenerForApiCall {
    void onSuccess(String response);
    void onError(VolleyError error);
}
