/*
 * Sugar ORM record, also Serializable, describing a saved draft: a grid form's name and type, its
 * module, an optional location, a creation time stamp and a growing string of further time stamps.
 * The creation time stamp is stored once through a constructor or setter, while insertNewTimeStamp
 * appends to the separate pipe-separated list.
 */
package pk.gov.valletia.cropreportingsystem.models;

import com.orm.SugarRecord;

import java.io.Serializable;

public class DraftObject extends SugarRecord implements Serializable {
    private String gridFormName, gridFormType,location;
    private String moduleName;
    /**
     * Pipe-separated list built by insertNewTimeStamp; it stays null until the first insert or a
     * call to setTimeStamps.
     */
    private String timeStamps;
    private String createdTimeStamp;
    private int ftpsId;

    public DraftObject() {
    }

    /**
     * Leaves location null; the five-argument overload sets it as well.
     */
    public DraftObject(String gridFormName, String gridFormType, String moduleName, String createdTimeStamp) {
        this.gridFormName = gridFormName;
        this.gridFormType = gridFormType;
        this.moduleName = moduleName;
        this.createdTimeStamp = createdTimeStamp;
    }
    public DraftObject(String gridFormName, String gridFormType, String moduleName, String createdTimeStamp,String location) {
        this.gridFormName = gridFormName;
        this.gridFormType = gridFormType;
        this.moduleName = moduleName;
        this.location=location;
        this.createdTimeStamp = createdTimeStamp;
    }


    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Appends with a leading separator and strips it only when the list was null, so the first
     * entry has none: inserting "a" and then "b" gives "a" and then "a|b". An empty but non-null
     * list takes the else branch instead and becomes "|a".
     */
    public void insertNewTimeStamp(String timeStamp) {
        if (timeStamps == null) {
            timeStamps = "";
            timeStamps += "|" + timeStamp;
            timeStamps = timeStamps.substring(1);
        } else {
            timeStamps += "|" + timeStamp;
        }
    }

    public String getCreatedTimeStamp() {
        return createdTimeStamp;
    }

    public void setCreatedTimeStamp(String createdTimeStamp) {
        this.createdTimeStamp = createdTimeStamp;
    }

    public String getGridFormName() {
        return gridFormName;
    }

    public void setGridFormName(String gridFormName) {
        this.gridFormName = gridFormName;
    }

    public String getGridFormType() {
        return gridFormType;
    }

    public void setGridFormType(String gridFormType) {
        this.gridFormType = gridFormType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getTimeStamps() {
        return timeStamps;
    }

    public void setTimeStamps(String timeStamps) {
        this.timeStamps = timeStamps;
    }
}
