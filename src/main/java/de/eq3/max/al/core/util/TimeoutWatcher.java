package de.eq3.max.al.core.util;

/**
 * Tells whether a time span, started when it is made, is over.
 */
public class TimeoutWatcher
{

  private final long end;

  public TimeoutWatcher(long timeoutMilliseconds) {
    this.end = System.currentTimeMillis() + timeoutMilliseconds;
  }

  public boolean isTimeout() {
    return System.currentTimeMillis() > end;
  }
}
