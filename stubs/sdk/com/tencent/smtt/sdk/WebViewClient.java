// Stand-in for the X5 WebView (not the real library; see README): the system WebViewClient under its name.
package com.tencent.smtt.sdk;

public class WebViewClient extends android.webkit.WebViewClient {
}
