package de.eq3.max.al.core.cubestate;

/**
 * State of a MAX! Cube: its rooms and devices.
 */
public interface IMaxCubeState
{

  /**
   * Marks the state as seen: it is not changed until it changes again.
   */
  public void resetChangedState();
}
