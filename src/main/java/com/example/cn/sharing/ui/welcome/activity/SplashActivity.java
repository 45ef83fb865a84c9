/*
 * Launch screen. It first requests storage permissions and continues whether or not they are
 * granted. On a first start it shows the privacy dialog until the user accepts it. Then it fades
 * in the logo, and when the fade ends it routes to the guide, login or main screen. The
 * "firstStart" and "allowPrivate" preference flags decide which branch runs, and the splash closes
 * itself after routing.
 */
package com.example.cn.sharing.ui.welcome.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPStaticUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.example.cn.sharing.base.BaseActivity;
import com.example.cn.sharing.main.MainActivity;
import com.example.cn.sharing.utils.GlobalUtils;
import com.example.cn.sharing.utils.StatusBarUtil;
import com.example.cn.sharing.view.PrivateDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;

/** 启动页 **/
public class SplashActivity extends BaseActivity {

    ImageView ivLogo;

    public ObjectAnimator objectAnimator;

    @Override
    protected void beforeSetContentLayout() {
        super.beforeSetContentLayout();
        // Sets the translucent status flag on the window before any content is attached.
        getWindow().getAttributes().flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        StatusBarUtil.setBarStatusTranslate(this, true);
    }

    /** 显示隐私弹窗 **/
    public void showDialog() {
        PrivateDialog privateDialog = PrivateDialog.newInstance(this);
        // Declining ends the whole process with exit status 1.
        privateDialog.mCancelClickListener = v -> System.exit(1);
        privateDialog.mSubmitClickListener = v -> {
            // Submitting without ticking the agreement checkbox only shows a toast, and the dialog
            // stays open.
            if (privateDialog.getCheckBox().isChecked()) {
                //同意用户隐私协议
                SPStaticUtils.put("allowPrivate", true);
                privateDialog.hide();
                enterApp();
            } else {
                ToastUtils.showShort("请同意以上协议");
            }
        };
        privateDialog.build();
    }

    /** 进入应用 **/
    private void enterApp() {
        splashAnimation();
    }


    @Override
    protected void afterCreate() {
        // The subscriber ignores the grant result, so denied permissions still lead on into the
        // app.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                ).observeOn(AndroidSchedulers.mainThread()).subscribe(aBoolean -> firstEnterApp());
    }

    /** 第一次打开app **/
    private void firstEnterApp() {
        //首次启动程序
        if (SPStaticUtils.getBoolean("firstStart", true)) {
            // A missing "allowPrivate" key reads as false, so a fresh install always sees the
            // dialog.
            if (!SPStaticUtils.getBoolean("allowPrivate")) {
                showDialog();
            } else {
                enterApp();
            }
        } else {
            enterApp();
        }
    }

    /** 进入应用动画logo **/
    private void splashAnimation() {
        // Fades the logo from 30% to full opacity over 1500 ms.
        objectAnimator = ObjectAnimator.ofFloat(ivLogo, "alpha", 0.3f, 1f).setDuration(1500);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Routing waits for the fade to finish, so the logo is always shown for the full
                // 1.5 seconds.
                selectGo();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    public void selectGo() {
        // A missing "firstStart" key reads as true, so a fresh install goes to the guide before
        // login is checked.
        if (SPStaticUtils.getBoolean("firstStart", true)) {
            startActivity(GuideActivity.class);
        } else {
            // getUserInfo never returns null; an empty id means no saved login.
            if (StringUtils.isEmpty(GlobalUtils.getUserInfo().getId())) {
                startActivity(LoginActivity.class);
            } else {
                startActivity(MainActivity.class);
            }
        }

        // Finishing the splash removes it from the back stack, so pressing back from the next
        // screen does not return here.
        finish();
    }


    @Override
    protected int getLayoutId() {
        return -1;
    }


    @Override
    protected boolean isTransBar() {
        return true;
    }

}
