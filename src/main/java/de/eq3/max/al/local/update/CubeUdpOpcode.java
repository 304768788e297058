/*
 * Lists the UDP commands, each bound to the one character that is written into a request and must
 * be echoed back in the reply's opcode byte.
 */
package de.eq3.max.al.local.update;

public enum CubeUdpOpcode
{
  Identify('I'),
  GetNetworkAddress('N'),
  EnterBootloader('B'),
  InitUpdate('U'),
  WriteFrame('W'),
  Reboot('R'),
  GetNetworkConfiguration('c'),
  SetNetworkConfiguration('C'),
  GetUrl('h'),
  SetUrl('H');

  private char opcodeChar;

  private
  CubeUdpOpcode(char opcode)
  {
    this.opcodeChar = opcode;
  }

  public char
  toChar()
  {
    return this.opcodeChar;
  }
}
