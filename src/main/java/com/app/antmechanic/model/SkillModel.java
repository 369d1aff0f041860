package com.app.antmechanic.model;

/**
 * One technician skill: a product category id.
 */
public class SkillModel {

    private String id = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
