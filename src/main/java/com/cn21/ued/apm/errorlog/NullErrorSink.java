package com.cn21.ued.apm.errorlog;

/** A sink that does nothing */
public final class NullErrorSink implements ErrorSink
{
    /**
     * Ignores the message, including null.
     */
    @Override
    public final void error( String msg ) { }
}
