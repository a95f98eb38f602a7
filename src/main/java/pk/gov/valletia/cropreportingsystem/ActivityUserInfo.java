/*
 * Shows the stored user's name, district, tehsil and village for two seconds, then opens
 * ActivityMain and closes itself.
 */
package pk.gov.valletia.cropreportingsystem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Html;
import android.widget.TextView;

import butterknife.BindView;

import pk.gov.valletia.cropreportingsystem.dbmodels.UserInfo;

public class ActivityUserInfo extends BaseActivity {

    @BindView(R.id.tv_info)
    TextView textViewUserInfo;

    public ActivityUserInfo() {
        super(R.layout.activity_user_info);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActivity();
    }

    private void initActivity() {
        // Stays empty when no UserInfo row is stored, so the screen shows blank text before moving
        // on.
        String userInfo = "";
        UserInfo data = UserInfo.first(UserInfo.class);
        if(data != null){
             // Built as HTML so that Html.fromHtml renders the bold labels and the line breaks.
             userInfo = "<b>User : </b>" + data.getEmpName() + "<br/>" +
                "<b>District : </b>" + data.getEmpDistrict() + "<br/>" +
                "<b>Tehsil : </b>" + data.getEmpTehsil() + "<br/>" +
                "<b>Village : </b>" + data.getEmpVillage();
        }

        textViewUserInfo.setText(Html.fromHtml(userInfo));

        // The delayed task calls finish, so pressing back from ActivityMain does not return to
        // this screen. Nothing opens once the user has left it.
        new Handler().postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            Intent intent = new Intent(context, ActivityMain.class);
            startActivity(intent);
            finish();
        }, 2000);
    }
}
