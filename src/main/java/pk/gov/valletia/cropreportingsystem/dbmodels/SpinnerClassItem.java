/*
 * Represents one selectable item that is read from JSON and stored through Sugar ORM. Items are
 * grouped by tag and may point to a parent item through objectParentId. When Gson is set to honour
 * @Expose, it reads all mapped fields but writes back only objectOriginalId and objectName. The
 * constructors that take a tag copy objectId into objectOriginalId.
 */
package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;
import com.orm.annotation.Index;
import com.orm.dsl.MultiUnique;

/**
 * The pair objectId and tag must be unique in the table. The same objectId may appear under two
 * different tags, but saving another item with an existing pair conflicts with that constraint.
 */
@MultiUnique("objectId,tag")
public class SpinnerClassItem extends SugarRecord {

    /**
     * Backed by the tag_index database index. serialize=false keeps this field out of JSON output
     * while still reading it in.
     */
    @Index(name = "tag_index")
    @SerializedName("tag")
    @Expose(serialize = false)
    private String tag;
    @SerializedName("object_id")
    @Expose(serialize = false)
    private int objectId;
    @SerializedName("object_original_id")
    @Expose
    private int objectOriginalId;
    @SerializedName("object_name")
    @Expose
    private String objectName;
    @SerializedName("object_name_urdu")
    @Expose(serialize = false)
    private String objectNameUrdu;
    @SerializedName("object_parent_id")
    @Expose(serialize = false)
    private int objectParentId;
    @Expose(serialize = false)
    @SerializedName("parent_tag_name")
    private String parentTagName;
    @Expose(serialize = false)
    private boolean isSelected;
    @Expose(serialize = false)
    private String additionalData;

    public SpinnerClassItem() {
    }

    /**
     * Leaves tag and the Urdu name unset, so objectOriginalId stays 0 and tag stays null.
     */
    public SpinnerClassItem(int objectId, String objectName) {
        setObjectId(objectId);
        setObjectName(objectName);
    }

    public SpinnerClassItem(int objectId , String objectName , String objectNameUrdu , int objectParentId , String tag,
                            String additionalData){
        this.objectId = objectId ;
        this.objectOriginalId = objectId ;
        this.objectName = objectName ;
        this.objectNameUrdu = objectNameUrdu ;
        this.objectParentId = objectParentId ;
        this.tag = tag ;
        this.additionalData = additionalData ;
    }
    public SpinnerClassItem(int objectId , String objectName, String tag){
        this.objectId = objectId ;
        this.objectOriginalId = objectId ;


        this.objectName = objectName ;
        this.tag = tag ;
    }

    public SpinnerClassItem(int objectId , String objectName, String tag , String additionalData){
        this.objectId = objectId ;
        this.objectOriginalId = objectId ;
        this.additionalData = additionalData ;

        this.objectName = objectName ;
        this.tag = tag ;
    }
    /**
     * Falls back to objectName when no Urdu name is set. For example, objectNameUrdu "" with
     * objectName "Wheat" returns "Wheat". It still returns null if both are null.
     */
    public String getObjectNameUrdu() {
        return objectNameUrdu != null && !objectNameUrdu.equals("") ? objectNameUrdu : objectName;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(String additionalData) {
        this.additionalData = additionalData;
    }

    public void setObjectNameUrdu(String objectNameUrdu) {
        this.objectNameUrdu = objectNameUrdu;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public int getObjectParentId() {
        return objectParentId;
    }

    public void setObjectParentId(int objectParentId) {
        this.objectParentId = objectParentId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getObjectOriginalId() {
        return objectOriginalId;
    }

    public void setObjectOriginalId(int objectOriginalId) {
        this.objectOriginalId = objectOriginalId;
    }

    public String getParentTagName() {
        return parentTagName;
    }

    public void setParentTagName(String parentTagName) {
        this.parentTagName = parentTagName;
    }

    /**
     * Reads the same field as getIsSelected, and setSelected writes the same field as
     * setIsSelected, so either pair may be used.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Returns objectName, which may be null, wherever the item is shown as text through toString.
     */
    @Override
    public String toString() {
        return objectName;
    }
}
