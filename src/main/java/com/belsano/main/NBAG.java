/*
 * Keeps the user-agreement consent flag in private preferences and shows the consent dialog.
 * showAgreement builds the dialog text from string resources looked up by name and fills in the
 * two agreement addresses from getAgreementUrl. It maps the dialog's left button to the refuse
 * callback and its right button to the agree callback. Recording consent is left to
 * markAgreementAsAccepted.
 */
package com.belsano.main;

import android.app.Activity;
import android.content.Context;

import com.belsano.helper.utils.GetResourceIDUtils;
import com.belsano.ui.dialog.PromptDialog;

import java.util.HashMap;

/**
 * 用户协议：展示、同意状态与协议地址
 */
public class NBAG {
    private static final String SP_NAME = "nb_agreement_sp";
    private static final String SP_KEY = "nb_agreement_accepted";
    private static final NBAG sInstance = new NBAG();

    public static NBAG getInstance() {
        return sInstance;
    }

    public boolean isAgreeAgreement(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(SP_KEY, false);
    }

    public void markAgreementAsAccepted(Context context) {
        // commit writes synchronously, so a check made right after this, including one at the next
        // process start, already sees true.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(SP_KEY, true).commit();
    }

    /**
     * 协议弹框：左侧拒绝，右侧同意
     */
    public void showAgreement(Activity context, final onLister callback) {
        HashMap<String, String> url = getAgreementUrl();
        // The two addresses are passed as format arguments in a fixed order, user agreement first
        // and privacy policy second.
        new PromptDialog(context)
                .setTitleText(string(context, "nb_agreement_title"))
                .setPromptText(string(context, "nb_agreement_text", url.get("userAgreement"), url.get("privacyPolicy")))
                .setLeftBtnText(string(context, "nb_reject"))
                .setRightBtnText(string(context, "nb_agree"))
                .setDialogClickListener(new PromptDialog.onLister() {
                    @Override
                    public void leftBtnCallback() {
                        callback.refuseCallback();
                    }

                    @Override
                    public void rightBtnCallback() {
                        callback.agreeCallback();
                    }
                })
                .show();
    }

    /**
     * Resolves the string by name through getIdentifier; a missing name gives ID 0, and getString
     * throws for that ID.
     */
    private static String string(Context context, String name, Object... formatArgs) {
        return context.getString(GetResourceIDUtils.getResourceId(context, "string", name), formatArgs);
    }

    /**
     * 用户协议与隐私政策的地址
     */
    public HashMap<String, String> getAgreementUrl() {
        // Built fresh on each call from the current API_HOST, so a changed host shows up at once.
        HashMap<String, String> url = new HashMap<>();
        url.put("userAgreement", ConstNB.API_HOST + "/agreement/user");
        url.put("privacyPolicy", ConstNB.API_HOST + "/agreement/privacy");
        return url;
    }

    public interface onLister {
        void agreeCallback();

        void refuseCallback();
    }
}
