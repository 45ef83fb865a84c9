/*
 * Shows a dialog with a title, content and two buttons, configured by chained setters and shown by
 * build. Confirm only calls its listener and leaves closing to it. The cancel button dismisses the
 * dialog, then notifies. A back press or outside tap notifies through the dialog's own cancel
 * listener. Each cancel path therefore calls the cancel listener once.
 */
package com.example.cn.sharing.view;

import android.content.Context;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.example.cn.sharing.R;

/** 提示弹窗：确定只回调（由调用方关闭），取消关闭后回调 **/
public class TipDialog {
    public interface OnTipListener {
        void onClick(TipDialog dialog);
    }

    private final AppCompatDialog mDialog;
    private final TextView mTvTitle;
    private final TextView mTvContent;
    private OnTipListener mConfirmListener;
    private OnTipListener mCancelListener;

    private TipDialog(Context context) {
        mDialog = new AppCompatDialog(context);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setContentView(R.layout.dialog_tip);
        mTvTitle = mDialog.findViewById(R.id.tv_title);
        mTvContent = mDialog.findViewById(R.id.tv_content);
        mDialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mConfirmListener != null) {
                // The dialog itself is passed, so the listener can dismiss it when done; otherwise
                // the dialog stays open.
                mConfirmListener.onClick(this);
            }
        });
        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // dismiss is used rather than cancel, so the OnCancelListener below does not fire as
            // well and the listener runs once.
            dismiss();
            notifyCancel();
        });
        // A back press or outside tap cancels the dialog, which reaches notifyCancel here.
        mDialog.setOnCancelListener(d -> notifyCancel());
    }

    private void notifyCancel() {
        if (mCancelListener != null) {
            mCancelListener.onClick(this);
        }
    }

    public static TipDialog newInstance(Context context) {
        return new TipDialog(context);
    }

    public TipDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    public TipDialog setContent(String content) {
        mTvContent.setText(content);
        return this;
    }

    public TipDialog setOnConfirmListener(OnTipListener listener) {
        mConfirmListener = listener;
        return this;
    }

    public TipDialog setOnCancelListener(OnTipListener listener) {
        mCancelListener = listener;
        return this;
    }

    public TipDialog build() {
        mDialog.show();
        return this;
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
