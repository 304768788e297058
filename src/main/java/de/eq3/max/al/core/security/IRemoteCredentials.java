package de.eq3.max.al.core.security;

/**
 * Credentials of the cube's remote access.
 */
public interface IRemoteCredentials
{
  public String getUserName();

  public String getPassword();

  public boolean isRemoteAccessEnabled();
}
