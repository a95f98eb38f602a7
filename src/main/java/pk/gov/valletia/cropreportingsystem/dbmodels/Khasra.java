/*
 * Models one khasra entry that is read from JSON and kept as a Sugar ORM record. Gson fills the
 * fields through the snake_case keys in @SerializedName, and the same object can then be saved
 * locally. Areas are split into kanal and marla parts for actual, cultivated and non-cultivated
 * land, and all accessors are plain, unchecked pass-throughs.
 */
package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

public class Khasra extends SugarRecord {

    /**
     * Id from the JSON payload, kept apart from the row id that SugarRecord assigns on save. A
     * missing key leaves it at 0.
     */
    @SerializedName("khasra_object_id")
    @Expose
    private int khasraObjectId;

    /**
     * Held as a String, so values with leading zeros or letters keep their exact form. An absent
     * key leaves it null.
     */
    @SerializedName("khasra_no")
    @Expose
    private String khasraNo;
    @SerializedName("owner_name")
    @Expose
    private String ownerName;
    /**
     * Area values are doubles, so fractional parts such as 2.5 survive both parsing and storage.
     * Missing keys leave 0.0.
     */
    @SerializedName("actual_area_kanal")
    @Expose
    private double actualAreaKanal;
    @SerializedName("actual_area_marla")
    @Expose
    private double actualAreaMarla;
    @SerializedName("cultivated_area_kanal")
    @Expose
    private double cultivatedAreaKanal;
    @SerializedName("cultivated_area_marla")
    @Expose
    private double cultivatedAreaMarla;
    /**
     * The only area field declared as an int. Gson reads a whole-number value such as 3, but a
     * fractional one such as 3.5 makes parsing fail.
     */
    @SerializedName("non_cultivated_area_kanal")
    @Expose
    private int nonCultivatedAreaKanal;
    @SerializedName("non_cultivated_area_marla")
    @Expose
    private double nonCultivatedAreaMarla;
    @SerializedName("non_cultivated_type")
    @Expose
    private String nonCultivatedType;

    public int getKhasraObjectId() {
        return khasraObjectId;
    }

    public void setKhasraObjectId(int khasraObjectId) {
        this.khasraObjectId = khasraObjectId;
    }

    public String getKhasraNo() {
        return khasraNo;
    }

    public void setKhasraNo(String khasraNo) {
        this.khasraNo = khasraNo;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public double getActualAreaKanal() {
        return actualAreaKanal;
    }

    public void setActualAreaKanal(double actualAreaKanal) {
        this.actualAreaKanal = actualAreaKanal;
    }

    public double getActualAreaMarla() {
        return actualAreaMarla;
    }

    public void setActualAreaMarla(double actualAreaMarla) {
        this.actualAreaMarla = actualAreaMarla;
    }

    public double getCultivatedAreaKanal() {
        return cultivatedAreaKanal;
    }

    public void setCultivatedAreaKanal(double cultivatedAreaKanal) {
        this.cultivatedAreaKanal = cultivatedAreaKanal;
    }

    public double getCultivatedAreaMarla() {
        return cultivatedAreaMarla;
    }

    public void setCultivatedAreaMarla(double cultivatedAreaMarla) {
        this.cultivatedAreaMarla = cultivatedAreaMarla;
    }

    public int getNonCultivatedAreaKanal() {
        return nonCultivatedAreaKanal;
    }

    public void setNonCultivatedAreaKanal(int nonCultivatedAreaKanal) {
        this.nonCultivatedAreaKanal = nonCultivatedAreaKanal;
    }

    public double getNonCultivatedAreaMarla() {
        return nonCultivatedAreaMarla;
    }

    public void setNonCultivatedAreaMarla(double nonCultivatedAreaMarla) {
        this.nonCultivatedAreaMarla = nonCultivatedAreaMarla;
    }

    public String getNonCultivatedType() {
        return nonCultivatedType;
    }

    public void setNonCultivatedType(String nonCultivatedType) {
        this.nonCultivatedType = nonCultivatedType;
    }
}
