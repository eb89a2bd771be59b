/*
 * Mutable holder for the chosen relation to the patient: the shown name and the code submitted
 * with it, both null until set.
 */
package com.wellebex.patient.v1.entity;

/**
 * 选中的与就诊人关系: 名称与编码
 */
public class PatientRelationEntity {
    private String relation;
    private String relationCode;

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public String getRelationCode() {
        return relationCode;
    }

    public void setRelationCode(String relationCode) {
        this.relationCode = relationCode;
    }
}
