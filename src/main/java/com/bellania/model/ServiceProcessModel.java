/*
 * Groups one BusinessServiceProcess and one OfficialServiceProcessModel, with getters and setters
 * and no other logic.
 */
package com.bellania.model;

public class ServiceProcessModel {

    /**
     * Both references start null and are returned as stored, not copied.
     */
    private BusinessServiceProcess businessServiceProcess;
    private OfficialServiceProcessModel officialServiceProcess;

    public BusinessServiceProcess getBusinessServiceProcess() {
        return businessServiceProcess;
    }

    public void setBusinessServiceProcess(BusinessServiceProcess businessServiceProcess) {
        this.businessServiceProcess = businessServiceProcess;
    }

    public OfficialServiceProcessModel getOfficialServiceProcess() {
        return officialServiceProcess;
    }

    public void setOfficialServiceProcess(OfficialServiceProcessModel officialServiceProcess) {
        this.officialServiceProcess = officialServiceProcess;
    }

    /**
     * businessServiceProcess prints through its own toString inside single quotes, while
     * officialServiceProcess prints without quotes.
     */
    @Override
    public String toString() {
        return "ServiceProcessModel{" +
                "businessServiceProcess='" + businessServiceProcess + '\'' +
                ", officialServiceProcess=" + officialServiceProcess +
                '}';
    }
}
