package com.garbefen.devlib.secret.codec;

/**
 * Byte-array form of Encoder for codecs that turn bytes into bytes.
 */
public abstract interface BinaryEncoder
  extends Encoder
{
  public abstract byte[] encode(byte[] source)
    throws EncoderException;
}
