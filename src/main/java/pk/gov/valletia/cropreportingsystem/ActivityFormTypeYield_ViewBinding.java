/*
 * Binds the yield menu's views to the activity. The toolbar goes into the activity's field, and
 * six clickable views get listeners that forward taps to the matching handler. Each clickable view
 * is kept in its own field so unbind can remove its listener again. A missing id makes its lookup
 * throw with the given description. unbind clears everything once and throws on any later call.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityFormTypeYield_ViewBinding implements Unbinder {
    private ActivityFormTypeYield target;

    private View view2131230879;

    private View view2131230880;

    private View view2131230887;

    private View view2131230933;

    private View view2131230934;

    private View view2131230932;

    @UiThread
    public ActivityFormTypeYield_ViewBinding(ActivityFormTypeYield target) {
        // The decor view root means this constructor only works after the activity's content view
        // has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityFormTypeYield_ViewBinding(final ActivityFormTypeYield target, View source) {
        this.target = target;

        View view;
        // Fails binding unless the view with this id exists and is a Toolbar.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.rl_cost_production, "method 'costProduction'");
        view2131230879 = view;
        // The debouncing listener ignores a repeated click until its reset runs, limiting
        // duplicate launches from quick taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.costProduction(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_cotton_mapping, "method 'cottonMapping'");
        view2131230880 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cottonMapping(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_yield_est_survey, "method 'yieldEstimationSurvey'");
        view2131230887 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.yieldEstimationSurvey(p0);
            }
        });
        // The tab views are bound the same way as the tiles, so the layout must include all three
        // tab ids.
        view = Utils.findRequiredView(source, R.id.tab_home, "method 'onHomeClick'");
        view2131230933 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onHomeClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_unsent, "method 'onUnsentClick'");
        view2131230934 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onUnsentClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab_draft, "method 'onDraftClick'");
        view2131230932 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDraftClick(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        ActivityFormTypeYield target = this.target;
        // Nulling target before the rest makes a second unbind call throw rather than act on
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Removing each listener breaks the link from the view back to the activity captured by
        // the listener.
        target.toolbar = null;

        view2131230879.setOnClickListener(null);
        view2131230879 = null;
        view2131230880.setOnClickListener(null);
        view2131230880 = null;
        view2131230887.setOnClickListener(null);
        view2131230887 = null;
        view2131230933.setOnClickListener(null);
        view2131230933 = null;
        view2131230934.setOnClickListener(null);
        view2131230934 = null;
        view2131230932.setOnClickListener(null);
        view2131230932 = null;
    }
}
