package com.cytetec.clear.activity.testactivity;

import com.cytetec.clear.util.WebViewNormalActivity;

/**
 * Test web screen of TestActivity: the normal in-app browser, which opens its default page.
 */
public class WebActivity extends WebViewNormalActivity {
}
