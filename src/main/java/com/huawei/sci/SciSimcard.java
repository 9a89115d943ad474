/*
 * init loads the simcard then scisimcard native libraries through SciSys.loadLib, then calls
 * simcardInit, which nothing else here can reach.
 */
package com.huawei.sci;

public class SciSimcard {

    public static void init() {
        SciSys.loadLib("simcard");
        SciSys.loadLib("scisimcard");
        simcardInit();
    }

    private static native int simcardInit();
    public static native int getCardImsi(String EfSparePath, String[] pImsi);
    public static native int initCard(String path);
    public static native int uninitCard();
    public static native int setSupportAkaFlag();
}
