/*
 * Binder interface extending IInterface with one method, i1, which takes a d00 and a String.
 */
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface o00
  extends IInterface
{
  public void i1(d00 result, String value);
}
