/*
 * Connects an ActivitySettings instance to its views. The constructor finds the toolbar and the
 * three row views under a root view and sends each row's click to the matching handler on the
 * activity. unbind reverses all of this exactly once.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivitySettings_ViewBinding implements Unbinder {
  private ActivitySettings target;

  private View rlNetworkView;
  private View rlSummaryView;
  private View rlChangeUserView;

  @UiThread
  public ActivitySettings_ViewBinding(ActivitySettings target) {
    // The one-argument form uses the window's decor view as the root, so the activity's layout
    // must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySettings_ViewBinding(final ActivitySettings target, View source) {
    this.target = target;

    View view;
    // The findRequired calls throw if the id is absent from the root, and the description string
    // names the field or method in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.rl_network, "method 'onNetwork'");
    rlNetworkView = view;
    // A debouncing listener ignores a second click that arrives before the first one has been
    // handled, so a fast double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNetwork(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.rl_summary, "method 'onSummary'");
    rlSummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSummary(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.rl_change_user, "method 'onChangeUser'");
    rlChangeUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeUser(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySettings target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before anything else, so a second unbind call fails the null check above
    // instead of clearing the fields twice.
    this.target = null;

    target.toolbar = null;

    // Removing the listeners matters because each anonymous listener captures target, and would
    // otherwise keep the activity reachable from its views.
    rlNetworkView.setOnClickListener(null);
    rlNetworkView = null;
    rlSummaryView.setOnClickListener(null);
    rlSummaryView = null;
    rlChangeUserView.setOnClickListener(null);
    rlChangeUserView = null;
  }
}
