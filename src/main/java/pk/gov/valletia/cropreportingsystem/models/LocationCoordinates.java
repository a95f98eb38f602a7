/*
 * Sugar ORM record of a coordinate string and a time string, both stored as given without any
 * parsing.
 */
package pk.gov.valletia.cropreportingsystem.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class LocationCoordinates extends SugarRecord {

    @SerializedName("lat_lng")
    @Expose
    private String coordinates;
    @SerializedName("date_time")
    @Expose
    private String dayTime;

    public LocationCoordinates(){}

    public LocationCoordinates(String coordinates, String dayTime){
        this.coordinates = coordinates;
        this.dayTime = dayTime;
    }

    public String getCoordinates() {
        return coordinates;
    }

    public void setCoordinates(String coordinates) {
        this.coordinates = coordinates;
    }

    public String getDayTime() {
        return dayTime;
    }

    public void setDayTime(String dayTime) {
        this.dayTime = dayTime;
    }

}
