package com.garbefen.devlib.secret.codec;

/**
 * Generic decoding contract; failures surface as DecoderException.
 */
public abstract interface Decoder
{
  public abstract Object decode(Object source)
    throws DecoderException;
}
