/*
 * Manages at most one app-wide progress dialog, kept in a static field. Each createDialog overload
 * cancels the dialog still showing before it builds a new one from either a message with the
 * standard layout or a given view. The dialog is returned without being shown, so callers must
 * call show() themselves.
 */
package com.galvevio.anycheckclient.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvevio.manbingclient.anycheckclient.R;

/****************************
 * 对话框
 *  
 */
public class ProgressDialog extends Dialog {

    private static ProgressDialog mProgressDialog = null;

    private ProgressDialog(Context context) {
        super(context);
    }

    private ProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Walks getParent up to the outermost Activity so the dialog attaches to it; an argument typed
     * as Activity selects this overload over the Context one at compile time.
     */
    public static ProgressDialog createDialog(Activity context, int resid,
            boolean cancelable) {
        cancelProgressDialog();
        Activity myActivity = context;
        while (myActivity.getParent() != null) {
            myActivity = myActivity.getParent();
        }
        String msgTxt = myActivity.getResources().getString(resid);
        return createDialog(myActivity, msgTxt, cancelable);
    }

    public static ProgressDialog createDialog(Context context, int resid,
            boolean cancelable) {
        cancelProgressDialog();
        String msgTxt = context.getResources().getString(resid);
        return createDialog(context, msgTxt, cancelable);
    }

    /**
     * If the layout has no message view, the text is not set; dimAmount 0 leaves the screen behind
     * undimmed.
     */
    public static ProgressDialog createDialog(Context context, String message,
            boolean cancelable) {
        cancelProgressDialog();
        mProgressDialog = new ProgressDialog(context, R.style.DataProgressDialog);
        mProgressDialog.setContentView(R.layout.progress_dialog);
        mProgressDialog.setCancelable(cancelable);

        TextView msg = (TextView) mProgressDialog
                .findViewById(R.id.txt_progress_dialog_msg);
        if (msg != null) msg.setText(message);

        WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0f;
        return mProgressDialog;
    }

    /**
     * A dialog built from a custom view can never be cancelled by the user.
     */
    public static ProgressDialog createDialog(Context context, View view) {
        cancelProgressDialog();

        mProgressDialog = new ProgressDialog(context, R.style.CustomDialog);
        mProgressDialog.setContentView(view);
        mProgressDialog.setCancelable(false);
        return mProgressDialog;
    }

    /**
     * Does nothing unless a dialog exists and is showing; exceptions from cancel are ignored, and
     * the static reference is kept.
     */
    public static void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.cancel();
            } catch (Exception e) {

            }
        }
    }
}
