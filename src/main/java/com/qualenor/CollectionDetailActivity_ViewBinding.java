/*
 * Looks up a CollectionDetailActivity's toolbar, list and empty-state text by id when constructed
 * and assigns them to its fields; unbind sets those fields and the target to null, and a second
 * unbind throws.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.ecoliwaste.ep.R;

public class CollectionDetailActivity_ViewBinding<T extends CollectionDetailActivity> implements Unbinder {
  protected T target;

  public CollectionDetailActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws if the view is absent or has another type, and names the field
    // in the message.
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.text = finder.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolbar = null;
    target.recyclerView = null;
    target.text = null;

    this.target = null;
  }
}
