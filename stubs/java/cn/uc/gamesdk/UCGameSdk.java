/* Stand-in for the channel SDK (not available here): written from BELSANO's calls, see README.
 * Its login, pay and exit screens are played, not shown: billing answers unpaid. */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.UUID;

public class UCGameSdk {
    private static final UCGameSdk sDefault = new UCGameSdk();
    private static final String[] PAY_FIELDS = {"amount", "cpOrderId", "accountId", "callbackInfo", "signType", "sign"};

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /** The player's channel account, the same for this install. */
    private final String mAccountId = "uc" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    private SDKEventReceiver mReceiver;
    private boolean mInited;
    private SDKParams mRoleData;
    private SDKParams mPayParams;

    public static UCGameSdk defaultSdk() {
        return sDefault;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceiver = receiver;
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        check(activity);
        mInited = params.get("gameParams") != null;
        send(mInited ? 1 : 2, mInited ? null : "gameParams missing");
    }

    /** Plays the channel's login screen: the account signs in with a new sid. */
    public void login(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        send(4, mAccountId + "." + UUID.randomUUID());
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        mRoleData = params;
    }

    public SDKParams getRoleData() {
        return mRoleData;
    }

    /** Opens the pay screen, which the player closes unpaid. */
    public void pay(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        for (String field : PAY_FIELDS) {
            if (params.get(field) == null || params.get(field).toString().isEmpty()) {
                throw new IllegalArgumentException(field + " missing");
            }
        }
        mPayParams = params;
        OrderInfo order = new OrderInfo(params.get("cpOrderId").toString(), params.get("amount").toString());
        send(7, order);
        send(8, order);
    }

    public SDKParams getPayParams() {
        return mPayParams;
    }

    /** Asks the player to confirm: 15 on confirm, 16 on cancel. */
    public void exit(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        checkInited(activity);
        new AlertDialog.Builder(activity).setMessage("退出游戏？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(15, "exit");
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(16, "cancel");
                    }
                }).show();
    }

    /** Plays the player logging out in the channel's account centre: 13, or 14 when that fails. */
    public void logoutInAccountCentre(boolean succeeded) {
        send(succeeded ? 13 : 14, null);
    }

    private void check(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
    }

    private void checkInited(Activity activity) throws AliNotInitException, AliLackActivityException {
        check(activity);
        if (!mInited) {
            throw new AliNotInitException();
        }
    }

    /** Calls the receiver's @Subscribe(event) methods on the main thread. */
    private void send(final int event, final Object data) {
        final SDKEventReceiver receiver = mReceiver;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Method method : receiver.getClass().getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    method.setAccessible(true);
                    try {
                        if (method.getParameterTypes().length == 0) {
                            method.invoke(receiver);
                        } else {
                            method.invoke(receiver, data);
                        }
                    } catch (ReflectiveOperationException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        });
    }
}
