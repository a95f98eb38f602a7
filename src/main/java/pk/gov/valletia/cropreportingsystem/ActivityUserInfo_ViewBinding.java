/*
 * Binds ActivityUserInfo's single text field to the tv_info view and clears it on unbind. The
 * one-argument constructor searches the activity's decor view.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ActivityUserInfo_ViewBinding implements Unbinder {
  private ActivityUserInfo target;

  @UiThread
  public ActivityUserInfo_ViewBinding(ActivityUserInfo target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityUserInfo_ViewBinding(ActivityUserInfo target, View source) {
    this.target = target;

    target.textViewUserInfo = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'textViewUserInfo'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityUserInfo target = this.target;
    // Unbinding twice throws, because target is set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textViewUserInfo = null;
  }
}
