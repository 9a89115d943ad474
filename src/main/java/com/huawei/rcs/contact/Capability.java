package com.huawei.rcs.contact;

import java.io.Serializable;

/**
 * What a phone's owner can do over RCS (chat, file transfer, sharing, calls ...), as Phone hands
 * it to the screens.
 */
public class Capability implements Serializable {
    private boolean isSuptIm;
    private boolean isSuptFt;
    private boolean isSuptFtViaHttp;
    private boolean isSuptIs;
    private boolean vsSuptVs;
    private boolean isSuptSp;
    private boolean isSuptDp;
    private boolean isSuptMt;
    private boolean isSuptCs;
    private boolean isSuptAc;
    private boolean isSuptVc;
    private boolean isSuptSms;
    private boolean isSuptLs;
    private boolean isSuptNab;
    private boolean isSuptPs;
    private boolean isSuptBarCycle;
    private long lastCheckTime;

    public boolean isIsSuptIm() {
        return isSuptIm;
    }

    public void setIsSuptIm(boolean isSuptIm) {
        this.isSuptIm = isSuptIm;
    }

    public boolean isIsSuptFt() {
        return isSuptFt;
    }

    public void setIsSuptFt(boolean isSuptFt) {
        this.isSuptFt = isSuptFt;
    }

    public boolean isIsSuptFtViaHttp() {
        return isSuptFtViaHttp;
    }

    public void setIsSuptFtViaHttp(boolean isSuptFtViaHttp) {
        this.isSuptFtViaHttp = isSuptFtViaHttp;
    }

    public boolean isIsSuptIs() {
        return isSuptIs;
    }

    public void setIsSuptIs(boolean isSuptIs) {
        this.isSuptIs = isSuptIs;
    }

    public boolean isVsSuptVs() {
        return vsSuptVs;
    }

    public void setVsSuptVs(boolean vsSuptVs) {
        this.vsSuptVs = vsSuptVs;
    }

    public boolean isIsSuptSp() {
        return isSuptSp;
    }

    public void setIsSuptSp(boolean isSuptSp) {
        this.isSuptSp = isSuptSp;
    }

    public boolean isIsSuptDp() {
        return isSuptDp;
    }

    public void setIsSuptDp(boolean isSuptDp) {
        this.isSuptDp = isSuptDp;
    }

    public boolean isIsSuptMt() {
        return isSuptMt;
    }

    public void setIsSuptMt(boolean isSuptMt) {
        this.isSuptMt = isSuptMt;
    }

    public boolean isIsSuptCs() {
        return isSuptCs;
    }

    public void setIsSuptCs(boolean isSuptCs) {
        this.isSuptCs = isSuptCs;
    }

    public boolean isIsSuptAc() {
        return isSuptAc;
    }

    public void setIsSuptAc(boolean isSuptAc) {
        this.isSuptAc = isSuptAc;
    }

    public boolean isIsSuptVc() {
        return isSuptVc;
    }

    public void setIsSuptVc(boolean isSuptVc) {
        this.isSuptVc = isSuptVc;
    }

    public boolean isIsSuptSms() {
        return isSuptSms;
    }

    public void setIsSuptSms(boolean isSuptSms) {
        this.isSuptSms = isSuptSms;
    }

    public boolean isIsSuptLs() {
        return isSuptLs;
    }

    public void setIsSuptLs(boolean isSuptLs) {
        this.isSuptLs = isSuptLs;
    }

    public boolean isIsSuptNab() {
        return isSuptNab;
    }

    public void setIsSuptNab(boolean isSuptNab) {
        this.isSuptNab = isSuptNab;
    }

    public boolean isIsSuptPs() {
        return isSuptPs;
    }

    public void setIsSuptPs(boolean isSuptPs) {
        this.isSuptPs = isSuptPs;
    }

    public boolean isIsSuptBarCycle() {
        return isSuptBarCycle;
    }

    public void setIsSuptBarCycle(boolean isSuptBarCycle) {
        this.isSuptBarCycle = isSuptBarCycle;
    }

    public long getLastCheckTime() {
        return lastCheckTime;
    }

    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }
}
