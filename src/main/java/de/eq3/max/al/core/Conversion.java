package de.eq3.max.al.core;

import java.util.Base64;

/**
 * Conversions of the cube's data.
 */
public final class Conversion
{

  private Conversion() {
  }

  public static byte[] decodeBase64(byte[] data) {
    return Base64.getDecoder().decode(data);
  }
}
