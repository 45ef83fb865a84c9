/*
 * Reads the two type arguments a subclass gives BaseActivity or BaseFragment. The first becomes a
 * ViewModel from a ViewModelProvider, and the second becomes a binding through its static
 * bind(View) method.
 */
package com.example.cn.sharing.base;

import android.app.Application;
import android.view.View;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** 根据子类的泛型参数创建 ViewModel 与 DataBinding **/
final class BaseBinder {

    private BaseBinder() {
    }

    /** 子类对 base 声明的泛型参数，未声明时为 null **/
    static Type[] typeArguments(Class<?> cls, Class<?> base) {
        // Climbs until the direct superclass is base. For example, a class declared as extending
        // BaseActivity<MainModel, ActivityMainBinding> yields {MainModel, ActivityMainBinding},
        // while a raw or unrelated class yields null.
        while (cls != null && cls.getSuperclass() != base) {
            cls = cls.getSuperclass();
        }
        if (cls == null || !(cls.getGenericSuperclass() instanceof ParameterizedType)) {
            return null;
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments();
    }

    @SuppressWarnings("unchecked")
    static <VM extends AndroidViewModel> VM viewModel(Type[] args, ViewModelStoreOwner owner, Application app) {
        if (args == null || !(args[0] instanceof Class)) {
            return null;
        }
        return new ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(app))
                .get((Class<VM>) args[0]);
    }

    @SuppressWarnings("unchecked")
    static <VDB> VDB binding(Type[] args, View root) {
        if (args == null || !(args[1] instanceof Class)) {
            return null;
        }
        try {
            // Invokes the static bind(View) with a null receiver; a missing method, or an
            // exception thrown inside bind, surfaces as IllegalStateException.
            return (VDB) ((Class<?>) args[1]).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind " + args[1], e);
        }
    }
}
