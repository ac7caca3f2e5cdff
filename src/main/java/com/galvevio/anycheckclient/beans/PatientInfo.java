/*
 * Holds one private Boolean flag, null until set and read or written only through its getter and
 * setter.
 */
package com.galvevio.anycheckclient.beans;

/**
 * 当前登录的用户信息
 */
public class PatientInfo {
    private Boolean isAllowedTijian;//是否允许体检

    public Boolean getIsAllowedTijian() {
        return isAllowedTijian;
    }

    public void setIsAllowedTijian(Boolean isAllowedTijian) {
        this.isAllowedTijian = isAllowedTijian;
    }
}
