/*
 * Maps the signature string from an identify reply to the device mode; any unrecognised signature
 * counts as Offline.
 */
package de.eq3.max.al.local.update;

public enum CubeMode
{
  Offline,
  Bootloader,
  Application;

  public static CubeMode
  parse(String signature)
  {
    if (signature.equals("eQ3MaxAp")) {
      return Application;
    } else if (signature.equals("eQ3MaxBl")) {
      return Bootloader;
    } else {
      return Offline;
    }
  }
}
