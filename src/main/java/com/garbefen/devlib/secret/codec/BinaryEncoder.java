/*
 * Byte-array form of Encoder that can fail with EncoderException.
 */
package com.garbefen.devlib.secret.codec;

public interface BinaryEncoder
  extends Encoder
{
  public byte[] encode(byte[] source)
    throws EncoderException;
}
