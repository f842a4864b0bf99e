/*
 * Wraps an activity to report orientation and visible window size, forward toasts to the
 * application object, and show one progress dialog. Show and dismiss requests go as messages to
 * MyHandler, which keeps a count of outstanding shows. The dialog is built when the count goes
 * from zero to one and dismissed when it falls back to zero. Because the handler uses the
 * no-argument constructor, it runs on the looper of the thread that builds the controller.
 */
package com.cytetec.clear.memory.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytetec.clear.R;
import com.cytetec.clear.base.ClearApp;

public class UIController {


    private Activity mActivity;

    public UIController(Activity activity) {
        mActivity = activity;
        mHandler = new MyHandler(mActivity);
    }

    public boolean isPort(){
        Configuration configuration = mActivity.getResources().getConfiguration();
        // Any orientation other than landscape, including undefined, counts as portrait.
        return configuration.orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Get the width of the window that the application occupies
     */
    protected int getWindowWidth() {
        // Uses the decor view's visible display frame, so space taken by screen decorations such
        // as the status bar is left out.
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.width();
    }
    protected int getWindowHeight(){
        Rect outRect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.height();
    }
    public void showToast(int msg) {
        ClearApp.getInstance().showToast(msg);
    }

    public void showToast(String msg) {
        ClearApp.getInstance().showToast(msg);
    }

    /* Handler */
    private static final int MSG_SHOW_PROGRESS_DIALOG = 10001;
    private static final int MSG_DISMISS_PROGRESS_DIALOG = 10002;

    public MyHandler mHandler;

    public class MyHandler extends Handler implements DialogInterface.OnCancelListener {
        private Activity mActivity;
        private Dialog mProgressDialog;
        /**
         * Number of show requests not yet matched by a dismiss.
         */
        private int mProgressDialogFlag = 0;

        public MyHandler(Activity activity) {
            mActivity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_PROGRESS_DIALOG:
                    mProgressDialogFlag++;
                    // Only the step from 0 to 1 builds a dialog; a second show while one is up
                    // raises the count to 2 and keeps the existing dialog.
                    if (mProgressDialogFlag < 2) {
                        try {
                            String message = msg.getData().getString("message");
                            boolean cancelable = msg.getData().getBoolean("cancelable");
                            mProgressDialog = createProgressDialog(message, cancelable);
                            mProgressDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case MSG_DISMISS_PROGRESS_DIALOG:
                    // The count never goes below zero, so extra dismisses leave it at zero.
                    if (mProgressDialogFlag > 0) {
                        mProgressDialogFlag--;
                    }
                    // Trace: two shows then one dismiss leave the count at 1 and the dialog up;
                    // the second dismiss takes it to 0 and closes it.
                    if (mProgressDialogFlag < 1 && mProgressDialog != null) {
                        mProgressDialog.dismiss();
                        mProgressDialog = null;
                    }
                    break;
            }
        }

        public Dialog createProgressDialog(String message, boolean cancelable) {
            // Inflated without a parent because the dialog builder attaches the view.
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.layout_dialog_progress, null);
            TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_message);
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
            builder.setView(contentView);
            Dialog dialog = builder.create();
            dialog.setCancelable(cancelable);
            // Only cancelable dialogs report back, so cancelling one resets the count through
            // onCancel.
            if (cancelable) {
                dialog.setOnCancelListener(this);
            }
            // With no message, the text view keeps the visibility set in the layout.
            if (message != null) {
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(message);
            }
            return dialog;
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // The user closed the dialog, so no show request is left outstanding.
            mProgressDialogFlag = 0;
            // Replaces any queued dismisses with a single one, which finds the count at 0 and
            // clears mProgressDialog.
            removeMessages(MSG_DISMISS_PROGRESS_DIALOG);
            Message msg = obtainMessage(MSG_DISMISS_PROGRESS_DIALOG);
            sendMessage(msg);
        }
    }

    public void showProgressDialog(boolean cancelable) {
        showProgressDialog(null, cancelable);
    }

    public void showProgressDialog(int message, boolean cancelable) {
        // Resolves the string resource id to text before queuing.
        showProgressDialog(mActivity.getString(message), cancelable);
    }

    public void showProgressDialog(String message, boolean cancelable) {
        // Removes a show still waiting in the queue, so two show calls made before the handler
        // runs count once.
        mHandler.removeMessages(MSG_SHOW_PROGRESS_DIALOG);
        Message msg = mHandler.obtainMessage(MSG_SHOW_PROGRESS_DIALOG);
        msg.getData().putString("message", message);
        msg.getData().putBoolean("cancelable", cancelable);
        mHandler.sendMessage(msg);
    }

    public void dismissProgressDialog() {
        // Each dismiss is queued and lowers the count once, so two rapid calls close a dialog
        // shown twice.
        Message msg = mHandler.obtainMessage(MSG_DISMISS_PROGRESS_DIALOG);
        mHandler.sendMessage(msg);
    }
}
