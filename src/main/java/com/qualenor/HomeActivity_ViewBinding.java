/*
 * Binds the home screen's views to the target activity's fields for ButterKnife and routes six
 * clickable views to five handlers. The constructor looks up each view in source through the
 * Finder. Views that also back a field are cast to their widget type. Every clickable view is
 * stored in a private field so that unbind can remove its listener. unbind clears the eight bound
 * fields, detaches all six listeners and nulls the target, and a second call throws
 * IllegalStateException.
 */
package com.qualenor;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ecoliwaste.ep.R;

public class HomeActivity_ViewBinding<T extends HomeActivity> implements Unbinder {
  protected T target;

  private View view2131230773;

  private View view2131230768;

  private View view2131230763;

  private View view2131230780;

  private View view2131230776;

  private View view2131230772;

  public HomeActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.et_hospital_name = finder.findRequiredViewAsType(source, R.id.et_hospital_name, "field 'et_hospital_name'", AutoCompleteTextView.class);
    target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The view id is _switch while the field is switchCompat; the failure message names the
    // target's field, not the id.
    target.switchCompat = finder.findRequiredViewAsType(source, R.id._switch, "field 'switchCompat'", SwitchCompat.class);
    // A view that is both a field and a click target is found once, cast for the field, and kept
    // uncast here so its listener can be removed in unbind.
    view = finder.findRequiredView(source, R.id.btn_scan_qr, "field 'btn_scan_qr' and method 'onScanQrButtonClick'");
    target.btn_scan_qr = finder.castView(view, R.id.btn_scan_qr, "field 'btn_scan_qr'", ImageButton.class);
    view2131230773 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onScanQrButtonClick(p0);
      }
    });
    // btn_no_bmw and btn_hcf_close both call onClickEvent, which receives the clicked view as its
    // only way to tell them apart.
    view = finder.findRequiredView(source, R.id.btn_no_bmw, "field 'btn_no_bmw' and method 'onClickEvent'");
    target.btn_no_bmw = finder.castView(view, R.id.btn_no_bmw, "field 'btn_no_bmw'", Button.class);
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_hcf_close, "field 'btn_hcf_close' and method 'onClickEvent'");
    target.btn_hcf_close = finder.castView(view, R.id.btn_hcf_close, "field 'btn_hcf_close'", Button.class);
    view2131230763 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_upload, "field 'btn_upload' and method 'uploadDataOnServer'");
    target.btn_upload = finder.castView(view, R.id.btn_upload, "field 'btn_upload'", Button.class);
    view2131230780 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.uploadDataOnServer(p0);
      }
    });
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    // btn_speech and btn_scan have no field on the target, so these private view fields are their
    // only references.
    view = finder.findRequiredView(source, R.id.btn_speech, "method 'onSpeechButtonClick'");
    view2131230776 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSpeechButtonClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_scan, "method 'scanBtnEvent'");
    view2131230772 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.scanBtnEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a repeated call, because target is nulled at the end of this method.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_hospital_name = null;
    target.toolbar = null;
    target.switchCompat = null;
    target.btn_scan_qr = null;
    target.btn_no_bmw = null;
    target.btn_hcf_close = null;
    target.btn_upload = null;
    target.recyclerView = null;

    // Each stored view is non-null here because the constructor sets all six before it returns,
    // and a failed lookup throws before any Unbinder exists.
    view2131230773.setOnClickListener(null);
    view2131230773 = null;
    view2131230768.setOnClickListener(null);
    view2131230768 = null;
    view2131230763.setOnClickListener(null);
    view2131230763 = null;
    view2131230780.setOnClickListener(null);
    view2131230780 = null;
    view2131230776.setOnClickListener(null);
    view2131230776 = null;
    view2131230772.setOnClickListener(null);
    view2131230772 = null;

    this.target = null;
  }
}
