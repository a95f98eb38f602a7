package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pk.gov.valletia.cropreportingsystem.models.ApiResponse;

/**
 * Reply of get_structure, e.g. {"status":"success","message":"...","data":[{"tag":...}]}. Each
 * item uses the keys of SpinnerClassItem and must carry a tag.
 */
public class SyncStructure extends ApiResponse {

    @SerializedName("data")
    @Expose
    private List<SpinnerClassItem> data;

    public List<SpinnerClassItem> getData() {
        return data;
    }

}
