/*
 * Generic callback that passes a clicked item of type T to its listener.
 */
package com.example.cn.sharing.listener;

public interface OnEmptyListener<T> {
    void onClick(T item);
}
