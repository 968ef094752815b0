/*
 * Generic decoding contract from one object to another, failing with DecoderException.
 */
package com.garbefen.devlib.secret.codec;

public interface Decoder
{
  public Object decode(Object source)
    throws DecoderException;
}
