/*
 * Binds a HomeActivity's views when BaseActivity.setContentView calls ButterKnife.bind on that
 * screen.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class HomeActivity_ViewBinder implements ViewBinder<HomeActivity> {
  @Override
  public Unbinder bind(Finder finder, HomeActivity target, Object source) {
    // The returned Unbinder lets the screen release those views.
    return new HomeActivity_ViewBinding<>(target, finder, source);
  }
}
