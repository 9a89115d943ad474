/*
 * Holds seventeen optional strings, each behind its own getter and setter that only read or write
 * that field. Every accessor is private and only the default constructor exists, so code outside
 * this class can neither set nor read any of these values. A new object has all seventeen fields
 * null.
 */
package com.lorvatec.model;

public final class ExtraInfo {
    
    /**
     * Every field starts null and changes only when a setter inside this class runs.
     */
    private String valueA;
    private String valueB;
    private String valueC;
    private String valueD;
    private String valueE;
    private String valueF;
    private String valueG;
    private String valueH;
    private String valueI;
    private String valueJ;
    private String valueK;
    private String valueL;
    private String valueM;
    private String valueN;
    private String valueO;
    private String valueP;
    /**
     * Last of the seventeen fields. Each follows the same pattern of one private field plus a
     * private getter and setter.
     */
    private String valueQ;
    
    /**
     * 预留
     */
    private String getValueA() {
        // Returns the field as stored: null until setValueA has run.
        return valueA;
    }

    /**
     * Stores the argument as is, null or empty included, with no checks.
     */
    private void setValueA(String valueA) {
        this.valueA = valueA;
    }

    /**
     * 预留
     */
    private String getValueB() {
        return valueB;
    }

    private void setValueB(String valueB) {
        this.valueB = valueB;
    }

    /**
     * 预留
     */
    private String getValueC() {
        return valueC;
    }

    private void setValueC(String valueC) {
        this.valueC = valueC;
    }

    /**
     * 预留
     */
    private String getValueD() {
        return valueD;
    }

    private void setValueD(String valueD) {
        this.valueD = valueD;
    }

    /**
     * 预留
     */
    private String getValueE() {
        return valueE;
    }

    private void setValueE(String valueE) {
        this.valueE = valueE;
    }

    /**
     * 预留
     */
    private String getValueF() {
        return valueF;
    }

    private void setValueF(String valueF) {
        this.valueF = valueF;
    }

    /**
     * 预留
     */
    private String getValueG() {
        return valueG;
    }
    
    private void setValueG(String valueG) {
        this.valueG = valueG;
    }

    /**
     * 预留
     */
    private String getValueH() {
        return valueH;
    }

    /**
     * 预留
     */
    private void setValueH(String valueH) {
        // Private like every other accessor here, so reaching a value from outside this class
        // means changing that accessor's modifier.
        this.valueH = valueH;
    }
    
    /**
     * 预留
     */
    private String getValueI() {
        return valueI;
    }

    /**
     * 预留
     */
    private void setValueI(String valueI) {
        this.valueI = valueI;
    }

    /**
     * 预留
     */
    private String getValueJ() {
        return valueJ;
    }

    /**
     * 预留
     */
    private void setValueJ(String valueJ) {
        this.valueJ = valueJ;
    }

    /**
     * 预留
     */
    private String getValueK() {
        return valueK;
    }

    /**
     * 预留
     */
    private void setValueK(String valueK) {
        this.valueK = valueK;
    }

    /**
     * 预留
     */
    private String getValueL() {
        return valueL;
    }

    /**
     * 预留
     */
    private void setValueL(String valueL) {
        this.valueL = valueL;
    }

    /**
     * 预留
     */
    private String getValueM() {
        return valueM;
    }

    /**
     * 预留
     */
    private void setValueM(String valueM) {
        this.valueM = valueM;
    }

    /**
     * 预留
     */
    private String getValueN() {
        return valueN;
    }

    /**
     * 预留
     */
    private void setValueN(String valueN) {
        this.valueN = valueN;
    }

    /**
     * 预留
     */
    private String getValueO() {
        return valueO;
    }

    /**
     * 预留
     */
    private void setValueO(String valueO) {
        this.valueO = valueO;
    }

    /**
     * 预留
     */
    private String getValueP() {
        return valueP;
    }

    /**
     * 预留
     */
    private void setValueP(String valueP) {
        this.valueP = valueP;
    }

    /**
     * 预留
     */
    private String getValueQ() {
        return valueQ;
    }

    /**
     * 预留
     */
    private void setValueQ(String valueQ) {
        // Setters have no side effects and do not touch other fields, so the values are
        // independent of each other.
        this.valueQ = valueQ;
    }


}
