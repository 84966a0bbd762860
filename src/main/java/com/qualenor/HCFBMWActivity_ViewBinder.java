/*
 * Binds an HCFBMWActivity's views when BaseActivity.setContentView calls ButterKnife.bind on that
 * screen.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HCFBMWActivity_ViewBinder implements ViewBinder<HCFBMWActivity> {
  @Override
  public Unbinder bind(Finder finder, HCFBMWActivity target, Object source) {
    // A new binding is made on each call.
    return new HCFBMWActivity_ViewBinding<>(target, finder, source);
  }
}
