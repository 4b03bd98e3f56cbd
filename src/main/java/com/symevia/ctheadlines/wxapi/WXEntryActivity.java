/*
 * Adds nothing to the Umeng WeChat callback activity; all behavior is inherited from
 * WXCallbackActivity.
 */
package com.symevia.ctheadlines.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
