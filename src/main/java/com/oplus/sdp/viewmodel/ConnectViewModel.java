package com.oplus.sdp.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.oplus.owork.connect.ConnectManager;
import com.oplus.owork.connect.ConnectState;

/**
 * State of the connect dialog: 0 asking the user to confirm, 1 connecting, 2 connected, 3 failed,
 * 4 closed. After the user confirms, the connection's state decides between 2 (the web client is
 * ready) and 3 (disconnected by a network error).
 */
public final class ConnectViewModel extends ViewModel {
    public static final int STATUS_CONFIRM = 0;
    public static final int STATUS_CONNECTING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_DISMISS = 4;

    private final MutableLiveData<Integer> connectStatus = new MutableLiveData<>();
    private final ConnectManager.ConnectStateListener stateListener = this::onStateChanged;

    public LiveData<Integer> getConnectStatus() {
        return connectStatus;
    }

    public LiveData<Integer> connectStatus() {
        return connectStatus;
    }

    /** Starts with the confirmation; a recreated dialog keeps the state it had. */
    public void load() {
        if (connectStatus.getValue() == null) {
            connectStatus.setValue(STATUS_CONFIRM);
        }
    }

    public boolean isConfirming() {
        Integer status = connectStatus.getValue();
        return status != null && status == STATUS_CONFIRM;
    }

    /** The user confirmed: wait for the connection to reach the web client. */
    public void connect() {
        ConnectManager.Companion.getInstance().addStateListener(stateListener);
        connectStatus.setValue(STATUS_CONNECTING);
    }

    /** The user declined or the confirmation moved elsewhere: close the dialog. */
    public void cancel() {
        connectStatus.setValue(STATUS_DISMISS);
    }

    /** Closes the status panel; a connection still being set up is stopped. */
    public void cancelConnect() {
        Integer status = connectStatus.getValue();
        ConnectManager manager = ConnectManager.Companion.getInstance();
        manager.removeStateListener(stateListener);
        if (status != null && status == STATUS_CONNECTING) {
            manager.stopConnect();
        }
        connectStatus.setValue(STATUS_DISMISS);
    }

    private void onStateChanged(ConnectState state) {
        Integer status = connectStatus.getValue();
        if (status == null || status != STATUS_CONNECTING) {
            return;
        }
        if (state == ConnectState.WEB_CONNECTED) {
            connectStatus.postValue(STATUS_SUCCESS);
        } else if (state == ConnectState.DISCONNECT
                && state.getSubCode() == ConnectState.SubConnectState.NETWORK_ERROR) {
            connectStatus.postValue(STATUS_FAIL);
        }
    }

    @Override
    protected void onCleared() {
        ConnectManager.Companion.getInstance().removeStateListener(stateListener);
    }
}
