/*
 * Interceptor that forwards a request across process boundaries when a binder is found for its
 * component name, and calls proceed when none is. A finished chain uses transferAsync with a
 * binder callback stub that relays the result. Otherwise the blocking transfer's response goes
 * straight to the chain's callback.
 */
package com.oplus.sdp.epona;

import android.os.RemoteException;

import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.sdp.log.EponaLogger;
import com.oplus.sdp.transfer2.IRemoteTransfer;
import com.oplus.sdp.transfer2.ITransferCallback;
import com.oplus.sdp.transfer2.Interceptor2;
import com.oplus.sdp.transfer2.ResponseCallback;
import com.oplus.sdp.transfer2.RouteManager;

public class IpcInterceptor implements Interceptor2 {

    @Override
    public void intercept(Interceptor2.Chain chain) {
        Request request = chain.request();
        // asInterface turns the looked-up binder into an IRemoteTransfer proxy; a null binder
        // yields null, which sends the request down the chain.
        IRemoteTransfer asInterface = IRemoteTransfer.Stub.asInterface(RouteManager.getLogger().findBinder(request.getComponentName()));
        if (asInterface != null) {
            ResponseCallback callback = chain.getCallback();
            try {
                if (chain.isFinished()) {
                    asInterface.transferAsync(request, new ITransferCallback.Stub() {
                        @Override
                        public void onResult(Response response) throws RemoteException {
                            callback.onResponse(response);
                        }
                    });
                } else {
                    callback.onResponse(asInterface.transfer(request));
                }
            } catch (RemoteException e) {
                EponaLogger.error("Epona->IPCInterceptor", "fail to call %s#%s and exception is %s", request.getComponentName(), request.getActionName(), e.toString());
                callback.onResponse(Response.defaultErrorResponse());
            }
        } else {
            chain.proceed();
        }
    }
}
