/*
 * Holds an employee profile parsed by Gson from snake_case JSON keys and kept as a Sugar ORM
 * record. It covers the identity fields, the district, tehsil and village, the village area and
 * hudbast number, and the list of khasras. Accessors store and return values unchanged.
 */
package pk.gov.valletia.cropreportingsystem.dbmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.SugarRecord;

import java.util.List;

public class UserInfo extends SugarRecord {

    /**
     * Starts as null and stays null when the JSON has no khasras key, so callers must check it
     * before iterating. When the key is present, Gson builds a Khasra for each array element.
     */
    @SerializedName("khasras")
    @Expose
    private List<Khasra> khasras = null;
    /**
     * Employee fields are Strings and stay null when their keys are missing from the JSON.
     */
    @SerializedName("emp_id")
    @Expose
    private String empId;
    @SerializedName("emp_name")
    @Expose
    private String empName;
    @SerializedName("emp_cnic")
    @Expose
    private String empCnic;
    @SerializedName("emp_imei")
    @Expose
    private String empImei;
    @SerializedName("emp_district")
    @Expose
    private String empDistrict;
    @SerializedName("emp_tehsil")
    @Expose
    private String empTehsil;

    @SerializedName("emp_village")
    @Expose
    private String empVillage;
    /**
     * A double, so fractional areas are kept. It is 0.0 when the key is absent.
     */
    @SerializedName("village_area")
    @Expose
    private double villageArea;
    @SerializedName("hudbast_no")
    @Expose
    private String hudbastNo;

    public String getEmpId() {
        return empId;
    }

    public void setEmpId(String empId) {
        this.empId = empId;
    }

    public String getEmpName() {
        return empName;
    }

    public void setEmpName(String empName) {
        this.empName = empName;
    }

    public String getEmpCnic() {
        return empCnic;
    }

    public void setEmpCnic(String empCnic) {
        this.empCnic = empCnic;
    }

    public String getEmpImei() {
        return empImei;
    }

    public void setEmpImei(String empImei) {
        this.empImei = empImei;
    }

    public String getEmpDistrict() {
        return empDistrict;
    }

    public void setEmpDistrict(String empDistrict) {
        this.empDistrict = empDistrict;
    }

    public String getEmpTehsil() {
        return empTehsil;
    }

    public void setEmpTehsil(String empTehsil) {
        this.empTehsil = empTehsil;
    }

    public String getEmpVillage() {
        return empVillage;
    }

    public void setEmpVillage(String empVillage) {
        this.empVillage = empVillage;
    }

    /**
     * Returns the same list object held by this record, not a copy, so changes made through it
     * show here.
     */
    public List<Khasra> getKhasras() {
        return khasras;
    }

    public void setKhasras(List<Khasra> khasras) {
        this.khasras = khasras;
    }

    public String getHudbastNo() {
        return hudbastNo;
    }

    public void setHudbastNo(String hudbastNo) {
        this.hudbastNo = hudbastNo;
    }

    public double getVillageArea() {
        return villageArea;
    }

    public void setVillageArea(double villageArea) {
        this.villageArea = villageArea;
    }
}
