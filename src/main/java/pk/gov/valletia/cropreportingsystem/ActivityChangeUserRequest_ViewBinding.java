/*
 * Connects ActivityChangeUserRequest's fields to views found under a root view and routes clicks
 * on the submit area to onSubmitClick; unbind reverses this. The one-argument constructor uses the
 * activity window's decor view as that root. The submit view is kept in a field solely so unbind
 * can detach its listener.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityChangeUserRequest_ViewBinding implements Unbinder {
  private ActivityChangeUserRequest target;

  /**
   * Holds the submit view between binding and unbind; unbind detaches its listener and then clears
   * it.
   */
  private View view2131230840;

  @UiThread
  public ActivityChangeUserRequest_ViewBinding(ActivityChangeUserRequest target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityChangeUserRequest_ViewBinding(final ActivityChangeUserRequest target,
      View source) {
    this.target = target;

    View view;
    // Each lookup finds the view by id and casts it to the field's type; the quoted text names the
    // field in the error raised when the view is missing.
    target.tilNewName = Utils.findRequiredViewAsType(source, R.id.til_new_name, "field 'tilNewName'", TextInputLayout.class);
    target.tilCNIC = Utils.findRequiredViewAsType(source, R.id.til_cnic, "field 'tilCNIC'", TextInputLayout.class);
    target.tilDesignation = Utils.findRequiredViewAsType(source, R.id.til_designation, "field 'tilDesignation'", TextInputLayout.class);
    target.editTextNewName = Utils.findRequiredViewAsType(source, R.id.et_new_name, "field 'editTextNewName'", EditText.class);
    target.editTextCNIC = Utils.findRequiredViewAsType(source, R.id.et_cnic, "field 'editTextCNIC'", EditText.class);
    target.editTextDesignation = Utils.findRequiredViewAsType(source, R.id.et_designation, "field 'editTextDesignation'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.ll_submit, "method 'onSubmitClick'");
    view2131230840 = view;
    // DebouncingOnClickListener drops a click that follows too closely after another, so a double
    // tap runs onSubmitClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityChangeUserRequest target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tilNewName = null;
    target.tilCNIC = null;
    target.tilDesignation = null;
    target.editTextNewName = null;
    target.editTextCNIC = null;
    target.editTextDesignation = null;
    target.toolbar = null;

    view2131230840.setOnClickListener(null);
    view2131230840 = null;
  }
}
