package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ecoliwaste.ep.R;

/**
 * Binds the list and toolbar of an InstituteListActivity, and clears them on unbind.
 */
public class InstituteListActivity_ViewBinding<T extends InstituteListActivity> implements Unbinder {
  protected T target;

  /**
   * Both views are required, so a layout missing either id fails at bind time.
   */
  public InstituteListActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.toolbar = null;

    this.target = null;
  }
}
