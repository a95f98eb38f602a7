package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import pk.gov.valletia.cropreportingsystem.models.ApiResponse;

/**
 * Reply of the version check, e.g.
 * {"status":"success","message":"","version":{"version_code":"4"}}. A version code above this
 * build's 4 asks the user to update.
 */
public class VersionData extends ApiResponse {

    @SerializedName("version")
    @Expose
    private Version versionObject;

    public Version getVersionObject() {
        return versionObject;
    }

    /**
     * The "version" object of the reply.
     */
    public static class Version {

        /**
         * Numeric text; the caller parses it with Integer.valueOf.
         */
        @SerializedName("version_code")
        @Expose
        private String versionCode;

        public String getVersionCode() {
            return versionCode;
        }
    }

}
