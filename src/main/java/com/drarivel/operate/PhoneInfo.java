/*
 * Holds device, app and location values as public String fields plus two int fields, with getters
 * and setters for only four of them, so the rest are read and written directly. Every String field
 * except screenSize starts as an empty string.
 */
package com.drarivel.operate;

public class PhoneInfo {
    /**
     * Unlike the other strings it has no initializer, so it stays null until it is set.
     */
    public String screenSize;//屏幕尺寸
    public String brand = "";//手机品牌名
    public String appVersion = "";//应用版本
    public String bundleID="";//bundle_id
    public String deviceID="";//设备id
    public String deviceIMSI="";//设备SIM卡唯一标识
    public String mobilePhoneNumber="";//手机号
    public String deviceBrand="";//设备品牌
    public String deviceModel="";//设备型号
    public String mobileOS="";//移动端操作系统
    public String deviceOSVersion="";//设备操作系统版本号
    public String deviceResolution="";//设备分辨率
    public String longitude="";//经度
    public String latitude="";//纬度
    public String deviceStatus="";//设备状态
    public String userActiveIP="";//用户活跃 IP
    public String appActiveTime ="";//应用活跃时间戳

    /**
     * Both int fields default to 0 until a setter or a direct assignment changes them.
     */
    public int facturer;//厂商
    public int phoneNum;//手机型号

    public String getScreenSize() {
        return screenSize;
    }
    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }



    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public int getFacturer() {
        return facturer;
    }

    public void setFacturer(int facturer) {
        this.facturer = facturer;
    }

    public int getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(int phoneNum) {
        this.phoneNum = phoneNum;
    }
}
