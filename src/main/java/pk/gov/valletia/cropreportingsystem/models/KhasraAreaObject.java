/*
 * Unpersisted holder for three double area figures and a String areaType. Each field is set and
 * read on its own, and nothing here keeps the added, counted and current total figures consistent
 * with one another. The numbers start at 0.0 and areaType at null until set.
 */
package pk.gov.valletia.cropreportingsystem.models;

public class KhasraAreaObject {
    private double addedKhasraArea;
    private double currentTotalArea;
    private double countedKhasraArea;
    private String areaType;

    public double getAddedKhasraArea() {
        return addedKhasraArea;
    }

    public void setAddedKhasraArea(double addedKhasraArea) {
        this.addedKhasraArea = addedKhasraArea;
    }

    public double getCountedKhasraArea() {
        return countedKhasraArea;
    }

    public void setCountedKhasraArea(double countedKhasraArea) {
        this.countedKhasraArea = countedKhasraArea;
    }

    public double getCurrentTotalArea() {
        return currentTotalArea;
    }

    public void setCurrentTotalArea(double currentTotalArea) {
        this.currentTotalArea = currentTotalArea;
    }

    public String getAreaType() {
        return areaType;
    }

    public void setAreaType(String areaType) {
        this.areaType = areaType;
    }

}
