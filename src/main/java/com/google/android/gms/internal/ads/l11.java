/*
 * Forwards pause and resume to target a on executor b, but only while the flag sv.wc reads true
 * through zzbe.zzc().a. Field c holds the last Boolean sent and starts as null, so only a change
 * in pauseState.j causes a call, and the first call always goes through.
 */
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.internal.client.zzbe;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

public final class l11 implements go{
  public final Executor b;

  public final op0 a;

  public final AtomicReference c = new AtomicReference();
  public l11(op0 target, Executor executor)
  {
    a = target;
    this.b = executor;
  }

  @Override
  public final synchronized void Q(fo pauseState)
  {
    if(a ==null){
      return;
    }
    jv flag= sv.wc;
    if ((Boolean)zzbe.zzc().a(flag)) {
       if(pauseState.j){
        if(!Boolean.TRUE.equals(c.getAndSet(Boolean.TRUE))) {
          b.execute(a::onResume);
        }
      }
      if(!pauseState.j){
        if(!Boolean.FALSE.equals(c.getAndSet(Boolean.FALSE))) {
          b.execute(a::onPause);
        }
      }
    }

  }
}
