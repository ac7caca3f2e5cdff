/*
 * Pairs an int heart rate with an ECG value string; the fields are public, and the getters and
 * setters read and write those same fields.
 */
package com.galvevio.anycheckclient.beans;

/**
 * 心电详情信息
 */
public class ElectrocardioDetailBean {
    /**
     * Primitive int, so it reads 0 rather than null until something sets it.
     */
    public int heartRate;
    public String ecgValue;

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
    }

    public String getEcgValue() {
        return ecgValue;
    }

    public void setEcgValue(String ecgValue) {
        this.ecgValue = ecgValue;
    }
}
