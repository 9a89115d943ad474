package com.cn21.ued.apm.c;

/**
 * Receives error messages from the c package.
 */
public interface ErrorSink
{
  public abstract void error(String message);
}
