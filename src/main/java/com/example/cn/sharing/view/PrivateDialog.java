/*
 * Shows a consent dialog that cannot be cancelled. Its text contains two tappable agreement links
 * that open pages through GlobalUtils. The cancel and confirm buttons only forward to the public
 * listener fields, which the caller assigns after newInstance. The checkbox is exposed through
 * getCheckBox so the caller can read the agreement itself. build shows the dialog and hide
 * dismisses it.
 */
package com.example.cn.sharing.view;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.example.cn.sharing.R;
import com.example.cn.sharing.utils.GlobalUtils;

/** 首次启动的隐私弹窗，不可取消，按钮行为由调用方给出 **/
public class PrivateDialog {
    public View.OnClickListener mCancelClickListener;
    public View.OnClickListener mSubmitClickListener;

    private final AppCompatDialog mDialog;
    private final CheckBox mCheckBox;

    private PrivateDialog(Activity activity) {
        mDialog = new AppCompatDialog(activity);
        // Back presses and outside taps cannot close the dialog, so it stays until the caller
        // calls hide.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mDialog.setContentView(R.layout.dialog_private);
        mCheckBox = mDialog.findViewById(R.id.cb_agree);

        SpannableStringBuilder text = new SpannableStringBuilder("欢迎使用车位共享！请您在使用前仔细阅读");
        appendLink(text, "《用户协议》", () -> GlobalUtils.clickUser(activity));
        text.append("和");
        appendLink(text, "《隐私协议》", () -> GlobalUtils.clickPrivate(activity));
        text.append("，了解我们如何收集和使用您的个人信息。勾选并点击“同意”即表示您已阅读并同意上述协议。");
        TextView tvContent = mDialog.findViewById(R.id.tv_content);
        tvContent.setText(text);
        // LinkMovementMethod is needed for taps to reach the ClickableSpans. Without it the links
        // show but do nothing.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());

        mDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            // The listeners are read at tap time, so assigning them after construction works. A
            // null listener leaves the button inert, and neither button dismisses the dialog
            // itself.
            if (mCancelClickListener != null) {
                mCancelClickListener.onClick(v);
            }
        });
        mDialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mSubmitClickListener != null) {
                mSubmitClickListener.onClick(v);
            }
        });
    }

    private static void appendLink(SpannableStringBuilder text, String link, Runnable onClick) {
        // The span covers exactly the appended link. The opening sentence is 19 characters, so the
        // first link spans 19 to 25. EXCLUSIVE_EXCLUSIVE keeps text appended later, such as "和",
        // out of the link.
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                onClick.run();
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static PrivateDialog newInstance(Activity activity) {
        return new PrivateDialog(activity);
    }

    public CheckBox getCheckBox() {
        return mCheckBox;
    }

    public void build() {
        mDialog.show();
    }

    public void hide() {
        mDialog.dismiss();
    }
}
