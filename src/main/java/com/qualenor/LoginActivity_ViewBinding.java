/*
 * Binds the login screen's mobile, password and error views to LoginActivity's fields for
 * ButterKnife and sends taps on btn_login to onLoginEvent. The field et_mobile comes from the
 * input_username id. unbind clears the three fields, removes the button's listener so it no longer
 * holds the activity, and throws if called again.
 */
package com.qualenor;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.ecoliwaste.ep.R;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  private View view2131230765;

  public LoginActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.et_mobile = finder.findRequiredViewAsType(source, R.id.input_username, "field 'et_mobile'", EditText.class);
    target.et_password = finder.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", ShowHidePasswordEditText.class);
    target.tv_error = finder.findRequiredViewAsType(source, R.id.tv_error, "field 'tv_error'", TextView.class);
    // The login button has no field of its own, so this private view is its only reference for
    // unbind.
    view = finder.findRequiredView(source, R.id.btn_login, "method 'onLoginEvent'");
    view2131230765 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginEvent(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.et_mobile = null;
    target.et_password = null;
    target.tv_error = null;

    view2131230765.setOnClickListener(null);
    view2131230765 = null;

    this.target = null;
  }
}
