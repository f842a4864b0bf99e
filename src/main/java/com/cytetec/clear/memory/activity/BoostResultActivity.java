/*
 * Shows the result of a clean-up run. A static launcher puts a result type, a numeric value as
 * text and a back-home flag into an intent. onCreate reads them back and picks one display branch
 * that fills a number view, a unit view and a description view; byte totals go through setText,
 * battery minutes through setBatteryMessage and notification results through
 * setNotificationMessage. After that an ad banner is requested, and when the ad SDK delivers one,
 * its image is shown and its link is kept so onClick can open it in WbUtilActivity. Back and the
 * toolbar up arrow both start MainActivity.
 */
package com.cytetec.clear.memory.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.db.ta.sdk.NonStandardTm;
import com.db.ta.sdk.NsTmListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytetec.clear.R;
import com.cytetec.clear.activity.MainActivity;
import com.cytetec.clear.bean.TuiABean;
import com.cytetec.clear.memory.util.SettingInfo;
import com.cytetec.clear.memory.util.Util;
import com.cytetec.clear.util.WbUtilActivity;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

/**
 * 结果界面
 */
public class BoostResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result types passed as the "type" extra and compared in onCreate. An unknown value matches
     * no branch, so the three text views keep their layout text.
     */
    public static final int TYPE_MEMORY_BOOST = 0;
    public static final int TYPE_JUNK_CLEAN = 1;
    public static final int TYPE_COOL_RESULT = 2;
    public static final int TYPE_BATTERY = 3;
    public static final int TYPE_NOTIFICATION = 4;
    public static final int TYPE_MEMORY_SUPER_BOOST = 5;
    public static final int TYPE_PICTURE_DELETE = 6;
    private Toolbar tool_setting;

    private TextView mResultTitleText;   // 文本描述
    private TextView mResultUnitText;   // 单位
    private TextView mResultDesText;   // 描述信息

    private int mType;
    /**
     * Suffix set by each onCreate branch; an unmatched type keeps this memory default.
     */
    private String mTypeStr = "_memory";
    private boolean mCanBackHome = false;

    private static final String TAG = "BoostResultActivityShow";
    private ImageView TMBrView_result;
    /**
     * Click link from the most recent ad received; null until onReceiveAd runs.
     */
    String tuiA_click_url;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private NonStandardTm mNonStandardTm;



    /**
     * CLEAR_TASK together with NEW_TASK empties the existing task so this activity starts as its
     * root. With no earlier screen left beneath it, back and up start MainActivity explicitly.
     */
    public static void actionRamBoostResultActivity(Context context, int type, String value, boolean canBackHome) {
        Intent intent = new Intent(context, BoostResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("type", type);
        intent.putExtra("value", value);
        intent.putExtra("canbackhome", canBackHome);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost_result);
        tool_setting = (Toolbar) findViewById(R.id.tool_setting);
        setSupportActionBar(tool_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mResultTitleText = (TextView) findViewById(R.id.result_title_text);
        mResultUnitText = (TextView) findViewById(R.id.result_unit_text);
        mResultDesText = (TextView) findViewById(R.id.result_des_text);

        // A missing type extra falls back to the memory-boost layout.
        mType = getIntent().getIntExtra("type", TYPE_MEMORY_BOOST);
        TMBrView_result = (ImageView) findViewById(R.id.TMBrView_result);
        TMBrView_result.setOnClickListener(this);

        String value = getIntent().getStringExtra("value");
        mCanBackHome = getIntent().getBooleanExtra("canbackhome", false);
        // Parsing here only validates. A null, non-numeric or fractional value such as "12.5" is
        // replaced by "0", so every branch below receives a string that Long.parseLong accepts.
        try {
            Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            value = "0";
        }


        // The number font is applied only to the number and unit views; the description keeps its
        // layout font.
        Typeface font = Typeface.createFromAsset(getAssets(), "font/booster_number_font.otf");
        mResultTitleText.setTypeface(font);
        mResultUnitText.setTypeface(font);

        if (mType == TYPE_COOL_RESULT) {
            mTypeStr = "_cool";
            int temp = Integer.valueOf(value);
            // Temperatures below 1 are shown as 1, so "0", including the fallback for bad input,
            // displays 1.
            if (temp < 1) temp = 1;

            String Sub2title = getResources().getString(R.string.cool_down_result_info);

            String unit;
            // Setting 0 selects the Celsius unit string and any other value selects Fahrenheit;
            // the number itself is not converted here.
            if (SettingInfo.getInstance(this).getCpuTempType() == 0) {
                unit = getString(R.string.temperature_celsius);
            } else {
                unit = getString(R.string.temperature_fahrenheit);
            }

            mResultTitleText.setText("" + temp);
            mResultUnitText.setText(unit);
            mResultDesText.setText(Sub2title);

        } else if (mType == TYPE_JUNK_CLEAN) {
            mTypeStr = "_junk";
            long clearTotal = Long.parseLong(value);
            String Sub2title = getResources().getString(R.string.boost_storage_result_info);
            setText(clearTotal, Sub2title);

        } else if (mType == TYPE_MEMORY_BOOST) {
            mTypeStr = "_memory";
            long clearTotal = Long.parseLong(value);
            String Sub2title = getResources().getString(R.string.boost_memory_result_info);
            setText(clearTotal, Sub2title);

        } else if (mType == TYPE_BATTERY) {
            mTypeStr = "_battery";
            setBatteryMessage(value);
        } else if (mType == TYPE_NOTIFICATION) {
            mTypeStr = "_notification";
            setNotificationMessage(value);
        } else if (mType == TYPE_MEMORY_SUPER_BOOST) {
            // Super boost reuses the plain memory-boost description text.
            mTypeStr = "_super_memory";
            long clearTotal = Long.parseLong(value);
            String Sub2title = getResources().getString(R.string.boost_memory_result_info);
            setText(clearTotal, Sub2title);
        } else if (mType == TYPE_PICTURE_DELETE) {
            mTypeStr = "_delete_picture";
            long clearTotal = Long.parseLong(value);
            String Sub2title = getResources().getString(R.string.picture_memory_result_info);
            setText(clearTotal, Sub2title);
        }

        // The banner is requested for every type, after the result texts are set.
        initTuiABanner();

    }

    private void initTuiABanner() {
        /**
         *实例化SDK  传入广告位所在Activity
         */
        mNonStandardTm = new NonStandardTm(this);
        /**
         * 设置广告位ID
         */
        mNonStandardTm.loadAd(6117);
        mNonStandardTm.setAdListener(new NsTmListener() {
            /**
             *参数：包含图片url和跳转链接url的JSON串
             */
            @Override
            public void onReceiveAd(String s) {


                Gson gson = new Gson();
                Type type = new TypeToken<TuiABean>() {
                }.getType();
                // The JSON from the SDK is parsed into TuiABean; the click link is stored before
                // the image check, even when the image URL turns out empty.
                TuiABean tuiABean = gson.fromJson(s, type);
                tuiA_click_url = tuiABean.getClick_url();
                // Without an image URL the banner's visibility is left unchanged and nothing is
                // loaded into it.
                if (TextUtils.isEmpty(tuiABean.getImg_url())) {
                    return;
                }
                TMBrView_result.setVisibility(View.VISIBLE);
                Glide.with(BoostResultActivity.this).load(tuiABean.getImg_url()).into(TMBrView_result);
            }

            @Override
            public void onFailedToReceiveAd() {

            }
        });


    }

    /**
     * Only the unit view stays visible, and it carries the fixed notification text.
     */
    private void setNotificationMessage(String value) {
        mResultTitleText.setVisibility(View.GONE);
        mResultDesText.setVisibility(View.GONE);

        mResultUnitText.setText(getString(R.string.notification_clean_result_text));
    }

    /**
     * Treats value as minutes and splits it into whole hours and remaining minutes. For example,
     * "135" gives Hour 2.25, so "2" plus the hour unit goes in the title view and " 15" plus the
     * minute unit in the unit view.
     */
    private void setBatteryMessage(String value) {
        double temp = 10.0;
        try {
            temp = Double.parseDouble(value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        float Hour = (float) (temp / 60.0);
        int min = (int) (60 * (Hour - (int) Hour));
        // A whole number of hours, such as "120", leaves 0 minutes, which is shown as 1.
        if (min <= 0) min = 1;

        String mhour = getString(R.string.power_hour);
        String mmin = getString(R.string.power_min);

        String strHour = String.valueOf((int) Hour) + mhour;
        String strMin = " " + min + mmin;

        SpannableString msp = new SpannableString(strHour);
        // The whole text gets the title size, then the unit suffix, located by indexOf, gets a
        // second span at the unit size so number and unit differ in size.
        msp.setSpan(new AbsoluteSizeSpan((int) this.getResources().getDimension(R.dimen.result_title_size)), 0
                , strHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new AbsoluteSizeSpan((int) this.getResources().getDimension(R.dimen.result_unit_size)),
                strHour.indexOf(mhour), strHour.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mResultTitleText.setText(msp);

        // The minutes text is styled the same way but shown in the unit view.
        msp = new SpannableString(strMin);
        msp.setSpan(new AbsoluteSizeSpan((int) this.getResources().getDimension(R.dimen.result_title_size)), 0
                , strMin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        msp.setSpan(new AbsoluteSizeSpan((int) this.getResources().getDimension(R.dimen.result_unit_size)),
                strMin.indexOf(mmin), strMin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mResultUnitText.setText(msp);

        mResultDesText.setText(R.string.battery_result_des_text);
    }


    /**
     * Splits a byte count into a number and a unit shown in separate views. The last two
     * characters (one for bytes) of the formatted text are cut off, and the unit comes from the
     * 1024-based thresholds below, the same as Util.readableFileSize's, so exactly 1024 is "1KB".
     */
    private void setText(long clearingTotal, String Sub2title) {

        // A picture clean of zero replaces the number with a fixed message at size 25 and blanks
        // the unit and description.
        if (clearingTotal == 0 && mType == TYPE_PICTURE_DELETE) {
            mResultTitleText.setTextSize(25);
            mResultTitleText.setText("您还没有图片,不需要清理哦(￣︶￣)");
            mResultUnitText.setText("");
            mResultDesText.setText("");
        } else {

            String strClearingTotal = Util.readableFileSize(clearingTotal);
            String unit;
            // The thresholds are checked from largest to smallest. For example, 5,242,880 bytes (5
            // × 1024 × 1024) is at least 1024² but below 1024³, so it takes the MB branch.
            if (clearingTotal >= (1024l * 1024 * 1024 * 1024)) {
                strClearingTotal = strClearingTotal.substring(0, strClearingTotal.length() - 2);
                unit = "TB";
            } else if (clearingTotal >= (1024l * 1024 * 1024)) {
                strClearingTotal = strClearingTotal.substring(0, strClearingTotal.length() - 2);
                unit = "GB";
            } else if (clearingTotal >= (1024l * 1024)) {
                strClearingTotal = strClearingTotal.substring(0, strClearingTotal.length() - 2);
                unit = "MB";
            } else if (clearingTotal >= (1024l)) {
                strClearingTotal = strClearingTotal.substring(0, strClearingTotal.length() - 2);
                unit = "KB";
            } else {
                strClearingTotal = strClearingTotal.substring(0, strClearingTotal.length() - 1);
                unit = "B";
            }

            mResultTitleText.setText(Util.arabicToDecimal(strClearingTotal));
            mResultUnitText.setText(unit);
            mResultDesText.setText(Sub2title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow opens MainActivity and finishes this screen, since nothing else is below it
        // in the task.
        if (item.getItemId() == android.R.id.home) {
            Intent i = new Intent(BoostResultActivity.this, MainActivity.class);
            startActivity(i);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {

        if (mCanBackHome) {

        }
        // MainActivity is started first, so it remains after the default back handling finishes
        // this root activity.
        Intent i = new Intent(BoostResultActivity.this, MainActivity.class);
        startActivity(i);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad SDK instance; the null check covers the case where it was never created.
        if (mNonStandardTm != null) {
            mNonStandardTm.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TMBrView_result:
                // Each tap reports exposure and then a click to the SDK, logs an analytics event
                // and opens the stored link in WbUtilActivity with an empty "Value" extra.
                mNonStandardTm.adExposed();
                mNonStandardTm.adClicked();
                MobclickAgent.onEvent(this, "TuiA_Result_Banner");
                Intent Intent_CS_XMX = new Intent(this, WbUtilActivity.class);
                Intent_CS_XMX.putExtra("Value", "");
                Intent_CS_XMX.putExtra("Url", tuiA_click_url);
                startActivity(Intent_CS_XMX);
                break;
        }
    }
}
