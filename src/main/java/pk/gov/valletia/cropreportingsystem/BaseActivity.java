/*
 * Base for the app's screens. A subclass passes its layout id, and onCreate inflates that layout,
 * binds the annotated views, starts Sugar ORM and loads the stored user. Each time a screen
 * resumes, it asks the user to turn on automatic time when Constants reports it off.
 */
package pk.gov.valletia.cropreportingsystem;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import butterknife.ButterKnife;

import com.orm.SugarContext;

import pk.gov.valletia.cropreportingsystem.dbmodels.UserInfo;
import pk.gov.valletia.cropreportingsystem.library.utils.Constants;
import pk.gov.valletia.cropreportingsystem.library.utils.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set to this in onCreate and null before then, so subclasses must not use it earlier.
     */
    protected Context context;
    private int mLayoutId;
    protected UserInfo userInfo;

    protected BaseActivity(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        setContentView(mLayoutId);
        // Binding needs the inflated layout, so it must follow setContentView. Subclasses can use
        // their bound fields as soon as super.onCreate returns.
        ButterKnife.bind(this);

        // Sugar must be initialized before the UserInfo query below and before any queries the
        // subclasses run.
        SugarContext.init(this);

        userInfo = UserInfo.first(UserInfo.class);
        // userInfo is never null after onCreate. When no row is stored, it is an empty UserInfo.
        if(userInfo == null) {
            userInfo = new UserInfo();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the new context first and LocaleHelper wraps the result, so both the
        // font wrapping and the locale handling apply to the activity.
        super.attachBaseContext(LocaleHelper.onAttach(CalligraphyContextWrapper.wrap(newBase)));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (Constants.isAutomaticFlagOff(context)) {
            try {
                AlertDialog alertDialogForStatusUpdate = new AlertDialog.Builder(context).create();
                // Back and outside touches cannot dismiss the dialog; its one button opens the
                // system date settings. The check runs on every resume, so the prompt returns
                // until the flag is on.
                alertDialogForStatusUpdate.setCancelable(false);
                alertDialogForStatusUpdate.setMessage(getResources().getString(R.string.enable_auto_time));
                alertDialogForStatusUpdate.setCanceledOnTouchOutside(false);
                alertDialogForStatusUpdate.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(R.string.enable), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    }
                });
                alertDialogForStatusUpdate.show();
            } catch (WindowManager.BadTokenException e) {
                e.printStackTrace();
            }
        }
    }
}
