package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import pk.gov.valletia.cropreportingsystem.models.ApiResponse;

/**
 * Reply of get_summary_user, e.g. {"status":"success","message":"","data":[{"name":"Acreage
 * Survey","count":"12"}]}: one row per form.
 */
public class SummaryModel extends ApiResponse {

    @SerializedName("data")
    @Expose
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * One row of the summary table.
     */
    public static class Data {

        @SerializedName("name")
        @Expose
        private String name;
        /**
         * Text, because it goes straight into TextView.setText; an int would be read as a
         * resource id.
         */
        @SerializedName("count")
        @Expose
        private String count;

        public String getName() {
            return name;
        }

        public String getCount() {
            return count;
        }
    }

}
