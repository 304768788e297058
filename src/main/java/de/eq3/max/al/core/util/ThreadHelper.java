/*
 * Sleeps without a checked exception; an interrupt ends the sleep early and sets the thread's
 * interrupt flag again.
 */
package de.eq3.max.al.core.util;

public final class ThreadHelper
{

  private ThreadHelper() {
  }

  public static void sleep(long milliseconds) {
    try {
      Thread.sleep(milliseconds);
    }
    catch (InterruptedException e) {
      Thread.currentThread().interrupt();
    }
  }
}
