/*
 * Binds the acreage menu's views to the activity. The toolbar is stored in the activity's field,
 * and seven clickable views get listeners that forward each tap to the matching handler. Each
 * clickable view is also kept in its own field so that unbind can later remove its listener. Views
 * are looked up under the given root, and a lookup fails with an exception carrying its
 * description string if the id is absent from the layout. unbind may run only once.
 */
package pk.gov.valletia.cropreportingsystem;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ActivityFormTypeAcreage_ViewBinding implements Unbinder {
    private ActivityFormTypeAcreage target;

    private View view2131230877;

    private View view2131230883;

    private View view2131230885;

    private View view2131230881;

    private View view2131230933;

    private View view2131230934;

    private View view2131230932;

    @UiThread
    public ActivityFormTypeAcreage_ViewBinding(ActivityFormTypeAcreage target) {
        // Uses the window's decor view as the root, so it only finds the views after the
        // activity's content has been set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ActivityFormTypeAcreage_ViewBinding(final ActivityFormTypeAcreage target, View source) {
        this.target = target;

        View view;
        // Typed lookup: the view must be a Toolbar as well as present, otherwise binding fails
        // before any listener is attached.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.rl_acreage_survey, "method 'acreageSurvey'");
        view2131230877 = view;
        // DebouncingOnClickListener ignores further clicks until its reset runs on a later
        // main-thread pass, which limits duplicate form launches from rapid taps.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.acreageSurvey(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_specteral_signature, "method 'specteralSignature'");
        view2131230883 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.specteralSignature(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_village_demarcation, "method 'villageDemarcation'");
        view2131230885 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.villageDemarcation(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_grower_opinion, "method 'onGrowerOpinion'");
        view2131230881 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onGrowerOpinion(p0);
            }
        });
        // The three tab ids are looked up the same way as the tiles, so the layout must contain
        // all of them or binding fails.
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
        ActivityFormTypeAcreage target = this.target;
        // Clearing target first makes this method one-shot: a second call finds null and throws
        // instead of touching fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the field and removing each listener below drops the references between the
        // views and the activity, so neither holds the other after unbinding.
        target.toolbar = null;

        view2131230877.setOnClickListener(null);
        view2131230877 = null;
        view2131230883.setOnClickListener(null);
        view2131230883 = null;
        view2131230885.setOnClickListener(null);
        view2131230885 = null;
        view2131230881.setOnClickListener(null);
        view2131230881 = null;
        view2131230933.setOnClickListener(null);
        view2131230933 = null;
        view2131230934.setOnClickListener(null);
        view2131230934 = null;
        view2131230932.setOnClickListener(null);
        view2131230932 = null;
    }
}
