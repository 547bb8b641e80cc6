/*
 * Contract for an SDK front end that a game drives, covering account, role, payment, exit and
 * ad-event calls, with an NBResult passed at registration and init. It also has a forward for each
 * Activity lifecycle and result callback, so the SDK sees them in the game's order.
 */
package com.belsano.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.Map;

public interface BELSANOInterface {
    void registerListener(Context context, NBResult result);

    void init(Context context, NBResult result);

    void login();

    void logout();

    void switchAccount();

    void submitServerAndRole(NBServerRoleSubmitTypes type, Map<String, String> params);

    void pay(NBPayInfo payInfo);

    boolean isExitGame();

    void exit();

    void onStart();

    void onRestart();

    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void finish();

    void onNewIntent(Intent intent);

    void onAttachedToWindow();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onSaveInstanceState(Bundle outState);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void adRecord(EventType eventType, String scene_id, String ecpm);
}
