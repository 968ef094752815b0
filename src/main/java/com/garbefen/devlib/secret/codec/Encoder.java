/*
 * Generic encoding contract from one object to another, failing with EncoderException.
 */
package com.garbefen.devlib.secret.codec;

public interface Encoder
{
  public Object encode(Object source)
    throws EncoderException;
}
