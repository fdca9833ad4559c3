/*
 * Empty subclass of YSDKWXEntryActivity that inherits all behaviour under this package.
 */
package com.tencent.tmgp.kxpqj.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

public class WXEntryActivity extends YSDKWXEntryActivity {

}
