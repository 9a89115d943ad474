package com.cn21.ued.apm.errorlog;

/**
 * Receives error messages.
 */
public interface ErrorSink
{
  public abstract void error(String message);
}
