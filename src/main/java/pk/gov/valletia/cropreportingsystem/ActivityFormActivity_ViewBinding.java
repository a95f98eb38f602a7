/*
 * Binds ActivityFormActivity's previous, next and submit buttons, view pager and toolbar to views
 * under a root view, and routes each button's clicks to its handler method. A button that is both
 * a field and a click target is looked up once with findRequiredView and then cast, so one lookup
 * serves both. The three button views are also kept in fields, so unbind can detach their
 * listeners after clearing the activity's fields.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import pk.gov.valletia.cropreportingsystem.utils.ViewPagerForm;

public class ActivityFormActivity_ViewBinding implements Unbinder {
  private ActivityFormActivity target;

  /**
   * These three fields hold the previous, next and submit buttons, in that order, for unbind.
   */
  private View view2131230767;

  private View view2131230766;

  private View view2131230768;

  @UiThread
  public ActivityFormActivity_ViewBinding(ActivityFormActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActivityFormActivity_ViewBinding(final ActivityFormActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button_previous, "field 'buttonPrevious' and method 'onPreviousClick'");
    // castView checks that the found view is a Button before assigning it, and the quoted text
    // names the field if not.
    target.buttonPrevious = Utils.castView(view, R.id.button_previous, "field 'buttonPrevious'", Button.class);
    view2131230767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPreviousClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_next, "field 'buttonNext' and method 'onNextClick'");
    target.buttonNext = Utils.castView(view, R.id.button_next, "field 'buttonNext'", Button.class);
    view2131230766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNextClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_submit, "field 'buttonSubmit' and method 'onSubmitClick'");
    target.buttonSubmit = Utils.castView(view, R.id.button_submit, "field 'buttonSubmit'", Button.class);
    view2131230768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSubmitClick(clickedView);
      }
    });
    // The pager and toolbar have no click handlers, so they are looked up and cast in one step.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPagerForm.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActivityFormActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonPrevious = null;
    target.buttonNext = null;
    target.buttonSubmit = null;
    target.viewPager = null;
    target.toolbar = null;

    // Listeners are removed so the buttons no longer call into the activity after unbind.
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
    view2131230766.setOnClickListener(null);
    view2131230766 = null;
    view2131230768.setOnClickListener(null);
    view2131230768 = null;
  }
}
