/*
 * Picks the start screen from the role id saved in preferences. Roles 1 and 2 open
 * DashboardsActivity, 3 the admin dashboard and 5 the multi-organization dashboard.
 */
package com.norvetia.android.edumarshal.activities;

import android.content.Intent;
import android.os.Bundle;

import com.norvetia.android.edumarshal.Util.AppPreferenceHandler;

public class MainActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        String roleId = AppPreferenceHandler.getRoleId(this);
        if(roleId.equals("1")) {
            Intent intent = new Intent(this, DashboardsActivity.class);
            startActivity(intent);
        }
        else if(roleId.equals("2")) {
            Intent intent = new Intent(this, DashboardsActivity.class);
            startActivity(intent);
        }
        else if(roleId.equals("3")) {
            Intent intent = new Intent(this, DashboardActivityAdmin.class);
            startActivity(intent);
        }
        else if(roleId.equals("5")) {
            Intent intent = new Intent(this, DashboardMultiOrganizationActivity.class);
            startActivity(intent);
        }
        else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
