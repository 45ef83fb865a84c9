// Stand-in for RxPermissions (RxJava 2 runtime-permission helper). It emits whether every asked
// permission is already granted (ContextCompat.checkSelfPermission); it shows no system dialog.
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

public class RxPermissions {
    private final Callable<Context> mContext;

    public RxPermissions(FragmentActivity activity) {
        mContext = () -> activity;
    }

    public RxPermissions(Fragment fragment) {
        mContext = fragment::requireContext;
    }

    public Observable<Boolean> request(String... permissions) {
        return Observable.fromCallable(() -> {
            Context context = mContext.call();
            for (String permission : permissions) {
                // A permission not yet granted gives false at once; the real library would first
                // ask the user and could then emit true.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        });
    }
}
