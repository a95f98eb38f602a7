/*
 * Connects ActivitySummary's four view fields and three click handlers to views found in a layout,
 * and unbind detaches them again. Each clickable view is kept in a field so that unbind can remove
 * its listener.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivitySummary_ViewBinding implements Unbinder {
  private ActivitySummary target;

  private View view2131230837;

  private View view2131230841;

  private View view2131230840;

  @UiThread
  public ActivitySummary_ViewBinding(ActivitySummary target) {
    // With no source given, views are looked up in the activity's decor view. This constructor
    // must therefore run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivitySummary_ViewBinding(final ActivitySummary target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with a message naming the field when the id is missing or the
    // view has another type, so the layout must contain every one of these ids.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.textViewFromDate = Utils.findRequiredViewAsType(source, R.id.tv_from_date, "field 'textViewFromDate'", TextView.class);
    target.textViewToDate = Utils.findRequiredViewAsType(source, R.id.tv_to_date, "field 'textViewToDate'", TextView.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TableLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_from_date, "method 'onFromDateClick'");
    view2131230837 = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself, so
    // a quick double tap calls onFromDateClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFromDateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_to_date, "method 'onToDateClick'");
    view2131230841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToDateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_submit, "method 'onSubmitClick'");
    view2131230840 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivitySummary target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.textViewFromDate = null;
    target.textViewToDate = null;
    target.tableLayout = null;

    // Listeners are removed so that the views no longer reach the activity through them.
    view2131230837.setOnClickListener(null);
    view2131230837 = null;
    view2131230841.setOnClickListener(null);
    view2131230841 = null;
    view2131230840.setOnClickListener(null);
    view2131230840 = null;
  }
}
