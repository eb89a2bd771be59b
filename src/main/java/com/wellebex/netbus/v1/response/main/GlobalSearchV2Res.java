/*
 * Combined search reply: one page each of doctor, clinic and section hits.
 */
package com.wellebex.netbus.v1.response.main;

/**
 * 全局搜索结果: 医生、门诊、科室各一页
 */
public class GlobalSearchV2Res {
    /**
     * Parsed as GlobalSearchPageRes of DocSearchRes, so each list element is a doctor hit; dept
     * and section follow the same pattern with their own hit types.
     */
    private GlobalSearchPageRes<DocSearchRes> doctor;
    private GlobalSearchPageRes<DeptSearchRes> dept;
    /**
     * Section hits.
     */
    private GlobalSearchPageRes<OffSearchRes> section;

    public GlobalSearchPageRes<DocSearchRes> getDoctor() {
        return doctor;
    }

    public void setDoctor(GlobalSearchPageRes<DocSearchRes> doctor) {
        this.doctor = doctor;
    }

    public GlobalSearchPageRes<DeptSearchRes> getDept() {
        return dept;
    }

    public void setDept(GlobalSearchPageRes<DeptSearchRes> dept) {
        this.dept = dept;
    }

    public GlobalSearchPageRes<OffSearchRes> getSection() {
        return section;
    }

    public void setSection(GlobalSearchPageRes<OffSearchRes> section) {
        this.section = section;
    }
}
