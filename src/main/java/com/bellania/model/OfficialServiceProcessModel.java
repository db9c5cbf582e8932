/*
 * Two text fields, compliance and process, held with getters and setters and no further logic.
 */
package com.bellania.model;

public class OfficialServiceProcessModel {
    private String compliance;
    private String process;

    public String getCompliance() {
        return compliance;
    }

    public void setCompliance(String compliance) {
        this.compliance = compliance;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }
}
