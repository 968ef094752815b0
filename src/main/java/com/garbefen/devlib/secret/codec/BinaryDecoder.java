/*
 * Byte-array form of Decoder that can fail with DecoderException.
 */
package com.garbefen.devlib.secret.codec;

public interface BinaryDecoder
  extends Decoder
{
  public byte[] decode(byte[] source)
    throws DecoderException;
}
