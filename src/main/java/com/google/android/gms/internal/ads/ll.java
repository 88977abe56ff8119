/*
 * Relays activity lifecycle events to a delegate that is held only weakly, so the delegate can be
 * collected while this object stays registered on the Application. Each override wraps its
 * arguments in a kl object and passes it to a(), which runs it against the delegate if the
 * delegate is still alive.
 */
package com.google.android.gms.internal.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class ll implements Application.ActivityLifecycleCallbacks{
  public boolean c = false;
  public final WeakReference b;

  public final Application a;
  public ll(Application application, Application.ActivityLifecycleCallbacks callbacks)
  {
    b = new WeakReference(callbacks);
    this.a = application;
  }

  /**
   * Once the delegate is gone, this unregisters itself from the Application, and c makes sure that
   * happens only once. Exceptions from the delegate or from unregistering are swallowed, so a
   * failing event never reaches the caller.
   */
  public final void a(kl callback)
  {
    try {
      Application.ActivityLifecycleCallbacks callbacks = (Application.ActivityLifecycleCallbacks)b.get();
      if (callbacks != null)
        callback.a(callbacks);
      else
        if (!c) {
          a.unregisterActivityLifecycleCallbacks(this);
          c = true;
        }
    }
    catch (Exception ignore) {
    }
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle)
  {
    a(new dl(this, activity, bundle));
  }

  @Override
  public final void onActivityDestroyed(Activity activity)
  {
    a(new jl(this, activity));
  }

  @Override
  public final void onActivityPaused(Activity activity)
  {
    a(new gl(this, activity));
  }

  @Override
  public final void onActivityResumed(Activity activity)
  {
    a(new fl(this, activity));
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle)
  {
    a(new il(this, activity, bundle));
  }

  @Override
  public final void onActivityStarted(Activity activity)
  {
    a(new el(this, activity));
  }

  @Override
  public final void onActivityStopped(Activity activity)
  {
    a(new hl(this, activity));
  }
}
