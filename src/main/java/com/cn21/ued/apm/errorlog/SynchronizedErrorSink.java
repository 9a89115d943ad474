package com.cn21.ued.apm.errorlog;

/**
 * A synchronized sink for string output.
 * The delegate sink is a 'null' sink {@link NullErrorSink}
 */
public final class SynchronizedErrorSink implements ErrorSink 
{
    @Override
    public final void error( final String out ) { 
        // Calls to the delegate are serialized on this instance, so a delegate that is not
        // thread-safe can still be used.
        synchronized (this) { delegate.error(out); }
    }

    /**
     * Discards every message, so by default errors produce no output.
     */
    private ErrorSink delegate = new NullErrorSink();
}
