/*
 * Butter Knife binding for FragmentDetailedForm: the constructor looks up the required
 * LinearLayout by id in the given view and assigns it to the fragment's field, and unbind clears
 * that field and the stored target, so a second unbind throws.
 */
package pk.gov.valletia.cropreportingsystem.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pk.gov.valletia.cropreportingsystem.R;

public class FragmentDetailedForm_ViewBinding implements Unbinder {
  private FragmentDetailedForm target;

  @UiThread
  public FragmentDetailedForm_ViewBinding(FragmentDetailedForm target, View source) {
    this.target = target;

    target.linearLayoutMain = Utils.findRequiredViewAsType(source, R.id.ll_main_container, "field 'linearLayoutMain'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentDetailedForm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.linearLayoutMain = null;
  }
}
