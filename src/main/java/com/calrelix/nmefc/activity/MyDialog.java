/*
 * Dialog with a confirm and a cancel button; both route to onClick, which hands the tapped view to
 * the caller's listener and then dismisses.
 */
package com.calrelix.nmefc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.calrelix.nmefc.R;

/**
 * Two-button dialog (dialog_button_ok, dialog_button_no): the listener gets the tapped button, then the
 * dialog closes.
 */
public class MyDialog extends Dialog implements View.OnClickListener {

    public interface OnCustomDialogListener {
        void onClick(View view);
    }

    /**
     * onClick calls it without a null check, so a listener must be given.
     */
    private final OnCustomDialogListener mListener;

    public MyDialog(Context context, int theme, OnCustomDialogListener listener) {
        super(context, theme);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_dialog);
        findViewById(R.id.dialog_button_ok).setOnClickListener(this);
        findViewById(R.id.dialog_button_no).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The listener runs before dismiss and can tell the buttons apart by view.getId().
        mListener.onClick(view);
        dismiss();
    }
}
