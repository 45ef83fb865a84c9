/*
 * Turns each envelope from ApiService into exactly one call of onResponse or onFailed, using Gson
 * to convert data. Being a DisposableObserver, it can be disposed, as BaseActivity and
 * BaseFragment do.
 */
package com.example.cn.sharing.network.callback;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import io.reactivex.observers.DisposableObserver;

/**
 * Receives the envelope {"code","msg","data"}: code "200" gives onResponse with data converted to
 * the subclass's type argument, any other code onFailed(code, msg), a transport error
 * onFailed("-1", message).
 */
public abstract class OnRequestCallback<T> extends DisposableObserver<JsonObject> {

    protected abstract void onResponse(String msg, T data);

    protected abstract void onFailed(String code, String msg);

    @Override
    public void onNext(JsonObject body) {
        String code = text(body.get("code"));
        String msg = text(body.get("msg"));
        // text() makes a numeric 200 read as "200" too, while a missing code reads as "" and fails
        // with an empty code.
        if (!"200".equals(code)) {
            onFailed(code, msg);
            return;
        }
        T data;
        try {
            data = convert(body.get("data"));
        } catch (RuntimeException e) {
            onFailed("-1", "数据解析失败");
            return;
        }
        onResponse(msg, data);
    }

    @Override
    public void onError(Throwable e) {
        onFailed("-1", e.getMessage() == null ? "网络连接失败" : e.getMessage());
    }

    @Override
    public void onComplete() {
    }

    @SuppressWarnings("unchecked")
    private T convert(JsonElement data) {
        // Absent or null data gives onResponse a null value, not a failure.
        if (data == null || data.isJsonNull()) {
            return null;
        }
        // Only the direct superclass is inspected. An anonymous new
        // OnRequestCallback<ArrayList<CarBean>>(){} yields ArrayList<CarBean>, while a subclass of
        // a subclass falls back to Object.
        Type superType = getClass().getGenericSuperclass();
        Type type = superType instanceof ParameterizedType
                ? ((ParameterizedType) superType).getActualTypeArguments()[0] : Object.class;
        if (type == String.class && !data.isJsonPrimitive()) {
            return (T) data.toString();
        }
        return new Gson().fromJson(data, type);
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }
}
