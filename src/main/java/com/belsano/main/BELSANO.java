/*
 * Connects the game's BELSANOInterface calls to the UCGameSdk channel SDK, with NB's before and
 * after hooks wrapping each step. init runs NB.initBefore; on code 102 it registers the event
 * receiver and starts channel init, and the receiver's event 1 handler calls initFinish, which
 * runs NB.initAfter. login waits until init has succeeded, runs NB.loginBefore and opens channel
 * login, and the receiver's event 4 handler sends the sid to loginFinish for NB verification. pay
 * gets an order from NB, fetches a signature from the server, then opens channel payment. Every
 * outcome goes to the static listener that registerListener stores, so that listener must be set
 * before any channel event arrives.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.belsano.XXPermissions.OnPermission;
import com.belsano.XXPermissions.XXPermissions;
import com.belsano.helper.EventType;
import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.BELSANOInterface;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.securepreferences.SecurePreferences;
import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.helper.utils.MD5Util;
import com.belsano.helper.utils.NBUtils;
import com.belsano.ui.dialog.PromptDialog;
import com.belsano.ui.toast.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is created, through getInstance. The listener and the Activity are static
 * fields, so the receiver's handlers and every later call share them.
 */
@SuppressWarnings("unused")
public class BELSANO implements BELSANOInterface {
    private final static String TAG = "BELSANO";
    /**
     * The game's listener, replaced on each init that is not a repeat. Every callback path calls
     * onResult on it, so it must be set by init before any SDK event fires.
     */
    private static NBResult sGameNBResult;
    /**
     * The Activity cast from the context given to init. A non-Activity context makes
     * registerListener fail with ClassCastException.
     */
    private static Activity sContext;

    /**
     * Set only in initFinish after NB.initAfter returns 100. login checks it to decide whether to
     * run now or defer.
     */
    private boolean isInitSuccess = false;

    /**
     * Set when login arrives before init has finished, so that initFinish starts the login once
     * init succeeds.
     */
    private boolean isRunLogin = false;

    /**
     * The accountId parsed from the "extra" JSON that loginAfter returns. pay sends it both as a
     * parameter and inside the signed string, so it stays null until a login succeeds.
     */
    private String mUcAccountID;

    /**
     * Both logout event handlers send this map. Nothing in this class adds entries to it, so those
     * reports carry an empty map.
     */
    private Map<String, String> mLogoutResult = new HashMap<>();

    private Context context;

    private SDKEventReceiver receiver = new SDKEventReceiver() {
        /**
         * 监听初始化结果事件
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
            NBUtils.log(TAG, "阿里初始化成功");
            // Channel init has succeeded, so init continues through NB.initAfter, which sends the
            // final 100 or 101 to the game.
            initFinish();
        }

        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            NBUtils.log(TAG, "阿里初始化失败:" + data);
            // A channel init failure reaches the game as 101 with the default map, the same code
            // that an NB.initBefore failure gives.
            sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);
        }

        /**
         * 监听登录结果事件
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            NBUtils.log(TAG, "阿里登录成功");

            // NB's server check needs the channel session id together with the configured game id.
            Map<String, String> pf_params = new HashMap<>();
            pf_params.put("sid", sid);
            pf_params.put("pf_gameid", String.valueOf(ConstSDK.GAME_ID));

            loginFinish(pf_params);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String data) {
            NBUtils.log(TAG, "阿里登录失败:" + data);
            sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
        }

        /**
         * 监听创单完成事件
         */
        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo data) {
            NBUtils.log(TAG, "阿里订单创建成功:" + data.toString());
        }

        /**
         * 监听支付取消事件
         */
        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo data) {
            NBUtils.log(TAG, "阿里支付界面关闭:" + data.toString());
        }

        //注销成功
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            // Channel logout clears NB's login state first, then reports 400 with the shared
            // logout map.
            NB.getInstance().logout();
            sGameNBResult.onResult(400, mLogoutResult);
        }

        //注销失败
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            sGameNBResult.onResult(201, mLogoutResult);
        }

        //退出游戏确认
        @Subscribe(event = 15)
        private void onExit(String data) {
            // Exit is confirmed: NB.exit runs before the game receives 500.
            NB.getInstance().exit();
            sGameNBResult.onResult(500, NBResult.DEFAULT_RESULT);
        }

        //退出游戏取消
        @Subscribe(event = 16)
        private void onExitCanceled(String data) {
        }
    };

    private static BELSANO sInstance = null;

    private BELSANO() {
    }

    public static BELSANO getInstance() {
        // The class lock makes concurrent first calls create just one instance.
        synchronized (BELSANO.class) {
            if (sInstance == null) {
                sInstance = new BELSANO();
            }
            return sInstance;
        }
    }

    /**
     * init calls this on every call that is not a repeat, so the stored Activity and listener are
     * those from the latest init.
     */
    @Override
    public void registerListener(Context context, NBResult result) {
        // 初始化对象
        sContext = (Activity) context;
        sGameNBResult = result;
        this.context = context;
    }

    @Override
    public void init(Context context, NBResult result) {
        Log.d(TAG, "初始化ing");
        // On a repeat init the stored listener and receiver are left as they are. Only the result
        // passed here gets 100 with the pfid.
        if (NB.getInstance().isInitEnd()) {//重复调用初始化时做拦截并返回成功
            NBUtils.log(TAG, "!!!重复初始化!!!");
            Map<String, String> initResult = new HashMap<>();
            initResult.put("pfid", NB.getInstance().getPFid());
            result.onResult(100, initResult);
            return;
        }
        registerListener(context, result);

        // NB's preparation step runs first. Code 102 moves on to channel init, and any other code
        // goes to the game as 101 with NB's map.
        NB.getInstance().initBefore(sContext, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> nbResult) {
                switch (nbResultCode) {
                    case 102:
                        initPFSDK();
                        break;
                    default:
                        sGameNBResult.onResult(101, nbResult);
                        break;
                }
            }
        });
    }

    /**
     * Starts channel init. Its outcome comes back through the receiver's event 1 and 2 handlers,
     * not from this method.
     */
    private void initPFSDK() {
        Log.d(TAG, "开始初始化渠道SDK");
        statisticsInit();//初始化渠道SDK

        // Registration has to come before initSdk, or the receiver would miss the init result
        // events.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

        ParamInfo gameParamInfo = new ParamInfo();
        gameParamInfo.setGameId(ConstSDK.GAME_ID);
        // Only ORIENTATION_LANDSCAPE selects LANDSCAPE. Portrait, undefined and any other value
        // all select PORTRAIT.
        gameParamInfo.setOrientation(sContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);

        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gameParamInfo);
        sdkParams.put("game_had_request_permission", false);

        try {
            UCGameSdk.defaultSdk().initSdk(sContext, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs NB's post-init step after the channel reports success. A 100 from NB is passed on with
     * the pfid, and any other code becomes 101.
     */
    private void initFinish() {
        NB.getInstance().initAfter(new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> nbResult) {
                if (nbResultCode == 100) {//初始化成功时
                    Map<String, String> result = new HashMap<>();
                    result.put("pfid", NB.getInstance().getPFid());
                    sGameNBResult.onResult(100, result);
                    Log.d(TAG, "初始化成功,版本号为：4.2.6(" + NB.getInstance().getPFid() + ")");
                    // The flag is set after the game is told. A login called inside the game's 100
                    // callback therefore still sees false and sets isRunLogin, and the check below
                    // then starts that login.
                    isInitSuccess = true;

                    if (isRunLogin) {
                        login();//初始化成功后，登录
                    }
                } else {
                    Log.d(TAG, "初始化失败，版本号为：4.2.6(" + NB.getInstance().getPFid() + "/" + nbResultCode + ")");
                    sGameNBResult.onResult(101, NBResult.DEFAULT_RESULT);
                }
            }
        });
    }

    //登录
    @Override
    public void login() {
        Log.d(TAG, "登录ing");
        // On a repeat login the game sees a toast and receives 200 with the current uid and token,
        // and the channel SDK is not called.
        if (NB.getInstance().isLogined()) {//重复调用登录时做拦截并返回成功
            ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_logined")));
            Map<String, String> result = new HashMap<>();
            result.put("pfUid", NB.getInstance().getPFUid());
            result.put("pfToken", NB.getInstance().getNBToken());
            sGameNBResult.onResult(200, result);
            return;
        }
        // Before init has succeeded the call is only recorded, and initFinish starts it later. The
        // game gets no result now.
        if (!isInitSuccess) {
            Log.d(TAG, "初始化未完成，等待初始化成功后再登录，等待中。。。");

            isRunLogin = true;
            return;
        }
        // NB's pre-login step runs first. Only 202 opens channel login, and any other code is
        // reported as 201.
        NB.getInstance().loginBefore(new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> nbResult) {
                switch (nbResultCode) {
                    case 202:
                        loginPF();
                        break;
                    default:
                        sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
                        break;
                }
            }
        });
    }

    //登录：调起渠道SDK登录
    private void loginPF() {
        Log.d(TAG, "渠道SDK登录ing");
        try {
            // Login is called with null params. The result arrives through receiver events 4 and
            // 5.
            UCGameSdk.defaultSdk().login(sContext, null);
        } catch (AliNotInitException | AliLackActivityException e) {
        }
    }

    //登录：获取渠道登录信息后，服务器SDK验证，返回SDK账号
    private void loginFinish(Map<String, String> pf_params) {
        Log.d(TAG, "loginFinish 登录中...");
        // NB checks the channel sid with the server. A 200 passes NB's uid and token to the game
        // as pfUid and pfToken, and any other code becomes 201.
        NB.getInstance().loginAfter(pf_params, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> nbResult) {
                if (nbResultCode == 200) {
                    statisticsLogin();//登录成功上报
                    Map<String, String> result = new HashMap<>();
                    result.put("pfUid", nbResult.get("uid"));
                    result.put("pfToken", nbResult.get("token"));
                    sGameNBResult.onResult(200, result);
                    Log.d(TAG, "登录成功(*^▽^*)");

                    try {
                        // The accountId is parsed after the game has already been told of success.
                        // A JSON error is only printed, so the login still counts and mUcAccountID
                        // keeps its earlier value.
                        final JSONObject sidInfo = new JSONObject(nbResult.get("extra"));
                        mUcAccountID = sidInfo.optString("accountId");
                        NBUtils.log(TAG, "mUcAccountID:" + mUcAccountID);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "loginFinish 登录失败o(╥﹏╥)o");
                    sGameNBResult.onResult(201, NBResult.DEFAULT_RESULT);
                }
            }
        });
    }

    @Override
    public void logout() {
        Log.d(TAG, "注销帐号");
        // Uid and token are read before NB.logout runs, so the 400 report carries the values from
        // before logout. The channel SDK's logout is not called here.
        Map<String, String> result = new HashMap<>();
        result.put("pfUid", NB.getInstance().getPFUid());
        result.put("pfToken", NB.getInstance().getNBToken());
        NB.getInstance().logout();
        sGameNBResult.onResult(400, result);
    }

    @Override
    public void switchAccount() {
        Log.d(TAG, "切换帐号");
        // The game receives 400 first. login then goes through the full NB login flow, or through
        // the repeat-login guard if NB still counts the user as logged in.
        logout();
        login();

    }

    @Override
    public void submitServerAndRole(NBServerRoleSubmitTypes type, Map<String, String> params) {
        NBUtils.log(TAG, "submitServerAndRole:" + type + "," + params.toString());
        // The order matters: toDataChannel reads the server and role values back from NB's
        // getters, so NB must store them first.
        NB.getInstance().submitServerAndRole(type, params);//提交数据到兔游戏SDK
        toDataChannel(type);//提交数据到渠道
    }

    //用于没有提交类型，直接给全数据的渠道
    public void submitServerAndRole(Map<String, String> params) {
        NBUtils.log(TAG, "submitServerAndRole:" + params.toString());
        // Treated as ENTER_GAME for NB. The null type passed on is not read by toDataChannel.
        NB.getInstance().submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, params);
        toDataChannel(null);//提交数据到渠道
    }

    //提交数据到渠道
    private void toDataChannel(NBServerRoleSubmitTypes type) {
        String serverId = NB.getInstance().getServerId();//区服ID
        String serverName = NB.getInstance().getServerName();//区服名
        String roleId = NB.getInstance().getRoleId();//角色ID
        String roleName = NB.getInstance().getRoleName();//角色名
        String roleLevel = NB.getInstance().getRoleLevel();//角色等级
        String createTime = NB.getInstance().getRoleCreateTime();//游戏角色创建时间

        // The statistics hook gets the values before the completeness check, so it also runs with
        // partial data.
        statisticsData(roleName, roleLevel, serverName);//数据上报

        // If any one of the six values is empty, nothing goes to the channel. For example, a role
        // with no creation time yet is only reported to NB.
        if (serverId.equals("") || serverName.equals("") || roleId.equals("") || roleName.equals("") || roleLevel.equals("") || createTime.equals("")) {
            return;
        }

        SDKParams roleParams = new SDKParams();
        roleParams.put("roleId", roleId);//角色Id
        roleParams.put("roleName", roleName);//角色名
        roleParams.put("roleLevel", roleLevel);//角色等级
        roleParams.put("roleCTime", createTime);//角色建立时间
        roleParams.put("zoneId", serverId);//游戏区服ID
        roleParams.put("zoneName", serverName);//游戏区服名
        try {
            // Any failure from submitRoleData is printed and never reaches the game.
            UCGameSdk.defaultSdk().submitRoleData(sContext, roleParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(final NBPayInfo payInfo) {
        Log.d(TAG, "支付ing [若无法唤出支付，请检查数据接口是否调用]");
        NBUtils.log(TAG, "支付:" + payInfo.toString());
        // When not logged in the game sees only a toast, and no pay result is reported.
        if (!NB.getInstance().isLogined()) {//登录状态不正常时做拦截
            ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_login")));
            NBUtils.log(TAG, "!!!支付:请先登录帐号!!!");
            return;
        }
        // A nonzero TEST_AMOUNT_CP replaces the amount of every order before NB creates it.
        if (ConstSDK.TEST_AMOUNT_CP != 0) {
            payInfo.setOrderAmount(ConstSDK.TEST_AMOUNT_CP);
        }
        // While another payment is in progress the call is dropped with a toast and no result.
        if (NB.getInstance().isPaying()) {//重复请求支付接口时做拦截
            ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_paying")));
            NBUtils.log(TAG, "!!!支付:支付正在进行!!!");
            return;
        }

        NB.getInstance().pay(payInfo, new NBResult() {
            @Override
            public void onResult(int nbResultCode, Map<String, String> nbResult) {
                // These three values are read for every result code, although only the 302 and 304
                // branches use them.
                String sdkOrderId = nbResult.get("sdkOrderId");
                String sdkGoodsId = nbResult.get("sdkGoodsId");
                String sdkOrderAmount = nbResult.get("sdkOrderAmount");

                Map<String, String> result = new HashMap<>();
                // Every pay report sent to the game carries only the game's own order id.
                result.put("cpOrderId", payInfo.getCpOrderId());
                // 302 opens channel payment and reports 301 here only when the sign or the channel's
                // pay call fails. 304 is the only branch that reports 300. 303 and any other code
                // report 301.
                switch (nbResultCode) {
                    case 302://申请成功，验证支付中
                        // 订单金额以分为单位，换算为元
                        float amount = Integer.parseInt(sdkOrderAmount) / 100f;
                        // In debug mode the amount sent to the channel is fixed at 0.01, whatever
                        // the order amount.
                        if (ConstNB.IS_DEBUG_MODEL) {
                            amount = 0.01f;
                        }

                        final SDKParams sdkParams = new SDKParams();
                        sdkParams.put("amount", String.format("%.2f", amount));//支付金额（单位：元，最小0.01）
                        sdkParams.put("cpOrderId", sdkOrderId);//支付订单号
                        sdkParams.put("accountId", mUcAccountID);//使用登录成功后回调获取的accountId值
                        sdkParams.put("signType", "MD5");//签名模式
                        // The NB order id is sent both as the channel order id and as the
                        // pass-through data, and the signed string below uses it for both.
                        sdkParams.put("callbackInfo", sdkOrderId);//透传信息。

                        //签名服务
                        Map<String, String> params = new HashMap<>();
                        // The signed string lists the keys in alphabetical order as key=value
                        // pairs with no separator, for example
                        // accountId=abcamount=6.50callbackInfo=88cpOrderId=88. It uses the same
                        // format call and ids as sdkParams, so the signature matches the values
                        // actually sent.
                        params.put("uctoken", "accountId=" + mUcAccountID + "amount=" + String.format("%.2f", amount) + "callbackInfo=" + sdkOrderId + "cpOrderId=" + sdkOrderId);

                        // The server signs the string and returns the signature as data.ucsign. A
                        // failed request is reported as 301.
                        NBHTTP.getInstance().post(ConstNB.API_HOST + "/pf/uc/get-sign2", NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                try {
                                    // The data value may be a JSON string or an object, and
                                    // toString followed by a re-parse handles both. A missing data
                                    // or ucsign key throws JSONException, which is reported as 301
                                    // below.
                                    JSONObject app_data_json = new JSONObject(data.get("data").toString());
                                    sdkParams.put("sign", app_data_json.get("ucsign").toString());//验证签名

                                    //唤起渠道
                                    try {
                                        // A successful pay call sends nothing to the game from
                                        // here. The handlers for events 7 and 8 only log.
                                        UCGameSdk.defaultSdk().pay(sContext, sdkParams);
                                    } catch (IllegalArgumentException e) {
                                        NBUtils.log(TAG, "传入参数错误异常处理");
                                        sGameNBResult.onResult(301, result);
                                    } catch (AliNotInitException e) {
                                        NBUtils.log(TAG, "未初始化或正在初始化时，异常处理");
                                        sGameNBResult.onResult(301, result);
                                    } catch (AliLackActivityException e) {
                                        NBUtils.log(TAG, "activity为空，异常处理");
                                        sGameNBResult.onResult(301, result);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    sGameNBResult.onResult(301, result);
                                }
                            }

                            @SuppressWarnings("NullableProblems")
                            @Override
                            public void onFailed(JSONObject data) {
                                NBUtils.log(TAG, "支付验签失败:" + data.toString());
                                sGameNBResult.onResult(301, result);
                            }
                        });
                        break;
                    case 304://申请成功
                        // Only 304 reports 300. The statistics hook runs after the game has been
                        // told.
                        NBUtils.log(TAG, "支付成功:" + result.get("cpOrderId"));
                        sGameNBResult.onResult(300, result);
                        statisticsPay(payInfo, sdkOrderAmount, sdkGoodsId, sdkOrderId);
                        break;
                    case 303://申请失败
                        // 303 also shows a toast before reporting 301.
                        ToastUtil.showShortToastCenter(sContext.getString(GetResourceIDUtils.getResourceId(sContext, "string", "nb_toast_pay_order_failed")));
                        sGameNBResult.onResult(301, result);
                        break;
                    default:
                        sGameNBResult.onResult(301, result);
                        break;
                }

            }
        });
    }

    /**
     * Builds an MD5 signature. Entries are sorted by key, sign, signType and null values are
     * skipped, and each key=value is appended with no separator. The key is appended at the end,
     * every '&' is removed, and the lowercase hex digest is returned. For example {b=2, a=1,
     * sign=x} with key K hashes "a=1b=2K".
     */
    private static String sign(Map<String, String> map, String key) {
        TreeMap<String, String> sortMap = new TreeMap<>(map);
        StringBuilder signSrcBuilder = new StringBuilder(1024);
        for (Map.Entry<String, String> entry : sortMap.entrySet()) {
            if (!"sign".equals(entry.getKey()) && !"signType".equals(entry.getKey())) {
                if (entry.getValue() != null) {
                    signSrcBuilder.append(entry.getKey());
                    signSrcBuilder.append("=");
                    signSrcBuilder.append(entry.getValue());
                }
            }
        }
        signSrcBuilder.append(key);
        String signStr = signSrcBuilder.toString().replaceAll("&", "");
        return MD5Util.md5(signStr).toLowerCase();
    }

    @Override
    public boolean isExitGame() {
        // Always true.
        return true;
    }

    @Override
    public void exit() {
        Log.d(TAG, "退出游戏");
        try {
            // The exit result arrives through receiver events 15 and 16. Only 15 reports to the
            // game.
            UCGameSdk.defaultSdk().exit(sContext, null);
        } catch (AliNotInitException e) {
            NBUtils.log(TAG, "未初始化或正在初始化时调用此接口将抛出此异常");
            e.printStackTrace();
        } catch (AliLackActivityException e) {
            NBUtils.log(TAG, "activity为空，异常处理");
            e.printStackTrace();
        }
    }

    /**
     * Each Activity lifecycle method from here down forwards to NB. onPause and onResume also run
     * the statistics hooks after NB.
     */
    @Override
    public void onStart() {
        NB.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        NB.getInstance().onRestart();
    }

    @Override
    public void onPause() {
        NB.getInstance().onPause();
        statisticsOnPause();//数据上报
    }

    @Override
    public void onResume() {
        NB.getInstance().onResume();
        statisticsOnResume();//数据上报
    }

    @Override
    public void onStop() {
        NB.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        NB.getInstance().onDestroy();
    }

    @Override
    public void finish() {
        NB.getInstance().finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        NB.getInstance().onNewIntent(intent);
    }

    @Override
    public void onAttachedToWindow() {
        NB.getInstance().onAttachedToWindow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        NB.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        NB.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        NB.getInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        NB.getInstance().onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        NB.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 广告上报
     */
    @Override
    public void adRecord(EventType eventType, String scene_id, String ecpm) {
        //兔广告上报
        NB.getInstance().adRecord(eventType.getEventType(), scene_id, ecpm);
    }

    /*
     以下为渠道上报设置
     */

    /**
     * 渠道初始化设置，一般用于第三方渠道
     */
    private void statisticsInit() {

    }

    /**
     * 登录成功的上报设置
     */
    private void statisticsLogin() {

    }

    /**
     * 角色数据的上报设置
     *
     * @param gameRole 角色名
     * @param roleLevel 角色等级
     * @param zoneName 区服名
     */
    private void statisticsData(String gameRole, String roleLevel, String zoneName) {

    }

    /**
     * 支付成功的数据上报
     */
    private void statisticsPay(NBPayInfo payInfo, String sdkOrderAmount, String sdkGoodsId, String sdkOrderId) {

    }

    /**
     * 在 Activity onResume 中调用
     */
    private void statisticsOnResume() {

    }

    /**
     * 在 Activity onPause 中调用
     */
    private void statisticsOnPause() {

    }

    /**
     * Every path ends in exactly one onPermissionRequestFinished call: the config switch,
     * permissions already granted, the daily limit, rejecting, or any result of the request.
     */
    private void requestPermission(Activity context, final PermissionCallback callback, final String... permission) {
        if (!ConstSDK.IS_OPEN_PERMISSION) {
            callback.onPermissionRequestFinished();//跳过权限申请
            return;
        }
        if (XXPermissions.hasPermission(context, permission)) {//判断是否已有权限
            callback.onPermissionRequestFinished();//已有权限时，继续初始化
            return;
        }
        String permissionSizeKey = "nb_requestPermission_sp_key";

        // Today's value is saved before the comparison. A second call on the same day reads that
        // value back, finds now_day <= old_day, and skips the dialog.
        int now_day = Integer.valueOf(NBUtils.currentTimeStampFormatDay_());
        SecurePreferences mSecurePreferences = new SecurePreferences(BELSANO.sContext, permissionSizeKey);
        int old_day = mSecurePreferences.getInt(permissionSizeKey, 20220901);
        mSecurePreferences.edit().putInt(permissionSizeKey, now_day).commit();
        if (now_day <= old_day) {
            callback.onPermissionRequestFinished();//当天权限继续不再申请
            return;
        }

        // The dialog only decides whether to ask. Rejecting goes on at once, and authorizing goes
        // on once the permission request returns.
        PromptDialog dialog = new PromptDialog(BELSANO.sContext);
        dialog
                .setTitleText(BELSANO.sContext.getString(GetResourceIDUtils.getResourceId(BELSANO.sContext, "string", "nb_permission_request_title")))
                .setPromptText(BELSANO.sContext.getString(GetResourceIDUtils.getResourceId(BELSANO.sContext, "string", "nb_device_info_permission")))
                .setLeftBtnText(BELSANO.sContext.getString(GetResourceIDUtils.getResourceId(BELSANO.sContext, "string", "nb_reject")))
                .setRightBtnText(BELSANO.sContext.getString(GetResourceIDUtils.getResourceId(BELSANO.sContext, "string", "nb_authorize")))
                .setDialogClickListener(new PromptDialog.onLister() {
                    @Override
                    public void leftBtnCallback() {
                        callback.onPermissionRequestFinished();//拒绝时继续初始化
                    }

                    @Override
                    public void rightBtnCallback() {
                        XXPermissions.with(BELSANO.sContext)
                                .constantRequest()//可设置被拒绝后继续申请，直到用户授权或者永久拒绝
                                .permission(permission)
                                .request(new OnPermission() {
                                    @Override
                                    public void hasPermission(List<String> granted, boolean all) {
                                        // all is false when only some permissions were granted.
                                        // The code goes on either way.
                                        if (all) {
                                            Log.d(TAG, "所有权限已获取");
                                        } else {
                                            Log.d(TAG, "部分权限申请被永久拒绝");
                                        }

                                        callback.onPermissionRequestFinished();//继续初始化
                                    }

                                    @Override
                                    public void noPermission(List<String> denied, boolean never) {
                                        // never only changes the log message. The code goes on
                                        // either way.
                                        if (never) {
                                            Log.d(TAG, "权限申请被永久拒绝，需要手动授予权限");
                                        }

                                        callback.onPermissionRequestFinished();//继续初始化
                                    }
                                });
                    }
                })//注册按钮点击回调
                .show();
    }

    /**
     * The single continuation that requestPermission calls on each of its outcomes.
     */
    private interface PermissionCallback {

        void onPermissionRequestFinished();
    }

    /**
     * 标记协议已同意，并执行初始化
     */
    public void markAgreementAsAccepted(Context context) {
        // Acceptance is recorded through NBAG before BELSANOApplication.secureInit runs.
        NBAG.getInstance().markAgreementAsAccepted(context);

        BELSANOApplication.secureInit(context);
    }

    /**
     * 展示协议
     */
    public void showAgreement(Activity context, NBAG.onLister callback) {
        NBAG.getInstance().showAgreement(context, callback);
    }

    /**
     * 获取协议地址
     *
     * @return Map
     */
    public HashMap<String, String> getAgreementUrl() {
        return NBAG.getInstance().getAgreementUrl();
    }

    /**
     * 某些渠道需要获取该版本号
     *
     * @return version
     */
    public String getSDKVersion() {
        // This string is also written by hand into initFinish's log messages, so change both
        // together.
        return "4.2.6";
    }

    /**
     * 某些渠道需要获取OAID
     *
     * @return OAID
     */
    @SuppressWarnings("unused")
    public String getOAID(Context context) {
        // Delegates to NBMsa with the given context.
        return NBMsa.getOAID(context);
    }

    /**
     * 判断是否已同意协议
     */
    @SuppressWarnings("unused")
    public boolean isAgreeAgreement(Context context) {
        return NBAG.getInstance().isAgreeAgreement(context);
    }
}
