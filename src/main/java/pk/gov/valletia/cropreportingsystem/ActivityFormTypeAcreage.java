/*
 * Menu screen for the acreage side of the app. Four tiles each open the shared form screen,
 * passing the same "grid_form" value and a different "module_name". Three bottom tabs close the
 * screen or open the unsent and draft lists. The layout id goes to the superclass constructor, and
 * the toolbar, which must be bound before onCreate's body runs, is styled and set as the action
 * bar.
 */
package pk.gov.valletia.cropreportingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import pk.gov.valletia.cropreportingsystem.location.BaseActivityLocation;

public class ActivityFormTypeAcreage extends BaseActivityLocation {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public ActivityFormTypeAcreage() {
        super(R.layout.activity_form_type_acreage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume rather than once in onCreate, so it runs again each time the
        // screen comes back to the foreground.
        initLocationFetching(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar field must already be bound when super.onCreate returns; if it is still
        // null, this line throws a NullPointerException.
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
    }

    @OnClick(R.id.rl_acreage_survey)
    public void acreageSurvey(View view) {
        Intent intent = new Intent(context, ActivityFormActivity.class);
        // Example: this tile starts the form screen with grid_form "Acreage Estimation" and
        // module_name "Acreage Survey"; the other three tiles differ only in module_name.
        intent.putExtra("grid_form", "Acreage Estimation");
        intent.putExtra("module_name", "Acreage Survey");
        startActivity(intent);
    }

    @OnClick(R.id.rl_specteral_signature)
    public void specteralSignature(View view) {
        Intent intent = new Intent(context, ActivityFormActivity.class);
        intent.putExtra("grid_form", "Acreage Estimation");
        intent.putExtra("module_name", "Spectral Signature Collection");
        startActivity(intent);
    }

    @OnClick(R.id.rl_village_demarcation)
    public void villageDemarcation(View view) {
        Intent intent = new Intent(context, ActivityFormActivity.class);
        intent.putExtra("grid_form", "Acreage Estimation");
        intent.putExtra("module_name", "Village Boundary Demarcation");
        startActivity(intent);
    }

    @OnClick(R.id.rl_grower_opinion)
    public void onGrowerOpinion(View view) {
        Intent intent = new Intent(context, ActivityFormActivity.class);
        intent.putExtra("grid_form", "Acreage Estimation");
        intent.putExtra("module_name", "Grower Opinion Survey");
        startActivity(intent);
    }

    @OnClick(R.id.tab_home)
    public void onHomeClick(View view) {
        // Finishes instead of starting a home activity, so the screen below this one in the back
        // stack shows again.
        finish();
    }

    @OnClick(R.id.tab_unsent)
    public void onUnsentClick(View view) {
        startActivity(new Intent(context, ActivityUnsent.class));
    }

    @OnClick(R.id.tab_draft)
    public void onDraftClick(View view) {
        startActivity(new Intent(context, ActivityDraft.class));
    }
}
