/*
 * Plain holder for a city record with id, name, nation and priority, all stored as strings and
 * exposed through getters and setters without checks.
 */
package com.bellania.model;

public class CityModel {
    private String id;
    private String name;
    private String nation;
    /**
     * Kept as text; callers that need a number must parse it first.
     */
    private String priority;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }
}
