package com.jalrivo.pro_ae1.model;

/**
 * One unit of the subject: its id (passed on as "subid"), name and number. The count that the
 * unit list gives is not shown anywhere.
 */
public class DataModel {

    String id;
    String unitName;
    String unitno;

    public DataModel(String id, String unitName, String count, String unitno) {
        this.id = id;
        this.unitName = unitName;
        this.unitno = unitno;
    }

    public String getID() {
        return id;
    }

    public String getUnitName() {
        return unitName;
    }

    public String getUnitno() {
        return unitno;
    }
}
