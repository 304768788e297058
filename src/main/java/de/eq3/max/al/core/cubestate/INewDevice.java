package de.eq3.max.al.core.cubestate;

/**
 * A device that the cube found in inclusion mode.
 */
public interface INewDevice
{
  public int getRadioAddress();

  public int getType();

  public String getSerialNumber();
}
