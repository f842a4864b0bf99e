/*
 * Shows the settings screen, with a toolbar acting as the action bar and an up arrow that closes
 * the screen. A label shows the app's version name. The update button starts the app's own version
 * check together with Beta.checkUpgrade().
 */
package com.cytetec.clear.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.net.HttpUtil;
import com.cytetec.clear.widget.MyTextView;
import com.tencent.bugly.beta.Beta;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.tool_setting)
    Toolbar mToolSetting;
    @BindView(R.id.setting_version_code)
    MyTextView setting_version_code;
    @BindView(R.id.bt_update)
    Button bt_update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Making the toolbar the action bar is what gives getSupportActionBar a value on the next
        // line, where the up arrow is enabled.
        setSupportActionBar(mToolSetting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setting_version_code.setText("版本号:" + Util.getAppVersionName(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow; tapping it closes this screen and returns to the
        // previous one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @OnClick(R.id.bt_update)
    public void clic(View v) {
        switch (v.getId()) {
            case R.id.bt_update:
                // Every tap runs both checks: the app's own HttpUtil version request and then
                // Beta.checkUpgrade().
                HttpUtil.getInstance(this).updateVersion(this);
                Beta.checkUpgrade();
                break;
        }
    }
}
