/*
 * Connects a game's calls to the YSDK user, payment, crash-report and anti-addiction APIs, and
 * reports outcomes back as named Bundle notifications through sendMessage. One shared instance
 * exists; createInstance registers it as the YSDK listener, and initSDK must run before charge,
 * login, logout or setRoleData do anything. Login runs from the YSDK login callback to a
 * background server check in loginVerify and then to LoginNotification. Payment runs from charge
 * to YSDK recharge, OnPayNotify, payVerify with retries, and finally IAPNotification. An order
 * awaiting server confirmation is kept in the "PayRet" preferences so the next charge can verify
 * it again.
 */
package com.kx.androidsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.kx.sgqyz.yyb.R;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements the YSDK listener interfaces itself, so every callback registered in createInstance
 * or passed to recharge lands on this one object and shares its fields.
 */
public class Sdk extends BaseSdk implements UserListener, BuglyListener, PayListener, AntiAddictListener, AntiRegisterWindowCloseListener {
    //**********基本配置
    String TAG = "Sdk";

    /**
     * Default payment and login-check endpoints; initSDK replaces them with the feiliu_callBackUrl
     * and feiliu_loginVerify values when the init parameters supply them.
     */
    private String callBackUrl = "https://203.0.113.10/sdk/pay/ysdk";
    private String _loginVerifyURL = "https://203.0.113.10/sdk/login/ysdk";

    /**
     * Static and shared by all anti-addiction handlers: true while an instruction dialog or popup
     * is on screen, so further instructions are ignored until its button resets it.
     */
    public static boolean mAntiAddictExecuteState = false;
    
    private String productName = "";
    /**
     * Set by each charge call and read by OnPayNotify as the bill number to verify, so a payment
     * callback is always paired with the most recent charge.
     */
    private String orderId = "";
    private String _userId = "";
    private boolean _isInited = false;
    private String _f = "";
    private String _gameId = "5632";
    private String qq_appid = "QQ_APP_ID_PLACEHOLDER";
    private String wx_appid = "WX_APP_ID_PLACEHOLDER";
    /**
     * Reset to "enterServer" after each successful login verification and switched to "levelUp" by
     * the first setRoleData call that follows.
     */
    private String setRoleDataEvent = "enterServer";
    private PayRet _payRet = null;

    private String _isFeiliuGame = "1";

    /**
     * Set only after the server accepts a login and reset by logout; OnPayNotify uses it to pick
     * the token kind and app id, and with None both stay empty.
     */
    private ePlatform loginType = ePlatform.None;
    /**
     * The "loginType" preferences opened in initSDK; OnLoginNotify writes the chosen platform
     * there and logout clears it; the field is null until initSDK has run.
     */
    private SharedPreferences mSharedPreferences;

    private int REQUEST_PHONE_STATE = 1;
    private int WRITE_EXTERNAL_STORAGE = 2;

    /*
    设计为单例模式
     */
    private static final Sdk _sdk = new Sdk();

    /**
     * Private, so getInstance is the only way in; each name registered through
     * addSupportedFunction matches a public method of this class with the same name.
     */
    private Sdk() {
        this.addSupportedFunction("initSDK");
        this.addSupportedFunction("login");
        this.addSupportedFunction("logout");
        this.addSupportedFunction("charge");
        this.addSupportedFunction("getIsLogined");
        this.addSupportedFunction("reportLogin");
        this.addSupportedFunction("getPlatform");
        this.addSupportedFunction("setRoleData");
        this.addSupportedFunction("setupNotification");
        this.addSupportedFunction("sendTrackEvent");
    }

    public static Sdk getInstance() {
        return _sdk;
    }

    @Override
    public void createInstance(Activity context, SdkNotificationListener listener) {
        super.createInstance(context, listener);

        // YSDK is initialised first, then this object is registered for crash, user,
        // anti-addiction and window-close callbacks; the pay listener is not set here but is
        // passed with each recharge call.
        YSDKApi.init(false);

        Log.d("YSDKApi", "YSDKApi.onCreate");
        YSDKApi.setBuglyListener(this);
        YSDKApi.setUserListener(this);
        // 注册防沉迷通知
        YSDKApi.setAntiAddictListener(this);
        // 注册防沉迷弹窗关闭通知
        YSDKApi.setAntiRegisterWindowCloseListener(this);
        _isFeiliuGame.equals("1");
    }

    /**
     * Checks a platform login with the game server on a new thread, so the network call does not
     * block the caller. The parameters, a millisecond timestamp, the game id and the _f value are
     * signed with getMD5_ASC, the sign is added, and the whole set is sent as a GET query. A reply
     * of the form "ok:x:userId:token", for example "ok:x:123:abc", yields LoginNotification with
     * userId "123" and token "abc". Any other first field, a shorter reply or an exception sends
     * the failure notification instead.
     */
    public void loginVerify(final String openid, final String token, final String verifyType, final String appid) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                long nowTs = System.currentTimeMillis();

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appid", appid);
                params.put("f", _f);
                params.put("openid", openid);
                params.put("token", token);
                params.put("timestamp", nowTs + "");
                params.put("gameid", _gameId);
                params.put("type", verifyType);

                // The sign is computed before "sign" is put into the map, so it covers only the
                // seven fields above.
                String sign = getMD5_ASC(params);
                params.put("sign", sign);
                String param = paramBuilder(params);

                try {
                    String jsonData = HttpUtil.getUrl(_loginVerifyURL + param, 60, false, null);
                    // 返回格式: ok:...:userId:token
                    String[] data = jsonData.split(":");

                    if (data[0].equals("ok")) {
                        // Any verifyType other than "QQ" is treated as WX; this field later
                        // decides which token and app id OnPayNotify sends.
                        if (verifyType.equals("QQ")) {
                            loginType = ePlatform.QQ;
                        } else {
                            loginType = ePlatform.WX;
                        }

                        Bundle message = new Bundle();
                        message.putString("result", "true");
                        message.putString("userId", data[2]);
                        message.putString("token", data[3]);
                        sendMessage("LoginNotification", message);
                        setRoleDataEvent = "enterServer";
                    } else {
                        loginFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    loginFailed();
                }
            }
        }).start();
    }

    /**
     * The failure notification carries only result "false", with no userId or token.
     */
    private void loginFailed() {
        Bundle message = new Bundle();
        message.putString("result", "false");
        sendMessage("LoginNotification", message);
    }

    /** 展示toast */
    public static void show(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Confirms a payment with the server and gives up after count attempts; each attempt runs on
     * its own new thread. Example with count 3: an unrecognised reply sleeps 100 ms and retries
     * with 2, then with 1; at count 1 payFailed is sent, and the retry with 0 returns at once. A
     * "pay success" reply sends paySuccess and a reply containing "cancel" sends payFailed; both
     * clear the stored "PayRet" order. When every attempt fails or an exception occurs, the order
     * stays stored for charge to retry.
     */
    public void payVerify(final String openid, final String pfkey, final String pf, final String paykey, final String loginType, final String appid, final String billno, final String amt,
                          final String cpInfo, final int count) {
        // A count of zero ends the retry chain without any notification.
        if (count == 0) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("appid", appid);
                params.put("openid", openid);
                params.put("pfkey", pfkey);
                params.put("pf", pf);
                params.put("paykey", paykey);
                params.put("type", loginType);
                params.put("amt", amt);
                params.put("billno", billno);
                params.put("cpInfo", cpInfo);


                String param = paramBuilder(params);
                try {
                    String jsonData = HttpUtil.getUrl(callBackUrl + param, 60, false, null);
                    Log.d("sdk.java pay Verify,return data", jsonData);
                    if (jsonData.equals("pay success")) {
                        paySuccess(billno);
                        // Clearing the stored order after success keeps charge from verifying the
                        // same bill again.
                        SharedPreferences mSharedPreferences = _context.getSharedPreferences("PayRet", Context.MODE_PRIVATE);
                        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                        mEditor.clear();
                        mEditor.commit();

                    } else {
                        // payFailed goes out on a cancel reply or on the last attempt, so
                        // intermediate retries stay silent and the game hears of the failure once.
                        if (jsonData.indexOf("cancel") > -1 || count == 1) {
                            payFailed();
                        }
                        if (jsonData.indexOf("cancel") > -1) {
                            SharedPreferences mSharedPreferences = _context.getSharedPreferences("PayRet", Context.MODE_PRIVATE);
                            SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                            mEditor.clear();
                            mEditor.commit();
                        } else {
                            // 校验未通过时重试
                            Thread.sleep(100);
                            // The recursive call starts a fresh thread for the next attempt; the
                            // current thread ends after this call.
                            payVerify(openid, pfkey, pf, paykey, loginType, appid, billno, amt, cpInfo, count - 1);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    payFailed();
                }
            }
        }).start();
    }

    /**
     * Starts a purchase. Order data is read from the encoded params string, and missing keys
     * default to "0". Any order left pending in "PayRet" is first re-verified with up to three
     * attempts, then YSDK recharge opens with a PNG of the yuanbao drawable as the item icon.
     * orderId and productName are kept in fields because OnPayNotify and the notifications read
     * them later.
     */
    @Override
    public void charge(String params) {
        if (!this._isInited) return;
        

        Bundle bundle = CommonUtil.strings2Bundle(params);
        this.orderId = CommonUtil.getValueWithDefaultValue(bundle, "orderID", "0");
        this.productName = CommonUtil.getValueWithDefaultValue(bundle, "productName", "0");
        String productPrice = CommonUtil.getValueWithDefaultValue(bundle, "productPrice", "0");
        String productId = CommonUtil.getValueWithDefaultValue(bundle, "productId", "0");
        String roleId = CommonUtil.getValueWithDefaultValue(bundle, "roleId", "0");
        String serverID = CommonUtil.getValueWithDefaultValue(bundle, "zoneId", "0");

        Log.d("charge bundle", bundle.toString());

        SharedPreferences mSharedPreferences = _context.getSharedPreferences("PayRet", Context.MODE_PRIVATE);
        String billno = mSharedPreferences.getString("billno", "");

        // 存在未校验完成的订单时，先重新校验该订单
        if (!billno.equals("")) {
            // An empty billno means no order is pending; a pending verification runs in the
            // background alongside the new purchase.
            Log.i(TAG, "failed bill check ok======================>>>>>>>" + billno);
            String appid = mSharedPreferences.getString("appid", "");
            String openid = mSharedPreferences.getString("openid", "");
            String pfkey = mSharedPreferences.getString("pfkey", "");
            String pf = mSharedPreferences.getString("pf", "");
            String paykey = mSharedPreferences.getString("paykey", "");
            String type = mSharedPreferences.getString("type", "");
            String amt = mSharedPreferences.getString("amt", "");
            String cpInfo = mSharedPreferences.getString("cpInfo", "");
            payVerify(openid, pfkey, pf, paykey, type, appid, billno, amt, cpInfo, 3);
        } else {
            Log.i(TAG, "no   failed bill check ok======================>>>>>>>" + billno);
        }
        // Fields are joined with "!", and the price passes through Float.parseFloat, so roleId
        // "7", zoneId "3", price "6" and productId "p1" give "7!3!6.0!p1".
        String goodsInfo = roleId + "!" + serverID + "!" + Float.parseFloat(productPrice) + "!" + productId;

        // The icon bitmap is compressed to PNG at quality 100 into memory, and recharge receives
        // the raw bytes.
        Bitmap bitmap = BitmapFactory.decodeResource(_context.getResources(), R.drawable.yuanbao);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

        // Passing this object as the listener routes the purchase result to OnPayNotify.
        YSDKApi.recharge("1", productPrice, false, baos.toByteArray(), goodsInfo, this);
    }

    /**
     * Sends IAPNotification with result "true", the verified bill number and the product name from
     * the latest charge call.
     */
    public void paySuccess(String orderId) {
        // 支付成功
        Bundle message = new Bundle();
        message.putString("result", "true");
        message.putString("orderId", orderId);
        message.putString("productName", this.productName);
        this.sendMessage("IAPNotification", message);

        _isFeiliuGame.equals("1");
    }

    /**
     * Sends the same notification with result "false" and no order id; every failure path in the
     * payment flow ends here.
     */
    public void payFailed() {
        // 支付失败
        Bundle message = new Bundle();
        message.putString("result", "false");
        message.putString("productName", this.productName);
        this.sendMessage("IAPNotification", message);

        _isFeiliuGame.equals("1");
    }

    /**
     * Handles the YSDK payment result. With ret 0, payState picks the branch. State 0 gathers the
     * login record, tokens and amount, stores them as the pending order in "PayRet" and starts
     * payVerify with three attempts. Cancelled, error and unknown states all send payFailed. A
     * non-zero ret always sends payFailed first; flag 3100 then also shows a toast and logs the
     * user out.
     */
    @Override
    public void OnPayNotify(PayRet ret) {
        //	如果用户登录票据在支付过程中过期，可在此处进行重新登录操作
        if (ret.ret == 0) {
            switch (ret.payState) {
                case 0:
                    Log.d(
                            "OnPayNotify",
                            "用户支付成功，支付金额" + ret.realSaveNum
                                    + ";使用渠道：" + ret.payChannel
                                    + ";发货状态：" + ret.provideState
                                    + ";业务类型：" + ret.extendInfo
                                    + ";建议查询余额：" + ret.toString());
                    // The login record read at payment time supplies the open id, pf key and pf
                    // for the server check.
                    UserLoginRet ret_login = new UserLoginRet();
                    YSDKApi.getLoginRecord(ret_login);
                    String open_id = ret_login.open_id;
                    String open_key = ret_login.pf_key;
                    String pf = ret_login.pf;

                    String token = "";
                    String type = "";
                    String appid = "";

                    // The token kind follows the platform recorded by loginVerify: QQ sends the
                    // pay token and WX sends the access token.
                    if (loginType == ePlatform.QQ) {
                        token = ret_login.getPayToken();
                        type = "qq";
                        appid = qq_appid;
                    } else if (loginType == ePlatform.WX) {
                        token = ret_login.getAccessToken();
                        type = "wx";
                        appid = wx_appid;
                    }

                    String amt = ret.realSaveNum + "";
                    String cpInfo = ret.ysdkExtInfo;

                    // The order is written with commit before verification starts, so if every
                    // attempt fails, the next charge call finds billno and verifies it again.
                    SharedPreferences mSharedPreferences = _context.getSharedPreferences("PayRet", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("appid", appid);
                    mEditor.putString("openid", open_id);
                    mEditor.putString("pfkey", open_key);
                    mEditor.putString("pf", pf);
                    mEditor.putString("paykey", token);
                    mEditor.putString("type", type);
                    mEditor.putString("amt", amt);
                    mEditor.putString("billno", orderId);
                    mEditor.putString("cpInfo", cpInfo);
                    mEditor.commit();
                    payVerify(open_id, open_key, pf, token, type, appid, orderId, amt, cpInfo, 3);
                    break;
                case 1:
                    Log.d("OnPayNotify", "用户取消支付：" + ret.toString());
                    payFailed();
                    break;
                case 2:
                    Log.d("OnPayNotify", "支付异常" + ret.toString());
                    payFailed();
                    break;
                case -1:
                    Log.d("OnPayNotify", "用户支付结果未知，建议查询余额：" + ret.toString());
                    payFailed();
                    break;
            }
        } else {
            payFailed();
            switch (ret.flag) {
                case 4002:
                    Log.d("OnPayNotify", "支付失败，参数错误" + ret.toString());
                    break;
                case 3100:
                    showToastTips("登陆过期，请重新登陆：" + ret.toString());
                    logout("");
                    break;
                case 4001:
                    Log.d("OnPayNotify", "用户取消支付：" + ret.toString());
                    break;
                default:
                    Log.d("OnPayNotify", "支付异常" + ret.toString());
                    break;
            }
        }
    }

    /**
     * Runs once; later calls do nothing because _isInited is set at the end. Bundle values
     * override the endpoints, _f, the game id and _isFeiliuGame, and current values stay for
     * missing keys. The app ids come from the application's manifest meta-data.
     */
    @Override
    public void initSDK(String params) {
        if (!this._isInited) {
            Bundle bundle = CommonUtil.strings2Bundle(params);
            this.callBackUrl = CommonUtil.getValueWithDefaultValue(bundle, "feiliu_callBackUrl", this.callBackUrl);
            this._loginVerifyURL = CommonUtil.getValueWithDefaultValue(bundle, "feiliu_loginVerify", this._loginVerifyURL);
            this._f = CommonUtil.getValueWithDefaultValue(bundle, "Fvalue", this._f);
            this._gameId = CommonUtil.getValueWithDefaultValue(bundle, "gameId", this._gameId);
            this._isFeiliuGame = CommonUtil.getValueWithDefaultValue(bundle, "isFeiliuGame", this._isFeiliuGame);

            mSharedPreferences = _context.getSharedPreferences("loginType",
                    Context.MODE_PRIVATE);

            try {
                PackageManager packageManager = _context.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(_context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = applicationInfo.metaData;

                // Bundle.getInt returns 0 for a missing key, so 0 keeps the default QQ app id; a
                // present integer id is turned back into a string.
                if (metaData.getInt("QQ_APPID") != 0) {
                    qq_appid = Integer.toString(metaData.getInt("QQ_APPID"));
                }

                if (metaData.getString("WX_APPID") != null) {
                    wx_appid = metaData.getString("WX_APPID");
                }

            } catch (PackageManager.NameNotFoundException e) {
                Log.e("initSDK", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            } catch (NullPointerException e) {
                // Reached when the application declares no meta-data at all; both default app ids
                // then stay in place.
                Log.e("initSDK", "Failed to load meta-data, NullPointer: " + e.getMessage());
            }

            System.out.println("qq_appid==========>>>" + qq_appid);
            System.out.println("wx_appid==========>>>" + wx_appid);
            // 关闭防沉迷日志打印
            YSDKApi.setAntiAddictLogEnable(false);

            Bundle message = new Bundle();
            message.putString("result", "true");
            this.sendMessage("INITSDKNotification", message);

            // Set only after the notification is sent; every guarded method stays inert until this
            // point.
            this._isInited = true;
        }
    }

    /**
     * Opens yybLoginActivity over the game activity; login and most login-failure branches in
     * OnLoginNotify call this.
     */
    public void startLoginActivity() {
        Intent intent = new Intent();
        intent.setClass(_context, yybLoginActivity.class);
        _context.startActivity(intent);
        return;
    }

    /**
     * Runs YSDKApi.login for the given platform on the UI thread; the outcome comes back through
     * the registered user listener, OnLoginNotify.
     */
    public void choseLoginType(final ePlatform loginType) {
        _context.runOnUiThread(new Runnable() { //设置要运行在UI线程里

            @Override
            public void run() { //重写run方法
                YSDKApi.login(loginType);

            }
        });

    }

    /**
     * Reads the cached YSDK login record. A non-zero ret means no usable record, so the login
     * screen opens; otherwise autoLogin reuses the record.
     */
    @Override
    public void login(String params) {
        if (!this._isInited) return;


        String type = mSharedPreferences.getString("type", "");

        UserLoginRet ret = new UserLoginRet();
        YSDKApi.getLoginRecord(ret);

        // 无有效登录记录时打开登录界面，否则自动登录
        if (ret.ret != 0) {
            startLoginActivity();
        } else {
            YSDKApi.autoLogin();
        }
    }

    /**
     * Logs out of YSDK, forgets the verified platform, sends LogoutNotification and clears the
     * "loginType" preferences. Many callbacks call it with an empty string, and params is never
     * read.
     */
    @Override
    public void logout(String params) {
        if (!this._isInited) return;

        YSDKApi.logout();
        loginType = ePlatform.None;
        Bundle message = new Bundle();
        message.putString("result", "true");

        this.sendMessage("LogoutNotification", message);

        _isFeiliuGame.equals("1");

        SharedPreferences.Editor mEditor = mSharedPreferences.edit();
        mEditor.clear();
        mEditor.commit();
    }

    @Override
    public void accountSwitch(String params) {

    }

    @Override
    public void share(String params) {

    }

    @Override
    public boolean onBackPressed() {

        return super.onBackPressed();
    }

    /**
     * Forwarded unchanged to YSDK; apart from onStop, this is the only lifecycle event passed on
     * to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("YSDKApi", "YSDKApi.onActivityResult");
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
        Log.d("YSDKApi", "YSDKApi.onStop");
        YSDKApi.onStop(_context);
    }

    @Override
    public void onDestroy() {
        Log.d("YSDKApi", "YSDKApi.onDestroy");
    }

    @Override
    public void onPause() {
        Log.d("YSDKApi", "YSDKApi.onPause");
        if (_isInited) {
            _isFeiliuGame.equals("1");
        }
    }

    @Override
    public void onResume() {
        Log.d("YSDKApi", "YSDKApi.onResume");

        if (_isInited) {
            _isFeiliuGame.equals("1");
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d("YSDKApi", "YSDKApi.onNewIntent");
    }

    @Override
    public void onRestart() {
        Log.d("YSDKApi", "YSDKApi.onRestart");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onCreateInstance() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void hideToolBar() {

    }

    @Override
    public void showToolBar() {

    }

    /**
     * Reads role and zone fields, with defaults for missing keys, and passes them to
     * setAccountInfo.
     */
    @Override
    public void setRoleData(String params) {
        if (!this._isInited) return;
        

        Bundle bundle = CommonUtil.strings2Bundle(params);
        String roleId = CommonUtil.getValueWithDefaultValue(bundle, "roleId", "0");
        String roleName = CommonUtil.getValueWithDefaultValue(bundle, "roleName", "0");
        String roleLevel = CommonUtil.getValueWithDefaultValue(bundle, "roleLevel", "1");
        String serverID = CommonUtil.getValueWithDefaultValue(bundle, "zoneId", "1");
        String serverName = CommonUtil.getValueWithDefaultValue(bundle, "zoneName", "三国群英传1区");

        setAccountInfo(roleId, roleName, roleLevel, serverID, serverName);

        if (setRoleDataEvent == "enterServer") {
            setRoleDataEvent = "levelUp";
        }
    }

    private void setAccountInfo(String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
        _isFeiliuGame.equals("1");
    }

    /**
     * Returns the string "true" or "false" depending on whether the cached login record has a
     * non-empty open id; no server check is involved.
     */
    @Override
    public String getIsLogined() {
        UserLoginRet ret_login = new UserLoginRet();
        YSDKApi.getLoginRecord(ret_login);

        if (ret_login.open_id.isEmpty()) {
            return "false";
        }

        return "true";
    }

    /**
     * Returns the open id from the cached login record, not the userId sent back by the login
     * server.
     */
    @Override
    public String getAccountId() {
        UserLoginRet ret_login = new UserLoginRet();
        YSDKApi.getLoginRecord(ret_login);
        return ret_login.open_id;
    }

    /**
     * Stores the account id, then starts anti-addiction timing unless the last login result's
     * login type is 2. This relies on OnLoginNotify having stored userret first.
     */
    @Override
    public void reportLogin(String params) {
        Bundle bundle = CommonUtil.strings2Bundle(params);
        this._userId = CommonUtil.getValueWithDefaultValue(bundle, "accountId", "accountId");
        String serverId = CommonUtil.getValueWithDefaultValue(bundle, "serverId", "serverId");
        _isFeiliuGame.equals("1");


        if (userret.getLoginType() != 2) {
            YSDKApi.setAntiAddictGameStart();
        }

    }

    @Override
    public void sendTrackEvent(String params) {
        // Only logs the event name; "createRole" gets one extra log line, and nothing is sent
        // anywhere.
        Bundle bundle = CommonUtil.strings2Bundle(params);
        String eventName = CommonUtil.getValueWithDefaultValue(bundle, "eventName", "");

        Log.i("sgqyz", "sendTrackEvent" + eventName);


        if ("createRole".equals(eventName)) {
            // 创建角色事件
            Log.i("sgqyz", "createRole");
        }
    }

    @Override
    public String getPlatform() {
        // Both platform queries return the same GAMESDK value.
        return SDKPlatforms.GAMESDK.getValue();
    }

    @Override
    public String getChargePlatform() {
        return SDKPlatforms.GAMESDK.getValue();
    }

    @Override
    public void setupNotification(String params) {
        super.setupNotification(params);
    }

	/*
    返回bugly上报crash时附带的额外信息
	 */

    @Override
    public String OnCrashExtMessageNotify() {
        // The returned text ends with the current local time formatted as "yyyy-MM-dd HH:mm:ss".
        Log.d("OnCrashExtMessageNotify", String.format(Locale.CHINA, "OnCrashExtMessageNotify called"));
        Date now = new Date();
        return "new Upload extra crashing message for bugly on " +
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
    }

    /*
    不附带额外的二进制数据
     */

    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }

    /**
     * The last login result from OnLoginNotify, whatever its flag; null until the first callback
     * arrives.
     */
    private UserLoginRet userret = null;

    /**
     * 登录回调接口
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // Handles every YSDK login result. Flag 0 looks up the platform, stores "QQ" or "WX" in
        // the preferences and starts loginVerify with that platform's app id. If the record names
        // neither platform, no verification or notification follows. Most failure flags show a
        // toast, log out and reopen the login screen. 1005 reopens without logging out, 3101, 3103
        // and 3105 log out without reopening, and unknown flags only log out.
        Log.d("YSDKApi", "YSDKApi.OnLoginNotify");
        Log.d("YSDKApi", "called");
        Log.d("YSDKApi", "ret.flag" + ret.flag);
        Log.d("YSDKApi", ret.toString());
        // Stored before the switch, so reportLogin also sees a failed result.
        this.userret = ret;

        switch (ret.flag) {
            case 0:
                String access_token = ret.getAccessToken();
                // The platform comes from a fresh getLoginRecord call through getYYBPlatform, not
                // from ret.
                ePlatform platform = getYYBPlatform();
                if (platform == ePlatform.QQ) {
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("type", "QQ");
                    mEditor.commit();
                    loginVerify(ret.open_id, access_token, "QQ", qq_appid);
                } else if (platform == ePlatform.WX) {
                    SharedPreferences.Editor mEditor = mSharedPreferences.edit();
                    mEditor.putString("type", "WX");
                    mEditor.commit();
                    loginVerify(ret.open_id, access_token, "WX", wx_appid);
                }
                showToolBar();
                break;
            case 1001:
                showToastTips("用户取消授权，请重试");
                logout("");
                startLoginActivity();
                break;
            case 1002:
                showToastTips("QQ登录失败，请重试");
                logout("");
                startLoginActivity();
                break;
            case 1003:
                showToastTips("QQ登录异常，请重试");
                logout("");
                startLoginActivity();
                break;
            case 1004:
                showToastTips("手机未安装手Q，请安装后重试");
                logout("");
                startLoginActivity();
                break;

            case 1005:
                showToastTips("手机手Q版本太低，请升级后重试");
                startLoginActivity();
                break;

            case 2000:
                showToastTips("手机未安装微信，请安装后重试");
                logout("");
                startLoginActivity();
                break;

            case 2001:
                showToastTips("手机微信版本太低，请升级后重试");
                logout("");
                startLoginActivity();
                break;

            case 2002:
                showToastTips("用户取消授权，请重试");
                logout("");
                startLoginActivity();
                break;
            case 2003:
                showToastTips("用户拒绝了授权，请重试");
                logout("");
                startLoginActivity();
                break;
            case 2004:
                showToastTips("微信登录失败，请重试");
                logout("");
                startLoginActivity();
                break;

            case 3100:
                showToastTips("您尚未登录或者之前的登录已过期，请重试");
                logout("");
                startLoginActivity();
                break;

            case 3104:
                showToastTips("免登录校验失败，请重启重试");
                logout("");
                startLoginActivity();
                break;

            case 3103:
                showToastTips("您的账号没有进行实名认证，请完成实名认证后重试");
                logout("");
                break;
            case 3101:
                showToastTips("您的账号没有进行实名认证，请实名认证后重试");
                logout("");
                break;

            case 3105:
                showToastTips("您已退出登录，请重新登录");
                logout("");
                break;

            default:
                logout("");
                break;
        }
    }

    /**
     * 社交关系链回调接口
     */
    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        // Relation results are only printed; nothing is forwarded to the game.
        System.out.println("不知道回调的什么OnRelationNotify");
    }
    
	public void showToastTips(String tips)
	{
		// Uses the long toast duration, unlike the static show helper.
		Toast.makeText(_context, tips, Toast.LENGTH_LONG).show();
	}

/**
 * 异账号提示处理
 */	
public void showDiffLogin() {
    // The dialog is built and shown inside runOnUiThread. The positive button keeps the local
    // account with switchUser(false), and the neutral button takes the account from the wakeup
    // with switchUser(true). If the switch returns false, the user is logged out.
    _context.runOnUiThread(new Runnable() {
        @Override
        public void run() {
        	AlertDialog.Builder builder = new AlertDialog.Builder(_context);
            builder.setTitle("异账号提示");
            builder.setMessage("你当前拉起的账号与你本地的账号不一致，请选择使用哪个账号登陆：");

            builder.setPositiveButton("本地账号", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	showToastTips("选择使用本地账号");
                    boolean ret = YSDKApi.switchUser(false);
                    if(!ret)
                    	logout("");
                    
                }
            });

            builder.setNeutralButton("拉起账号", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                	showToastTips("选择使用拉起账号");
                	
                    boolean ret = YSDKApi.switchUser(true);
                    if(!ret)
                    	logout("");
                }
            });
            builder.show();
		}  
    });   

}

/**
 * 唤醒回调接口
 */    
@Override
public void OnWakeupNotify(WakeupRet ret) {
	Log.d("YSDKApi", "OnWakeupNotify");
    Log.d("YSDKApi", "called");
    Log.d("YSDKApi", "flag:"+ret.flag);
	Log.d("YSDKApi", "msg:"+ret.msg);
	Log.d("YSDKApi", "platform:"+ret.platform);
	// Flag 3302 is ignored and 3303 asks the user which account to keep; every other flag, 3301
	// included, logs out.
	if(3302 != ret.flag){
		if(ret.flag == 3303){
			Log.d("OnWakeupNotify", "diff account");
			showDiffLogin();
		}
		else if(ret.flag == 3301){
			Log.d("OnWakeupNotify", "need login");
			logout("");
		} else {
			Log.d("OnWakeupNotify", "logout");
			logout("");
		}
	}	
}


	/** 获取用户所选游戏平台类型 */
	public ePlatform getYYBPlatform() {
		// Re-reads the login record; only flag 0 yields a platform, mapped through
		// ePlatform.getEnum, and anything else gives None.
		UserLoginRet loginRet = new UserLoginRet();
		YSDKApi.getLoginRecord(loginRet);
		if (0 == loginRet.flag) {// 登陆成功。
			return ePlatform.getEnum(loginRet.platform);
		} else {
			return ePlatform.None;
		}
	}

/** 防沉迷窗口关闭监听 */
@Override
public void onWindowClose() {
	// Only shows a toast; no logout or new login starts here.
	showToastTips("请重新登录游戏");
}


/** 登录限制通知 */
@Override
public void onLoginLimitNotify(AntiAddictRet ret) {
	// Login-limit and time-limit notices share executeInstruction; a notice with a non-zero ret is
	// dropped silently.
	if (ret.ret == 0) {
		executeInstruction(ret);
	}
}

/** 游戏时长提醒通知 */
@Override
public void onTimeLimitNotify(AntiAddictRet ret) {
	if (ret.ret == 0) {
		executeInstruction(ret);
	}
}

/** 变更防沉迷通知状态 */
private void changeExecuteState(boolean executeState) {
	// Called from the dialog and popup buttons so the next instruction can be shown.
	mAntiAddictExecuteState = executeState;
}

/** 执行防沉迷通知指令 */
public void executeInstruction(final AntiAddictRet ret){
	// modal is copied to a final local so the button listeners created below can read it.
	final int modal = ret.modal;
	// Type 1 shows a plain dialog, type 2 a dialog whose button logs out when modal is 1, and type
	// 3 a web popup; other types are ignored. Each shown instruction is reported through
	// YSDKApi.reportAntiAddictExecute with the current time. One that arrives while another is on
	// screen is neither shown nor reported.
	switch (ret.type) {
	case 1:
		// 游戏内参照弹窗执行指令
		if (!mAntiAddictExecuteState) {
			// 通知有效时，变更当前状态
			mAntiAddictExecuteState = true;
			AlertDialog.Builder antiDialog = new AlertDialog.Builder(_context);
			antiDialog.setTitle(ret.title);
			antiDialog.setMessage(ret.content);

			antiDialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					changeExecuteState(false);
				}
			});

			// Not cancelable, so the button is the only way to close the dialog and the only thing
			// that clears the busy flag.
			antiDialog.setCancelable(false);
			antiDialog.show();
			
			YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
		}
		break;
	case 2:
		// 游戏内参照弹窗执行指令
		if (!mAntiAddictExecuteState) {
			// 通知有效时，变更当前状态
			mAntiAddictExecuteState = true;
			AlertDialog.Builder antiDialog_withBtn = new AlertDialog.Builder(_context);
			antiDialog_withBtn.setTitle(ret.title);
			antiDialog_withBtn.setMessage(ret.content);

			antiDialog_withBtn.setPositiveButton("知道了",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With modal 1, acknowledging the notice also logs the user out.
							if (modal == 1){
								logout("");
							}
							changeExecuteState(false);
						}
					});

			antiDialog_withBtn.setCancelable(false);
			antiDialog_withBtn.show();
			YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
		}
		break;
	case 3:
		// 游戏内web弹窗执行指令
		if (!mAntiAddictExecuteState) {
			mAntiAddictExecuteState = true;
			// 通知有效时，变更当前状态
			View view = View.inflate(_context, R.layout.pop_window_web_layout, null);
			WebView webview = view.findViewById(R.id.pop_window_webview);
			Button closeBtn = view.findViewById(R.id.pop_window_close);
			
			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new WebViewClient());
			webview.loadUrl(ret.url);
			
			// Fixed at 1000 by 1000 pixels; outside touches don't dismiss it, so closing always
			// goes through closeBtn, which resets the flag.
			final PopupWindow popWindow = new PopupWindow(view, 1000, 1000);
			popWindow.setTouchable(true);
			popWindow.setOutsideTouchable(false);
			popWindow.setBackgroundDrawable(new BitmapDrawable());

			closeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (modal == 1){
						logout("");
					}
					popWindow.dismiss();					
					changeExecuteState(false);
				}
			});
			
			// Shown centred on screen and then reported.
			popWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
			YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
		}
		break;
	default:// 其他类型不做处理
		break;
	}
}
}
