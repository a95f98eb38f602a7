/*
 * Menu screen for the yield side. Three tiles open the shared form screen with grid_form "Yield
 * Estimation" and one module_name per tile. Three bottom tabs close the screen or open the unsent
 * and draft lists. Location fetching is started from onResume, so it runs on every return to the
 * foreground, not only on first creation.
 */
package pk.gov.valletia.cropreportingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import pk.gov.valletia.cropreportingsystem.location.BaseActivityLocation;

public class ActivityFormTypeYield extends BaseActivityLocation {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    public ActivityFormTypeYield() {
        super(R.layout.activity_form_type_yield);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar must already be bound by super.onCreate; a null field here throws.
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLocationFetching(this);
    }

    @OnClick(R.id.rl_cost_production)
    public void costProduction(View view) {
        Intent intent = new Intent(context, ActivityFormActivity.class);
        // Example: the cost tile starts the form with grid_form "Yield Estimation" and module_name
        // "Cost Of Production"; only module_name changes between tiles.
        intent.putExtra("grid_form", "Yield Estimation");
        intent.putExtra("module_name", "Cost Of Production");
        startActivity(intent);
    }

    @OnClick(R.id.rl_cotton_mapping)
    public void cottonMapping(View view) {
        Intent intent = new Intent(context, ActivityFormActivity.class);
        intent.putExtra("grid_form", "Yield Estimation");
        intent.putExtra("module_name", "Cotton Plant Mapping");
        startActivity(intent);
    }

    @OnClick(R.id.rl_yield_est_survey)
    public void yieldEstimationSurvey(View view) {
        Intent intent = new Intent(context, ActivityFormActivity.class);
        intent.putExtra("grid_form", "Yield Estimation");
        intent.putExtra("module_name", "Yield Estimation Survey");
        startActivity(intent);
    }

    @OnClick(R.id.tab_home)
    public void onHomeClick(View view) {
        // Closing the screen returns to whatever activity is below it in the back stack.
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
