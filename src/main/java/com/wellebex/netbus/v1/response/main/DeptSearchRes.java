/*
 * One clinic search hit, with marked-up name, plain text, address and a flag.
 */
package com.wellebex.netbus.v1.response.main;

/**
 * 搜索到的门诊; deptName带高亮标记(HTML), deptText为显示的纯文字
 */
public class DeptSearchRes {
    private long deptId;
    /**
     * Carries HTML markup for highlighting, so it must be rendered as HTML; deptText is the one to
     * show as plain text.
     */
    private String deptName;
    private String deptText;
    private String deptAddr;
    /**
     * Stays false when the reply omits it.
     */
    private boolean haveResume;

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

    public String getDeptText() {
        return deptText;
    }

    public void setDeptText(String deptText) {
        this.deptText = deptText;
    }

    public String getDeptAddr() {
        return deptAddr;
    }

    public void setDeptAddr(String deptAddr) {
        this.deptAddr = deptAddr;
    }

    public boolean isHaveResume() {
        return haveResume;
    }

    public void setHaveResume(boolean haveResume) {
        this.haveResume = haveResume;
    }
}
