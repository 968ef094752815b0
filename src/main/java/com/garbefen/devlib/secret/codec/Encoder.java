package com.garbefen.devlib.secret.codec;

/**
 * Generic encoding contract; failures surface as EncoderException.
 */
public abstract interface Encoder
{
  public abstract Object encode(Object source)
    throws EncoderException;
}
