/*
 * Read-only view of a room: its numeric id and its name.
 */
package de.eq3.max.al.core.cubestate;

public interface IRoom
{
  public int getId();

  public String getName();
}
