/*
 * Sugar ORM record holding a column name and value tied to a long fkId and a correspondingTag. As
 * a SugarRecord it can be saved, listed and deleted through that library.
 */
package pk.gov.valletia.cropreportingsystem.models;

import com.orm.SugarRecord;

public class DependentValueDropdown extends SugarRecord {
    private String colValue, colName;

    private String correspondingTag;
    /**
     * This is a long here, while ClassColumnValue keeps its fkId as an int.
     */
    private long fkId;

    public String getCorrespondingTag() {
        return correspondingTag;
    }

    public void setCorrespondingTag(String correspondingTag) {
        this.correspondingTag = correspondingTag;
    }

    public DependentValueDropdown() {
    }

    /**
     * Leaves colValue and colName null; only the key and the tag are set.
     */
    public DependentValueDropdown(long fkId, String correspondingTag) {
        this.fkId = fkId;

        this.correspondingTag = correspondingTag;
    }

    /**
     * Sets all four stored fields in one step.
     */
    public DependentValueDropdown(long fkId, String colValue, String colName, String correspondingTag)
    {
        this.fkId=fkId;
        this.colValue=colValue;
        this.colName=colName;
        this.correspondingTag=correspondingTag;



    }
    public long getFkId() {
        return fkId;
    }

    public void setFkId(long fkId) {
        this.fkId = fkId;
    }

    public String getColValue() {
        return colValue;
    }

    public void setColValue(String colValue) {
        this.colValue = colValue;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }


}
