/*
 * Binds the main screen's views to its activity. The toolbar and the home tab go into activity
 * fields, and four clickable views forward taps to their handlers. Each clickable view is kept so
 * unbind can remove its listener. A missing id makes its lookup throw, and unbind throws if it has
 * already run.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityMain_ViewBinding implements Unbinder {
    private ActivityMain target;

    private View view2131230876;

    private View view2131230886;

    private View view2131230934;

    private View view2131230932;

    @UiThread
    public ActivityMain_ViewBinding(ActivityMain target) {
        // Uses the window's decor view as the root, so the activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityMain_ViewBinding(final ActivityMain target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // tab_home is bound here as a LinearLayout field with no click listener, unlike on the two
        // form-type menus where it finishes the screen; the lookup fails if the view is not a
        // LinearLayout.
        target.linearLayoutHome = Utils.findRequiredViewAsType(source, R.id.tab_home, "field 'linearLayoutHome'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_acreage, "method 'onAcreageClick'");
        view2131230876 = view;
        // Debouncing ignores a repeated click until its reset runs, which limits double launches
        // from rapid taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAcreageClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_yield, "method 'onYieldClick'");
        view2131230886 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onYieldClick(p0);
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
        ActivityMain target = this.target;
        // Clearing target first means a second call throws instead of nulling already cleared
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        // The two field bindings are released before the four listeners are removed, and each
        // stored view reference is dropped after its listener.
        target.linearLayoutHome = null;

        view2131230876.setOnClickListener(null);
        view2131230876 = null;
        view2131230886.setOnClickListener(null);
        view2131230886 = null;
        view2131230934.setOnClickListener(null);
        view2131230934 = null;
        view2131230932.setOnClickListener(null);
        view2131230932 = null;
    }
}
