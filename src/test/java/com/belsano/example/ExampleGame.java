/*
 * Runs a scripted game session against the SDK front end under Robolectric: accept the agreement,
 * init, log in, report a role, pay, record an ad event, log out and exit. Answers land on the main
 * looper, so waitFor and idle pump it while the request threads work. lastCode holds the latest
 * answer code, and the waits look for it. The session prints its results instead of asserting
 * them.
 */
package com.belsano.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.uc.gamesdk.UCGameSdk;

import com.belsano.helper.EventType;
import com.belsano.helper.NBPayInfo;
import com.belsano.helper.NBServerRoleSubmitTypes;
import com.belsano.main.BELSANO;
import com.belsano.main.NBAG;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * The example: a game's part, on a plain Activity under Robolectric. mvn test -Dtest=ExampleGame
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Set by the NBResult given to init; the later waits also rely on it for the login answer.
     */
    private int lastCode;

    @Test
    public void play() throws Exception {
        final Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        final BELSANO sdk = BELSANO.getInstance();

        sdk.showAgreement(game, new NBAG.onLister() {
            @Override
            public void agreeCallback() {
                System.out.println("agreement accepted");
                sdk.markAgreementAsAccepted(game);
            }

            @Override
            public void refuseCallback() {
                System.out.println("agreement refused");
            }
        });
        // Presses agree on the dialog just shown, which calls markAgreementAsAccepted through the
        // lister.
        press(DialogInterface.BUTTON_POSITIVE);

        sdk.init(game, (code, result) -> {
            System.out.println(code + " " + result);
            lastCode = code;
        });
        // Waits for 100, the init success code, before logging in.
        waitFor(100);
        sdk.login();
        waitFor(200);

        Map<String, String> role = new HashMap<>();
        role.put("serverId", "1");
        role.put("serverName", "一区");
        role.put("roleId", "10001");
        role.put("roleName", "勇者");
        role.put("roleLevel", "1");
        role.put("roleCreateTime", "1765000000");
        sdk.submitServerAndRole(NBServerRoleSubmitTypes.CREATE_ROLE, role);

        NBPayInfo payInfo = new NBPayInfo();
        payInfo.setCpOrderId("game-order-1");
        payInfo.setOrderAmount(600);
        payInfo.setGoodsId("60");
        payInfo.setGoodsName("60钻石");
        sdk.pay(payInfo);
        // Polls until the channel SDK has pay parameters, for at most 500 rounds of about 20 ms,
        // which is roughly ten seconds.
        for (int i = 0; i < 500 && UCGameSdk.defaultSdk().getPayParams() == null; i++) {
            idle();
        }
        System.out.println("channel pay: " + UCGameSdk.defaultSdk().getPayParams());

        sdk.adRecord(EventType.SHOW, "main", "8.5");
        sdk.logout();
        sdk.exit();
        // Confirms the exit dialog with its positive button.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(500);
    }

    /**
     * Clicks a button on the newest dialog, then runs the main-thread work that the click queued.
     */
    private void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idle() throws InterruptedException {
        // The sleep gives the request threads time to finish; idle then runs any answers they
        // posted.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(int code) throws InterruptedException {
        // Stops after 500 rounds, so a missing answer ends the wait after about ten seconds
        // instead of hanging; the session does not fail in that case.
        for (int i = 0; i < 500 && lastCode != code; i++) {
            idle();
        }
    }
}
