package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pk.gov.valletia.cropreportingsystem.models.ApiResponse;

/**
 * Reply of get_data, e.g. {"status":"success","message":"...","data":{"user_info":{...}}}. The
 * user_info object uses the keys of UserInfo, with its khasras inside.
 */
public class SyncData extends ApiResponse {

    @SerializedName("data")
    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The "data" object of the reply.
     */
    public static class Data {

        @SerializedName("user_info")
        @Expose
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }
    }

}
