/*
 * Binds the complaint screen's five checkboxes and its toolbar into the activity's fields, and
 * forwards taps on the submit view to onSubmitClick. The submit view is kept so unbind can remove
 * its listener. unbind nulls all six fields and throws if called a second time.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityNetwork_ViewBinding implements Unbinder {
    private ActivityNetwork target;

    private View view2131230840;

    @UiThread
    public ActivityNetwork_ViewBinding(ActivityNetwork target) {
        // Uses the window's decor view as the root, so the content view must be set before this
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityNetwork_ViewBinding(final ActivityNetwork target, View source) {
        this.target = target;

        View view;
        // Each checkbox lookup also checks the type, so a view with one of these ids that is not a
        // CheckBox fails binding.
        target.networkSim = Utils.findRequiredViewAsType(source, R.id.network_sim, "field 'networkSim'", CheckBox.class);
        target.networkBalanceDeduct = Utils.findRequiredViewAsType(source, R.id.network_balance_deduct, "field 'networkBalanceDeduct'", CheckBox.class);
        target.networkBalanceReceive = Utils.findRequiredViewAsType(source, R.id.network_balance_receive, "field 'networkBalanceReceive'", CheckBox.class);
        target.networkInternet = Utils.findRequiredViewAsType(source, R.id.network_internet, "field 'networkInternet'", CheckBox.class);
        target.networkSimDuplicate = Utils.findRequiredViewAsType(source, R.id.network_sim_duplicate, "field 'networkSimDuplicate'", CheckBox.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.ll_submit, "method 'onSubmitClick'");
        view2131230840 = view;
        // Debouncing ignores a repeated tap until its reset runs, which limits duplicate
        // submissions from rapid taps on the submit view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSubmitClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ActivityNetwork target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.networkSim = null;
        target.networkBalanceDeduct = null;
        target.networkBalanceReceive = null;
        target.networkInternet = null;
        target.networkSimDuplicate = null;
        target.toolbar = null;

        // Removing the listener drops the submit view's reference to the activity that the
        // listener captured.
        view2131230840.setOnClickListener(null);
        view2131230840 = null;
    }
}
