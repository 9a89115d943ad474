/*
 * Class initialisation loads four native TLS libraries in a fixed order before load() can be
 * bound. If SciSys reports no library directory (null or empty), the libraries are found by name.
 * Otherwise each lib<name>.so is loaded by absolute path under that directory.
 */
package com.huawei.sci;

public class SciDefaultTls{
    static
    {
    	String libPath = SciSys.getLibPath();
        if(libPath == null || libPath.length() == 0)
        {
            SciSys.loadLib("cryptotsc");
            SciSys.loadLib("ssltsc");
            SciSys.loadLib("usptls");
            SciSys.loadLib("sci_tls_default");
        }
        else
        {
            System.load(libPath + "/libcryptotsc.so");
            System.load(libPath + "/libssltsc.so");
            System.load(libPath + "/libusptls.so");
            System.load(libPath + "/libsci_tls_default.so");
        }
    }

    public static native int load();
}
