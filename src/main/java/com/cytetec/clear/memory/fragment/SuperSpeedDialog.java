/*
 * Confirmation dialog fragment with OK and Cancel buttons that reports the user's choice to an
 * onActionListener. A button click dismisses the dialog, then calls onOk or onCancel. Cancelling
 * with the back key or an outside touch goes through onCancel(DialogInterface) and calls
 * onUCancel, so the three callbacks tell the three exits apart.
 */
package com.cytetec.clear.memory.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;

import com.cytetec.clear.R;

public class SuperSpeedDialog extends DialogFragment implements View.OnClickListener {

    private onActionListener mActionListener = null;
    private CheckBox mCheckBox = null;
    View cancel_btn;
    View ok_btn;
    private boolean mShowShorCheckbox = true;

    public SuperSpeedDialog() {
    }

    /**
     * The listener lives only in this field; with the no-argument constructor it is null and every
     * callback is skipped.
     */
    public SuperSpeedDialog(onActionListener l, boolean showShorCheckbox) {
        mActionListener = l;
        mShowShorCheckbox = showShorCheckbox;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the no-title style and
        // theme to apply.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_MinWidth);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mActionListener != null) {
            mActionListener.onUCancel();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return inflater.inflate(R.layout.super_speed_dialog_layout, container, false);
    }

    /**
     * Valid only after onActivityCreated has looked up the checkbox; before that mCheckBox is
     * null.
     */
    public boolean IsCheck() {
        return mCheckBox.isChecked();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCheckBox = (CheckBox) getView().findViewById(R.id.checkbox);
        cancel_btn = getView().findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(this);
        ok_btn = getView().findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);

        // The checkbox is hidden in every case; it is still looked up so IsCheck can read it.
        getView().findViewById(R.id.checkbox).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // dismiss() does not route through onCancel, so a button press yields only onCancel or
        // onOk, never onUCancel as well.
        if (v == cancel_btn) {
            dismiss();
            if (mActionListener != null) {
                mActionListener.onCancel();
            }
        } else if (ok_btn == v) {
            dismiss();
            if (mActionListener != null) {
                mActionListener.onOk();
            }
        }

    }

    public interface onActionListener {
        void onOk();
        void onCancel();
        void onUCancel();
    }

}
