/*
 * Full patient details: the base fields plus birthday, guardian, address and other personal data.
 */
package com.wellebex.netbus.v1.response.patient;

/**
 * 就诊人详情: 另有生日、监护人、领卡地址等
 */
public class PatientDetailRes extends PatientBaseRes {
    /**
     * Kept as the text the server sent.
     */
    private String birthday;
    /**
     * Guardian name and ID number.
     */
    private String guardianName;
    private String guardianIdCardNo;
    /**
     * Province, city and county are held as separate text fields.
     */
    private String province;
    private String city;
    private String county;
    private String addr;
    private String email;
    private String isMarry;
    private String postNo;
    private String workUnit;

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGuardianName() {
        return guardianName;
    }

    public void setGuardianName(String guardianName) {
        this.guardianName = guardianName;
    }

    public String getGuardianIdCardNo() {
        return guardianIdCardNo;
    }

    public void setGuardianIdCardNo(String guardianIdCardNo) {
        this.guardianIdCardNo = guardianIdCardNo;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /**
     * Address, email, marital status, post code and work unit are all set from the reply.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setIsMarry(String isMarry) {
        this.isMarry = isMarry;
    }

    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    public void setWorkUnit(String workUnit) {
        this.workUnit = workUnit;
    }
}
