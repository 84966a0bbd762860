/*
 * Binds the HCF BMW screen's views to the target activity's fields for ButterKnife and wires three
 * buttons to its click handlers. The constructor looks up each view by id in the given source
 * through the Finder and casts it to the declared widget type. It keeps the clickable views in
 * private fields so that unbind can detach their listeners later. unbind may run at most once
 * after construction: it clears every bound field, removes the three listeners and drops the
 * target, and a second call throws IllegalStateException.
 */
package com.qualenor;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ecoliwaste.ep.R;

public class HCFBMWActivity_ViewBinding<T extends HCFBMWActivity> implements Unbinder {
  /**
   * Kept so that unbind can clear the bound fields; it is set to null at the end of unbind, which
   * is how a repeated call is detected.
   */
  protected T target;

  private View view2131230777;

  private View view2131230773;

  private View view2131230762;

  public HCFBMWActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each findRequired call fails if the id is absent from source or the view is not of the given
    // class; the quoted text names the field in that failure message.
    target.et_red_weight = finder.findRequiredViewAsType(source, R.id.et_red_weight, "field 'et_red_weight'", EditText.class);
    target.lay_data = finder.findRequiredViewAsType(source, R.id.lay_data, "field 'lay_data'", LinearLayout.class);
    target.et_red_qty = finder.findRequiredViewAsType(source, R.id.et_red_qty, "field 'et_red_qty'", TextView.class);
    target.et_blue_weight = finder.findRequiredViewAsType(source, R.id.et_blue_weight, "field 'et_blue_weight'", EditText.class);
    target.et_blue_qty = finder.findRequiredViewAsType(source, R.id.et_blue_qty, "field 'et_blue_qty'", TextView.class);
    target.et_yellow_weight = finder.findRequiredViewAsType(source, R.id.et_yellow_weight, "field 'et_yellow_weight'", EditText.class);
    target.et_yellow_qty = finder.findRequiredViewAsType(source, R.id.et_yellow_qty, "field 'et_yellow_qty'", TextView.class);
    target.et_white_weight = finder.findRequiredViewAsType(source, R.id.et_white_weight, "field 'et_white_weight'", EditText.class);
    target.et_white_qty = finder.findRequiredViewAsType(source, R.id.et_white_qty, "field 'et_white_qty'", TextView.class);
    target.et_yellow_c_weight = finder.findRequiredViewAsType(source, R.id.et_yellow_c_weight, "field 'et_yellow_c_weight'", EditText.class);
    target.et_yellow_c_qty = finder.findRequiredViewAsType(source, R.id.et_yellow_c_qty, "field 'et_yellow_c_qty'", TextView.class);
    // The submit button is both a field and a click target, so it is found once as a plain View
    // and then cast for the field, while the uncast view keeps the reference that unbind uses to
    // remove the listener.
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btn_submit' and method 'onclickEvent'");
    target.btn_submit = finder.castView(view, R.id.btn_submit, "field 'btn_submit'", Button.class);
    view2131230777 = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it after
    // the current one, so quick repeated taps reach the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickEvent(p0);
      }
    });
    target.et_hospital_name = finder.findRequiredViewAsType(source, R.id.et_hospital_name, "field 'et_hospital_name'", AutoCompleteTextView.class);
    view = finder.findRequiredView(source, R.id.btn_scan_qr, "method 'onScanQrButtonClick'");
    view2131230773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanQrButtonClick(p0);
      }
    });
    // btn_get_bmw calls the same onclickEvent as submit, and the clicked view passed in is the
    // only thing that differs between the two calls.
    view = finder.findRequiredView(source, R.id.btn_get_bmw, "method 'onclickEvent'");
    view2131230762 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the stored target is nulled at the end of this
    // method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_red_weight = null;
    target.lay_data = null;
    target.et_red_qty = null;
    target.et_blue_weight = null;
    target.et_blue_qty = null;
    target.et_yellow_weight = null;
    target.et_yellow_qty = null;
    target.et_white_weight = null;
    target.et_white_qty = null;
    target.et_yellow_c_weight = null;
    target.et_yellow_c_qty = null;
    target.btn_submit = null;
    target.et_hospital_name = null;

    // Removing the listeners drops the anonymous listeners' captured reference to target, so these
    // views no longer keep the activity reachable.
    view2131230777.setOnClickListener(null);
    view2131230777 = null;
    view2131230773.setOnClickListener(null);
    view2131230773 = null;
    view2131230762.setOnClickListener(null);
    view2131230762 = null;

    this.target = null;
  }
}
