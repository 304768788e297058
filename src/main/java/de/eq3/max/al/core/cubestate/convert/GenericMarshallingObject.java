package de.eq3.max.al.core.cubestate.convert;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Raw bytes of the cube as XML: one element a byte, in hex.
 */
@XmlRootElement(name = "raw")
public class GenericMarshallingObject
{

  @XmlElement(name = "byte")
  private final List<String> bytes = new ArrayList<>();

  GenericMarshallingObject() {
  }

  public GenericMarshallingObject(byte[] data) {
    for (byte value : data) {
      bytes.add(String.format("%02X", value));
    }
  }
}
