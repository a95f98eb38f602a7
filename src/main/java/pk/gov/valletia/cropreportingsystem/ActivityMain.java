package pk.gov.valletia.cropreportingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import pk.gov.valletia.cropreportingsystem.location.BaseActivityLocation;

/**
 * Home screen: the Acreage and Yield tiles, the Unsent and Draft tabs, and Settings in the toolbar
 * menu.
 */
public class ActivityMain extends BaseActivityLocation {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.tab_home)
    LinearLayout linearLayoutHome;

    // region Lifecycle Methods

    public ActivityMain() {
        super(R.layout.activity_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
        // This screen is Home, so its tab is the selected one.
        linearLayoutHome.setSelected(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initLocationFetching(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only way into ActivitySettings.
        if (item.getItemId() == R.id.action_settings) {
            startActivity(new Intent(context, ActivitySettings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // endregion

    // region Click Handlers

    @OnClick(R.id.rl_acreage)
    public void onAcreageClick(View view) {
        startActivity(new Intent(context, ActivityFormTypeAcreage.class));
    }

    @OnClick(R.id.rl_yield)
    public void onYieldClick(View view) {
        startActivity(new Intent(context, ActivityFormTypeYield.class));
    }

    @OnClick(R.id.tab_unsent)
    public void onUnsentClick(View view) {
        startActivity(new Intent(context, ActivityUnsent.class));
    }

    @OnClick(R.id.tab_draft)
    public void onDraftClick(View view) {
        startActivity(new Intent(context, ActivityDraft.class));
    }

    // endregion
}
