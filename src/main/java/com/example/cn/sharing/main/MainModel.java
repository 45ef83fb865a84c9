/*
 * ViewModel with one lazily created string LiveData; setmMessage goes through the getter so the
 * LiveData exists first, and initData puts in a fixed text.
 */
package com.example.cn.sharing.main;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class MainModel extends AndroidViewModel {


    public MainModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> mMessage;

    public MutableLiveData<String> getmMessage() {
        if (mMessage == null) {
            mMessage = new MutableLiveData<>();
        }
        return mMessage;
    }

    public void setmMessage(String message) {

        // LiveData setValue must be called on the main thread.
        getmMessage().setValue(message);
    }

    public void initData() {
        setmMessage("ooooooo");
    }
}
