/*
 * Wires a BagActivity's views and click handlers when it is constructed, and undoes that wiring in
 * unbind. The constructor looks up the list, the complete button and the total-weight text through
 * the Finder and assigns them to the activity's fields. It keeps each clickable view in its own
 * field and gives it a debounced listener: the complete button calls onClickEvent, and five colour
 * cards all call OnPickColorEvent. unbind clears the activity's fields, detaches every listener
 * and drops the target, so it can run only once per instance.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ecoliwaste.ep.R;

public class BagActivity_ViewBinding<T extends BagActivity> implements Unbinder {
  /**
   * Activity that receives the views; it becomes null in unbind, which is how a second unbind call
   * is detected.
   */
  protected T target;

  /**
   * The six view fields hold the clickable views only so that unbind can remove their listeners;
   * the constructor sets all of them.
   */
  private View view2131362111;

  private View view2131361947;

  private View view2131361938;

  private View view2131361941;

  private View view2131361950;

  private View view2131361944;

  public BagActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // A required lookup throws if the id is missing or the view has another type; the quoted
    // description names the field or method in that error.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the on_complete field and its click handler, and the local view
    // variable is reused for each clickable view that follows.
    view = finder.findRequiredView(source, R.id.on_complete, "field 'on_complete' and method 'onClickEvent'");
    target.on_complete = finder.castView(view, R.id.on_complete, "field 'on_complete'", TextView.class);
    view2131362111 = view;
    // The debouncing listener drops taps that arrive before an earlier tap has been handled, so
    // onClickEvent is not run twice by a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.tv_total_bag_weight = finder.findRequiredViewAsType(source, R.id.tv_total_bag_weight, "field 'tv_total_bag_weight'", TextView.class);
    // Five colour cards share OnPickColorEvent, so the handler has to tell them apart by the view
    // it receives; these cards are not stored in activity fields.
    view = finder.findRequiredView(source, R.id.card_view_blue, "method 'OnPickColorEvent'");
    view2131361947 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPickColorEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_white, "method 'OnPickColorEvent'");
    view2131361950 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPickColorEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_red, "method 'OnPickColorEvent'");
    view2131361938 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPickColorEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_yellow, "method 'OnPickColorEvent'");
    view2131361944 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPickColorEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.card_view_yellow_c, "method 'OnPickColorEvent'");
    view2131361941 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnPickColorEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.on_complete = null;
    target.tv_total_bag_weight = null;

    // Each listener is detached before its field is cleared, so the view no longer holds a
    // callback that refers to the activity.
    view2131362111.setOnClickListener(null);
    view2131362111 = null;
    view2131361947.setOnClickListener(null);
    view2131361947 = null;
    view2131361950.setOnClickListener(null);
    view2131361950 = null;
    view2131361938.setOnClickListener(null);
    view2131361938 = null;
    view2131361944.setOnClickListener(null);
    view2131361944 = null;
    view2131361941.setOnClickListener(null);
    view2131361941 = null;

    // Cleared last; this null is what marks the binding as already released.
    this.target = null;
  }
}
