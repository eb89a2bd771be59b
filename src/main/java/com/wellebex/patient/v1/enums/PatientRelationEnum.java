/*
 * Relation choices, each pairing a display name with a code; the two child entries share code "2",
 * so the code alone cannot tell them apart.
 */
package com.wellebex.patient.v1.enums;

/**
 * 与就诊人关系: 显示名称与提交的编码(编码同系统枚举Relation的键; 子女不论有无身份证都是"2")
 */
public enum PatientRelationEnum {
    本人("本人", "0"),
    父母("父母", "1"),
    子女("子女", "2"),
    子女未领取身份证("子女未领取身份证", "2"),
    配偶("配偶", "3"),
    其他("其他", "4");

    public final String name;
    public final String code;

    PatientRelationEnum(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
