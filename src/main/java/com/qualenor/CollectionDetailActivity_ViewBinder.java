/*
 * Binds a CollectionDetailActivity's views when BaseActivity.setContentView calls ButterKnife.bind
 * on it.
 */
package com.qualenor;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CollectionDetailActivity_ViewBinder implements ViewBinder<CollectionDetailActivity> {
  @Override
  public Unbinder bind(Finder finder, CollectionDetailActivity target, Object source) {
    // The screen, the finder and the source are passed on unchanged; the result is the screen's
    // Unbinder.
    return new CollectionDetailActivity_ViewBinding<>(target, finder, source);
  }
}
