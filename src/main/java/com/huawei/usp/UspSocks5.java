package com.huawei.usp;

///< Socks5 modules
public class UspSocks5 {

    //
    // 内部函数
    //
    private static native int init();
    private static native int destroy();

    //
    // API function
    //
    
    /**
     * Socks5 initial
     */
    public static int initial() {
        // Load the library before init.
        UspSys.loadLibrary("uspsocks5");
        
        return init();
    }

    /**
     * Usp deactivate
     */
    public static int deactivate() {
        // Pairs with initial.
        return destroy();
    }
    
    /**
     * Socks5测试代码
     * 
     * @param [in]user : user name
     * @param [in]pwd : password
     * @param [in]svrIp : socks5's gateway address
     * @param [in]svrPort : socks5's gateway port
     */
    public static native int test(String user, String pwd, String svrIp, int svrPort);
}
