/*
 * Implements rh4 with zzb returning null; the constructor ignores its owner argument.
 */
package com.google.android.gms.internal.ads;

public final class ll1 implements rh4 {
  public ll1(kl1 owner) {
  }
  @Override
  public final Object zzb() {
    return null;
  }
}
