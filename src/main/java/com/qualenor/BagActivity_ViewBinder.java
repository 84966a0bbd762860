/*
 * Binds a BagActivity's views when BaseActivity.setContentView calls ButterKnife.bind on that
 * screen.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BagActivity_ViewBinder implements ViewBinder<BagActivity> {
  @Override
  public Unbinder bind(Finder finder, BagActivity target, Object source) {
    // The returned Unbinder lets the screen release those views.
    return new BagActivity_ViewBinding<>(target, finder, source);
  }
}
