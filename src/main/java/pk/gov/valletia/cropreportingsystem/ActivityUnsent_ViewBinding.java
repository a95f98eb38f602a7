/*
 * Connects ActivityUnsent's toolbar and recycler view fields, and the send-all button's click, to
 * views in a layout. unbind clears the fields and the listener again.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityUnsent_ViewBinding implements Unbinder {
  private ActivityUnsent target;

  /**
   * Keeps the send-all button so that unbind can remove its click listener.
   */
  private View view2131230760;

  @UiThread
  public ActivityUnsent_ViewBinding(ActivityUnsent target) {
    // Looks views up in the activity's decor view, so this constructor must run after the content
    // view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityUnsent_ViewBinding(final ActivityUnsent target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_unsent_list, "field 'recyclerView'", RecyclerView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.btn_send_all, "method 'sendAll'");
    view2131230760 = view;
    // The debouncing listener ignores a repeat click that arrives right after the first, so a
    // quick double tap calls sendAll once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendAll(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityUnsent target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbar = null;

    view2131230760.setOnClickListener(null);
    view2131230760 = null;
  }
}
