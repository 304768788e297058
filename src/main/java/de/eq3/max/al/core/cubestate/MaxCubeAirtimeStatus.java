/*
 * Result of a keep-alive ping: whether the cube answered, the duty cycle from field 3 of its hello
 * reply and the milliseconds measured around that call.
 */
package de.eq3.max.al.core.cubestate;

public class MaxCubeAirtimeStatus
{

  private boolean cubeConnected;
  private int dutyCycle;
  private long responseTime;

  public boolean isCubeConnected() {
    return cubeConnected;
  }

  public void setCubeConnected(boolean cubeConnected) {
    this.cubeConnected = cubeConnected;
  }

  public int getDutyCycle() {
    return dutyCycle;
  }

  public void setDutyCycle(int dutyCycle) {
    this.dutyCycle = dutyCycle;
  }

  public long getResponseTime() {
    return responseTime;
  }

  public void setResponseTime(long responseTime) {
    this.responseTime = responseTime;
  }
}
