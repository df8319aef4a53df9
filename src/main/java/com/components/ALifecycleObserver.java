/*
 * Relays an owner's resume, pause and destroy events to a LifecycleCallback whose methods default
 * to doing nothing. The constructor registers the observer with the owner's lifecycle. The destroy
 * handler unregisters it before calling onDestroy2, so an owner delivers events only until it is
 * destroyed. With a null owner nothing is registered, and events arrive only through direct calls.
 */
package com.components;

import android.arch.lifecycle.Lifecycle;

import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;

public class ALifecycleObserver implements LifecycleObserver {
  private LifecycleOwner owner;
  private LifecycleCallback callback;

  public ALifecycleObserver(LifecycleOwner owner, LifecycleCallback callback) {
    this.owner = owner;
    this.callback = callback;
    if (owner != null) {
      owner.getLifecycle().addObserver(this);
    }
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
  public void onResume() {
    if (callback != null) {
      callback.onResume2();
    }
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
  public void onPause() {
    if (callback != null) {
      callback.onPause2();
    }
  }

  @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
  public void onDestroy() {
    if (owner != null) {
      owner.getLifecycle().removeObserver(this);
    }
    if (callback != null) {
      callback.onDestroy2();
    }
  }

  public static class LifecycleCallback {
    public void onResume2() {}
    public void onPause2() {}
    public void onDestroy2() {}
  }
}
