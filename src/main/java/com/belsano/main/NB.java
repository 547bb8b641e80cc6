/*
 * Process-wide core that talks to the SDK server and holds the session and role data. Every server
 * call goes through post, which adds the common fields via NBHTTP and maps the JSON answer's code
 * and data object onto an NBResult on the main thread. The public methods then translate server
 * code 0 into their own answer codes. Login fills mUid and mToken, which later requests carry, and
 * logout clears them together with the role map. initBefore stores the Activity and prepares
 * toasts.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belsano.XXPermissions.XXPermissions;
import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.utils.NBUtils;
import com.belsano.ui.toast.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SDK核心：与SDK服务器（ConstNB.API_HOST）交互，保存会话与角色数据
 */
public class NB {
    private static final String TAG = "NB";
    /**
     * 本渠道包的 pfid
     */
    private static final String PF_ID = "17";
    /**
     * Only these keys are kept from a role report; any other key the game passes is dropped.
     */
    private static final String[] ROLE_KEYS = {"serverId", "serverName", "roleId", "roleName", "roleLevel", "roleCreateTime"};
    private static NB sInstance;

    /**
     * Package-visible so that NBHTTP can pass it when it reads the OAID.
     */
    Activity mActivity;
    private boolean mInitEnd;
    private boolean mPaying;
    /**
     * Empty strings, not null, mean there is no session; isLogined checks only the token.
     */
    private String mUid = "";
    private String mToken = "";
    private final Map<String, String> mRole = new HashMap<>();

    private NB() {
    }

    public static synchronized NB getInstance() {
        if (sInstance == null) {
            sInstance = new NB();
        }
        return sInstance;
    }

    /**
     * Answers 102 at once, without calling the server.
     */
    public void initBefore(Activity activity, NBResult result) {
        mActivity = activity;
        ToastUtil.init(activity);
        result.onResult(102, NBResult.DEFAULT_RESULT);
    }

    /**
     * 激活上报，成功后初始化结束
     */
    public void initAfter(final NBResult result) {
        post("/sdk/init", new HashMap<String, String>(), new NBResult() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                // A failed init also clears mInitEnd, so a later failure undoes an earlier
                // success.
                mInitEnd = code == 0;
                // Server code 0 gives 100; any other code, including -1 when there is no answer,
                // gives 101.
                result.onResult(mInitEnd ? 100 : 101, data);
            }
        });
    }

    public boolean isInitEnd() {
        return mInitEnd;
    }

    public String getPFid() {
        return PF_ID;
    }

    public boolean isLogined() {
        return !mToken.isEmpty();
    }

    public void loginBefore(NBResult result) {
        // Makes no server call: answers 202 after a successful init and 201 before it.
        result.onResult(mInitEnd ? 202 : 201, NBResult.DEFAULT_RESULT);
    }

    /**
     * 渠道登录信息交服务器验证，返回SDK账号
     */
    public void loginAfter(Map<String, String> pf_params, final NBResult result) {
        // Copied so that the common fields NBHTTP adds do not change the caller's map.
        post("/sdk/login", new HashMap<>(pf_params), new NBResult() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                if (code == 0) {
                    // Session fields are taken only from a code 0 answer; on failure the previous
                    // session stays.
                    mUid = data.get("uid");
                    mToken = data.get("token");
                }
                // Code 0 gives 200 and any other code 201; data is the answer map either way.
                result.onResult(code == 0 ? 200 : 201, data);
            }
        });
    }

    public String getPFUid() {
        return mUid;
    }

    public String getNBToken() {
        return mToken;
    }

    /**
     * Clears local state only; no server call is made.
     */
    public void logout() {
        mUid = "";
        mToken = "";
        mRole.clear();
    }

    public void exit() {
        logout();
    }

    public void submitServerAndRole(NBServerRoleSubmitTypes type, Map<String, String> params) {
        // Merges into the stored role: a key that is missing or null in params keeps its earlier
        // value, so a LEVEL_UP report can carry only roleLevel.
        for (String key : ROLE_KEYS) {
            if (params.get(key) != null) {
                mRole.put(key, params.get(key));
            }
        }
        // The request is a copy, so the type field never enters the stored role.
        Map<String, String> request = new HashMap<>(mRole);
        request.put("type", type.name());
        // No callback is given, so a failed answer is only logged.
        post("/sdk/role", request, null);
    }

    private String role(String key) {
        String value = mRole.get(key);
        // Missing keys read as an empty string, so the getters below never return null.
        return value == null ? "" : value;
    }

    public String getServerId() {
        return role("serverId");
    }

    public String getServerName() {
        return role("serverName");
    }

    public String getRoleId() {
        return role("roleId");
    }

    public String getRoleName() {
        return role("roleName");
    }

    public String getRoleLevel() {
        return role("roleLevel");
    }

    public String getRoleCreateTime() {
        return role("roleCreateTime");
    }

    public boolean isPaying() {
        return mPaying;
    }

    /**
     * 向服务器下单：302 下单成功，303 被拒绝或无应答
     */
    public void pay(NBPayInfo payInfo, final NBResult result) {
        // Set before the request and cleared in its callback, so it stays true while an order is
        // in flight.
        mPaying = true;
        Map<String, String> request = new HashMap<>();
        request.put("cpOrderId", payInfo.getCpOrderId());
        // The fen amount goes out as plain integer text, for example 600.
        request.put("orderAmount", String.valueOf(payInfo.getOrderAmount()));
        request.put("goodsId", payInfo.getGoodsId());
        request.put("goodsName", payInfo.getGoodsName());
        post("/sdk/pay", request, new NBResult() {
            @Override
            public void onResult(int code, Map<String, String> data) {
                mPaying = false;
                // Code 0 gives 302 and anything else 303; mPaying is cleared first, so the caller
                // may pay again from inside this callback.
                result.onResult(code == 0 ? 302 : 303, data);
            }
        });
    }

    public void adRecord(String eventType, String scene_id, String ecpm) {
        Map<String, String> request = new HashMap<>();
        request.put("event_type", eventType);
        request.put("scene_id", scene_id);
        request.put("ecpm", ecpm);
        // No callback is given, so the result is only logged when it fails.
        post("/sdk/ad", request, null);
    }

    /**
     * 服务器应答的 code 与 data 交给 result（可为空），无应答时 code 为 -1
     */
    private void post(final String path, Map<String, String> params, final NBResult result) {
        NBHTTP.getInstance().post(ConstNB.API_HOST + path, NBHTTP.getCommonReqParams(params), new NBHTTPResult() {
            @Override
            public void onSuccess(JSONObject data) {
                // Success and failure share the same mapping; only a failure is logged first.
                answer(data);
            }

            @Override
            public void onFailed(JSONObject data) {
                NBUtils.log(TAG, path + " 失败:" + data);
                answer(data);
            }

            private void answer(JSONObject answer) {
                if (result == null) {
                    return;
                }
                Map<String, String> data = new HashMap<>();
                // Only the data object is copied. Nested values become their JSON text through
                // optString, and a missing data object leaves the map empty.
                JSONObject json = answer.optJSONObject("data");
                if (json != null) {
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, json.optString(key));
                    }
                }
                // A missing code reads as -1, the same value NBHTTP uses for a local failure.
                result.onResult(answer.optInt("code", -1), data);
            }
        });
    }

    /**
     * The lifecycle forwards below do nothing here; only the permission result is passed on.
     */
    public void onStart() {
    }

    public void onRestart() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void finish() {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onAttachedToWindow() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onWindowFocusChanged(boolean hasFocus) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Routes the Activity's permission answer to the pending XXPermissions request, which
        // drops answers with other request codes.
        XXPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
