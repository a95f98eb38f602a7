/*
 * Shows the settings screen, whose toolbar and three clickable rows are bound through ButterKnife
 * annotations. Each row opens another screen: network, summary, or change-user request. Location
 * fetching from the base class is started again each time the screen returns to the foreground.
 */
package pk.gov.valletia.cropreportingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import pk.gov.valletia.cropreportingsystem.location.BaseActivityLocation;

public class ActivitySettings extends BaseActivityLocation {


    @BindView(R.id.toolbar)
    Toolbar toolbar;

    // region Lifecycle Methods

    public ActivitySettings() {
        super(R.layout.activity_settings);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title colour is set before the toolbar becomes the action bar, so the title is drawn
        // in black from the start.
        toolbar.setTitleTextColor(getResources().getColor(R.color.black));
        setSupportActionBar(toolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call sits in onResume rather than onCreate, so it runs again after the user comes
        // back from any of the screens opened below.
        initLocationFetching(this.context);
    }

    // endregion

    // region Click Handlers

    @OnClick(R.id.rl_network)
    public void onNetwork(View v) {
        startActivity(new Intent(this.context,ActivityNetwork.class));
    }

    @OnClick(R.id.rl_summary)
    public void onSummary(View v) {
        startActivity(new Intent(this.context,ActivitySummary.class));
    }

    @OnClick(R.id.rl_change_user)
    public void onChangeUser(View v) {
        startActivity(new Intent(this.context, ActivityChangeUserRequest.class));
    }

    // endregion

}
