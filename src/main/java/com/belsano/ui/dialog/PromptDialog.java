/*
 * Builder over a non-cancelable AlertDialog with two buttons. The setters only record values. show
 * attaches the left text as the negative button and the right text as the positive button, and
 * each button forwards its click to the one onLister set before that.
 */
package com.belsano.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示框：标题、内容，左右两个按钮
 */
public class PromptDialog {
    private final AlertDialog.Builder mBuilder;
    private String mLeftBtnText;
    private String mRightBtnText;
    private onLister mLister;

    public PromptDialog(Context context) {
        // Not cancelable, so back or an outside tap does not close it; the dialog closes only
        // through one of its buttons.
        mBuilder = new AlertDialog.Builder(context).setCancelable(false);
    }

    public PromptDialog setTitleText(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public PromptDialog setPromptText(String prompt) {
        mBuilder.setMessage(prompt);
        return this;
    }

    public PromptDialog setLeftBtnText(String text) {
        mLeftBtnText = text;
        return this;
    }

    public PromptDialog setRightBtnText(String text) {
        mRightBtnText = text;
        return this;
    }

    public PromptDialog setDialogClickListener(onLister lister) {
        mLister = lister;
        return this;
    }

    public void show() {
        // The listener is read at click time, so setDialogClickListener must have been called
        // before a button is pressed.
        mBuilder.setNegativeButton(mLeftBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLister.leftBtnCallback();
            }
        }).setPositiveButton(mRightBtnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mLister.rightBtnCallback();
            }
        }).show();
    }

    public interface onLister {
        void leftBtnCallback();

        void rightBtnCallback();
    }
}
