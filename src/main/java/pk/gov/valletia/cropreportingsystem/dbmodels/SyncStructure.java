package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of get_structure, e.g. {"status":"success","message":"...","data":[{"tag":...}]}. Each
 * item uses the keys of SpinnerClassItem and must carry a tag.
 */
public class SyncStructure {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("data")
    @Expose
    private List<SpinnerClassItem> data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<SpinnerClassItem> getData() {
        return data;
    }

}
