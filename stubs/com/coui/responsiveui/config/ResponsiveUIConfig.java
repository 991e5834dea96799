// Stand-in for the vendor responsive-UI kit's config: live fold status and orientation taken from
// the configuration (a smallest width of 600 dp or more counts as unfolded).
package com.coui.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {
    private static ResponsiveUIConfig instance;

    private final MutableLiveData<UIConfig.Status> uiStatus = new MutableLiveData<>();
    private final MutableLiveData<Integer> uiOrientation = new MutableLiveData<>();

    private ResponsiveUIConfig(Context context) {
        onActivityConfigChanged(context.getResources().getConfiguration());
    }

    public static synchronized ResponsiveUIConfig getDefault(Context context) {
        if (instance == null) {
            instance = new ResponsiveUIConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return uiStatus;
    }

    public LiveData<Integer> getUiOrientation() {
        return uiOrientation;
    }

    public void onActivityConfigChanged(Configuration config) {
        UIConfig.Status status = config.smallestScreenWidthDp >= 600 ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
        set(uiStatus, status);
        set(uiOrientation, config.orientation);
    }

    private static <T> void set(MutableLiveData<T> data, T value) {
        if (value.equals(data.getValue())) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }
}
