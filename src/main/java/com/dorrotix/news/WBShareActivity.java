/*
 * Empty subclass of Umeng's Weibo share callback activity, inheriting everything.
 */
package com.dorrotix.news;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {}
