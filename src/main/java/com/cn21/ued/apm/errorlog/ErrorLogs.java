package com.cn21.ued.apm.errorlog;

/**
 * Misc log helpers
 * 
 * <p>Provide a synchronized default null logger (null => no output)
 */
public final class ErrorLogs {
    
    /**
     * One shared instance for the whole process, so every caller goes through the same lock.
     */
    private static SynchronizedErrorSink defaultLogger = new SynchronizedErrorSink();
    
    /**
     * Never null, and because the delegate discards messages it never produces output.
     */
    public static ErrorSink getDefaultLogger() { return defaultLogger; } 
}
