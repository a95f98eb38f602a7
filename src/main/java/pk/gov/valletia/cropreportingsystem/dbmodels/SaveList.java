/*
 * Stores one saved value as a Sugar ORM record. It pairs the text colValue with the int viewId and
 * the viewTypeName string, plus fkId, a plain int with no foreign-key constraint declared here.
 * Accessors copy values unchecked.
 */
package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.orm.SugarRecord;

public class SaveList extends SugarRecord {


    private int viewId, fkId;
    private String viewTypeName, colValue;

    public String getViewTypeName() {
        return viewTypeName;
    }

    public void setViewTypeName(String viewTypeName) {
        this.viewTypeName = viewTypeName;
    }

    public int getFkId() {
        return fkId;
    }

    public void setFkId(int fk_id) {
        this.fkId = fk_id;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public String getColValue() {
        return colValue;
    }

    public void setColValue(String colValue) {
        this.colValue = colValue;
    }
}
