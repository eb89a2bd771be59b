/*
 * Plain holder for one area row: province, city, county and an area code, with a no-argument
 * constructor and setters alongside the full constructor. TransactAreaDialog loads every row and
 * reads province, city and county to fill its wheels; it does not read areaCode.
 */
package com.wellebex.transact.v1.entity.db;

/**
 * 省市区配置文件的一行(省|市|区|区划代码), 存在本地数据库
 */
public class AreaItemDB {
    private String province;
    private String city;
    private String county;
    private String areaCode;

    public AreaItemDB() {
    }

    public AreaItemDB(String province, String city, String county, String areaCode) {
        this.province = province;
        this.city = city;
        this.county = county;
        this.areaCode = areaCode;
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

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
