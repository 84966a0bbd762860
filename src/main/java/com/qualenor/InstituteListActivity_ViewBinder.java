/*
 * Lets ButterKnife bind an InstituteListActivity by returning a new
 * InstituteListActivity_ViewBinding built from the target, finder and source, which serves as the
 * caller's Unbinder.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class InstituteListActivity_ViewBinder implements ViewBinder<InstituteListActivity> {
  @Override
  public Unbinder bind(Finder finder, InstituteListActivity target, Object source) {
    return new InstituteListActivity_ViewBinding<>(target, finder, source);
  }
}
