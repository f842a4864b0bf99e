/*
 * Shows the file-cleaning layout with its bound toolbar as the action bar, whose up arrow closes
 * the screen.
 */
package com.cytetec.clear.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cytetec.clear.R;
import com.cytetec.clear.memory.activity.BaseActivity;

public class FileCleanActivity extends BaseActivity {
    @BindView(R.id.tool_file)
    Toolbar mToolFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_clean);
        ButterKnife.bind(this);
        setSupportActionBar(mToolFile);
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes this activity directly; every other item falls back to the default handling.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
