/*
 * One schedule entry, for either a clinic or one of its doctors, with registration count and
 * department.
 */
package com.wellebex.netbus.v1.response.hos;

/**
 * 专家排班列表项: docId为空时是门诊(普通号)入口, 否则是该门诊的专家
 */
public class HosGeneralSchListRes extends HosDocBaseRes {
    private String docName;
    private int regCount;
    /**
     * Primitive, so it reads 0 if the reply omits it.
     */
    private long deptId;
    private String deptName;

    public String getDocName() {
        return docName;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public int getRegCount() {
        return regCount;
    }

    public void setRegCount(int regCount) {
        this.regCount = regCount;
    }

    public long getDeptId() {
        return deptId;
    }

    public void setDeptId(long deptId) {
        this.deptId = deptId;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }
}
