/*
 * Exercises the game-facing SDK calls end to end. Each test drives BELSANO on a Robolectric
 * Activity, collects every NBResult answer in codes and maps in arrival order, and pumps the main
 * looper until the expected number of answers has arrived. setUp resets the static singletons and
 * the cached OAID, so each test starts the way a fresh process would. The channel SDK's recorded
 * role and pay parameters show what reached the channel.
 */
package com.belsano.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.belsano.helper.EventType;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBResult;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.helper.utils.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * The jobs a game calls through BELSANO, against the NB server stand-in that the build starts.
 */
@RunWith(RobolectricTestRunner.class)
public class BELSANOTest {
    /**
     * Answer codes in the order the game callback received them; the tests index by position, so
     * index 2 is the first answer after init and login.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final List<Map<String, String>> maps = new ArrayList<>();
    /**
     * One callback is shared by every call in a test, so codes and maps stay aligned by index.
     */
    private final NBResult game = (code, result) -> {
        codes.add(code);
        maps.add(result);
    };
    private Activity activity;
    private BELSANO sdk;

    @Before
    public void setUp() throws Exception {
        // Static state lives on from one test to the next: each starts as a new process would.
        Object[][] fields = {{BELSANO.class, "sInstance", null}, {BELSANO.class, "sContext", null},
                {NB.class, "sInstance", null}, {NBMsa.class, "sOAID", ""}};
        // Each row names a class, a static field and the value to restore; the OAID goes back to
        // an empty string rather than null.
        for (Object[] field : fields) {
            java.lang.reflect.Field reset = ((Class<?>) field[0]).getDeclaredField((String) field[1]);
            // setAccessible lets the private static fields be written.
            reset.setAccessible(true);
            reset.set(null, field[2]);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = BELSANO.getInstance();
    }

    private void await(Callable<Boolean> done) throws Exception {
        // Polls every 10 ms for up to ten seconds and runs the main looper each round, so answers
        // posted by request threads are delivered; the assertion fails the test on timeout.
        for (long end = System.currentTimeMillis() + 10000; !done.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void awaitCodes(final int count) throws Exception {
        await(() -> codes.size() >= count);
    }

    /**
     * Brings a test to the logged-in state: the init answer comes first, then login, whose answer
     * must be 200 as the second entry.
     */
    private void loggedIn() throws Exception {
        sdk.init(activity, game);
        awaitCodes(1);
        sdk.login();
        awaitCodes(2);
        assertEquals(200, (int) codes.get(1));
    }

    private NBPayInfo order(String cpOrderId, int amount) {
        NBPayInfo payInfo = new NBPayInfo();
        payInfo.setCpOrderId(cpOrderId);
        payInfo.setOrderAmount(amount);
        payInfo.setGoodsId("7");
        payInfo.setGoodsName("60钻石");
        return payInfo;
    }

    private Map<String, String> role(String createTime) {
        Map<String, String> role = new HashMap<>();
        role.put("serverId", "1");
        role.put("serverName", "一区");
        role.put("roleId", "r1");
        role.put("roleName", "勇者");
        role.put("roleLevel", "3");
        role.put("roleCreateTime", createTime);
        return role;
    }

    private void awaitPayParams(final SDKParams before) throws Exception {
        // Compares by identity, so any new parameter object from the channel counts as a change.
        await(() -> UCGameSdk.defaultSdk().getPayParams() != before);
    }

    @Test
    public void initAnswers100WithPfid() throws Exception {
        sdk.init(activity, game);
        awaitCodes(1);
        // Init answers 100, and its map carries the pfid that NB sends.
        assertEquals(100, (int) codes.get(0));
        assertEquals("17", maps.get(0).get("pfid"));
    }

    @Test
    public void repeatedInitAnswersItsOwnCall() throws Exception {
        sdk.init(activity, game);
        awaitCodes(1);
        final List<String> second = new ArrayList<>();
        // The second init must answer before it returns, because second is checked without
        // waiting, and it must answer only the callback it was given.
        sdk.init(activity, (code, result) -> second.add(code + " " + result));
        assertEquals("[100 {pfid=17}]", second.toString());
        assertEquals(1, codes.size());
    }

    @Test
    public void initWithNoServerAnswers101() throws Exception {
        String host = ConstNB.API_HOST;
        // Repoints the host at an address where the request fails; the finally block restores it
        // so later tests reach the server again.
        ConstNB.API_HOST = "http://127.0.0.1:1";
        try {
            sdk.init(activity, game);
            awaitCodes(1);
        } finally {
            ConstNB.API_HOST = host;
        }
        // A failed init answers 101 and leaves isInitEnd false.
        assertEquals(101, (int) codes.get(0));
        assertFalse(NB.getInstance().isInitEnd());
    }

    @Test
    public void loginAnswers200WithTheSession() throws Exception {
        loggedIn();
        // The login map carries the session as pfUid and pfToken, matching what NB stored.
        assertEquals(NB.getInstance().getPFUid(), maps.get(1).get("pfUid"));
        assertEquals(NB.getInstance().getNBToken(), maps.get(1).get("pfToken"));
        assertFalse(maps.get(1).get("pfToken").isEmpty());
    }

    @Test
    public void loginBeforeInitEndsIsCompletedAfterIt() throws Exception {
        sdk.init(activity, game);
        // login is called before the init answer arrives; it must be held and answered with 200
        // after the 100.
        sdk.login();
        awaitCodes(2);
        assertEquals(100, (int) codes.get(0));
        assertEquals(200, (int) codes.get(1));
    }

    @Test
    public void secondLoginAnswersStoredUidWithToast() throws Exception {
        loggedIn();
        // A repeat login while already logged in answers at once with the same map and shows a
        // toast.
        sdk.login();
        assertEquals(200, (int) codes.get(2));
        assertEquals(maps.get(1), maps.get(2));
        assertEquals("已登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutAnswers400WithTheAccount() throws Exception {
        loggedIn();
        sdk.logout();
        // logout answers 400 immediately with the map from login.
        assertEquals(400, (int) codes.get(2));
        assertEquals(maps.get(1), maps.get(2));
        assertFalse(NB.getInstance().isLogined());
    }

    @Test
    public void switchAccountLogsOutThenIn() throws Exception {
        loggedIn();
        sdk.switchAccount();
        // switchAccount yields 400 and then 200; the uid stays the same while the token changes.
        awaitCodes(4);
        assertEquals(400, (int) codes.get(2));
        assertEquals(200, (int) codes.get(3));
        assertEquals(maps.get(1).get("pfUid"), maps.get(3).get("pfUid"));
        assertNotEquals(maps.get(1).get("pfToken"), maps.get(3).get("pfToken"));
    }

    @Test
    public void channelLogoutEventAnswers400() throws Exception {
        loggedIn();
        // A logout raised by the channel SDK itself must also reach the game as 400.
        UCGameSdk.defaultSdk().logoutInAccountCentre(true);
        awaitCodes(3);
        assertEquals(400, (int) codes.get(2));
        assertFalse(NB.getInstance().isLogined());
    }

    @Test
    public void submitServerAndRoleReachesTheChannel() throws Exception {
        loggedIn();
        // Role fields are renamed for the channel: serverName arrives as zoneName and
        // roleCreateTime as roleCTime.
        sdk.submitServerAndRole(NBServerRoleSubmitTypes.CREATE_ROLE, role("1700000000"));
        SDKParams roleData = UCGameSdk.defaultSdk().getRoleData();
        assertEquals("r1", roleData.get("roleId"));
        assertEquals("一区", roleData.get("zoneName"));
        assertEquals("1700000000", roleData.get("roleCTime"));
    }

    @Test
    public void channelRoleDataSkippedWhileAFieldIsEmpty() throws Exception {
        loggedIn();
        SDKParams before = UCGameSdk.defaultSdk().getRoleData();
        // With an empty roleCreateTime the channel keeps the same role-data object, while NB still
        // stores the other fields.
        sdk.submitServerAndRole(NBServerRoleSubmitTypes.ENTER_GAME, role(""));
        assertSame(before, UCGameSdk.defaultSdk().getRoleData());
        assertEquals("勇者", NB.getInstance().getRoleName());
    }

    @Test
    public void payOpensTheChannelWithTheServersSign() throws Exception {
        loggedIn();
        SDKParams before = UCGameSdk.defaultSdk().getPayParams();
        sdk.pay(order("cp-1", 600));
        // isPaying is already true when pay returns, before any answer arrives.
        assertTrue(NB.getInstance().isPaying());
        awaitPayParams(before);
        SDKParams pay = UCGameSdk.defaultSdk().getPayParams();
        // The channel receives equal cpOrderId and callbackInfo values, and the 600 fen formatted
        // as 6.00.
        String orderId = pay.get("cpOrderId").toString();
        assertEquals(orderId, pay.get("callbackInfo"));
        assertEquals("6.00", pay.get("amount"));
        String accountId = pay.get("accountId").toString();
        assertTrue(accountId.startsWith("uc"));
        // The sign key comes from the NB_CHANNEL_KEY environment variable when it is set, and
        // otherwise from a fixed test key.
        String key = System.getenv("NB_CHANNEL_KEY") == null ? "nb-stand-in-channel-key" : System.getenv("NB_CHANNEL_KEY");
        // The expected sign is the MD5 of the fields in name order, each written as name=value
        // with no separator, with the key appended at the end.
        assertEquals(MD5Util.md5("accountId=" + accountId + "amount=6.00callbackInfo=" + orderId + "cpOrderId=" + orderId + key), pay.get("sign"));
        // isPaying is false again once the channel has the parameters.
        assertFalse(NB.getInstance().isPaying());
    }

    @Test
    public void payWhileLoggedOutOrPayingStopsAtItsToast() throws Exception {
        sdk.init(activity, game);
        awaitCodes(1);
        // Paying before login stops at a toast and leaves isPaying false.
        sdk.pay(order("cp-2", 600));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertFalse(NB.getInstance().isPaying());

        sdk.login();
        awaitCodes(2);
        SDKParams before = UCGameSdk.defaultSdk().getPayParams();
        sdk.pay(order("cp-3", 600));
        // The second pay, made while the first is still in flight, is refused with a toast.
        sdk.pay(order("cp-4", 600));
        assertEquals("支付正在进行，请稍候", ShadowToast.getTextOfLatestToast());
        awaitPayParams(before);
        // Only init and login have answered: neither refused pay adds an answer, and the accepted
        // pay has not answered by the time the channel has its parameters.
        assertEquals(2, codes.size());
    }

    @Test
    public void refusedOrderAnswers301WithToast() throws Exception {
        loggedIn();
        // An amount of 0 is refused; the game gets 301, its order ID back and a toast.
        sdk.pay(order("cp-5", 0));
        awaitCodes(3);
        assertEquals(301, (int) codes.get(2));
        assertEquals("cp-5", maps.get(2).get("cpOrderId"));
        assertEquals("下单失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedSignOrChannelPayAnswers301() throws Exception {
        loggedIn();
        String host = ConstNB.API_HOST;
        sdk.pay(order("cp-6", 600));
        ConstNB.API_HOST = "http://127.0.0.1:1";// the order is placed, then the sign request fails
        try {
            awaitCodes(3);
        } finally {
            ConstNB.API_HOST = host;
        }
        // Both failure paths answer 301 with a map that holds only cpOrderId.
        assertEquals("301 {cpOrderId=cp-6}", codes.get(2) + " " + maps.get(2));

        UCGameSdk.defaultSdk().initSdk(activity, new SDKParams());// the channel's init fails: 101
        sdk.pay(order("cp-7", 600));
        awaitCodes(5);
        assertEquals("301 {cpOrderId=cp-7}", codes.get(4) + " " + maps.get(4));
    }

    @Test
    public void exitConfirmedAnswers500() throws Exception {
        loggedIn();
        // exit shows a dialog; pressing its positive button must end with 500 and no session.
        sdk.exit();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitCodes(3);
        assertEquals(500, (int) codes.get(2));
        assertFalse(NB.getInstance().isLogined());
    }

    @Test
    public void adRecordReachesTheServer() throws Exception {
        loggedIn();
        ShadowLog.clear();
        sdk.adRecord(EventType.REWARD, "scene-9", "12.5");
        // Success is read from the NBHTTP log line, which holds the URL, the fields sent and the
        // answer; code 0 in that line shows the server accepted the event.
        await(() -> ShadowLog.getLogsForTag("NBHTTP").stream().anyMatch(item -> item.msg.contains("/sdk/ad")
                && item.msg.contains("event_type=reward") && item.msg.contains("scene_id=scene-9") && item.msg.contains("\"code\":0")));
    }

    @Test
    public void agreementButtonsReachTheLister() {
        final List<String> answers = new ArrayList<>();
        NBAG.onLister lister = new NBAG.onLister() {
            public void agreeCallback() {
                answers.add("agree");
            }

            public void refuseCallback() {
                answers.add("refuse");
            }
        };
        // Positive first, then negative, so the lister must record agree and then refuse.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            sdk.showAgreement(activity, lister);
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The dialog text must contain the privacy address built from the current host.
            assertTrue(shadowOf(dialog).getMessage().toString().contains(ConstNB.API_HOST + "/agreement/privacy"));
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[agree, refuse]", answers.toString());
    }

    @Test
    public void acceptingStartsTheOaid() {
        // Before consent there is no OAID; marking acceptance through the front end must fetch
        // one.
        assertFalse(sdk.isAgreeAgreement(activity));
        assertEquals("", sdk.getOAID(activity));
        sdk.markAgreementAsAccepted(activity);
        assertTrue(sdk.isAgreeAgreement(activity));
        assertFalse(sdk.getOAID(activity).isEmpty());
    }

    @Test
    public void applicationStartRunsSecureInitOnceAccepted() {
        BELSANOApplication application = (BELSANOApplication) RuntimeEnvironment.getApplication();
        // onCreate is called by hand: the first call, before consent, leaves the OAID empty, and
        // the second, after consent, fills it.
        application.onCreate();
        assertEquals("", sdk.getOAID(activity));
        NBAG.getInstance().markAgreementAsAccepted(application);
        application.onCreate();
        assertFalse(sdk.getOAID(activity).isEmpty());
    }

    @Test
    public void agreementUrlHasBothAddresses() {
        // Each address is the current host followed by a fixed path.
        Map<String, String> url = sdk.getAgreementUrl();
        assertEquals(ConstNB.API_HOST + "/agreement/user", url.get("userAgreement"));
        assertEquals(ConstNB.API_HOST + "/agreement/privacy", url.get("privacyPolicy"));
    }
}
