package pk.gov.valletia.cropreportingsystem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of the save endpoints, e.g. {"status":"success","message":"Saved"}. Callers compare the
 * status with "success". The other replies add their own data to it.
 */
public class ApiResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

}
