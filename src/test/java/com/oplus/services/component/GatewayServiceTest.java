/*
 * Binds GatewayService in-process and talks to it as a client would, through a Messenger. send
 * puts an optional request parcelable under the data key and gives the message a replyTo Messenger
 * whose main-looper handler copies each reply into replies. It then waits for exactly one new
 * reply, which must carry what plus 100 and a GwResponse under data. The tests use message type 1
 * for invoke and 3 for query: one checks that a connect request starts HttpServerService, the
 * other that bad requests get their specific result codes.
 */
package com.oplus.services.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;

import com.oplus.owork.AppStartTest;
import com.oplus.services.common.api.gateway.GwResponse;
import com.oplus.services.common.api.gateway.GwServiceInvokeRequest;
import com.oplus.services.common.api.gateway.GwServiceQueryRequest;
import com.oplus.services.common.api.gateway.ResultCodeE;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTestRunner;

/** Another app binds the gateway and sends Messenger requests with a replyTo. */
@RunWith(AppTestRunner.class)
public class GatewayServiceTest {
    /**
     * Shared by every send on this instance; the size before sending marks which reply belongs to
     * the current request.
     */
    private final List<Message> replies = new ArrayList<>();

    private Messenger bind() {
        Intent intent = new Intent(GatewayService.class.getName())
                .setClass(RuntimeEnvironment.getApplication(), GatewayService.class);
        // onBind returns the service's binder directly, and the Messenger wraps it, so messages
        // reach the service without a real bind.
        return new Messenger(Robolectric.buildService(GatewayService.class, intent).create().get().onBind(intent));
    }

    private GwResponse send(Messenger gateway, int what, Parcelable request) throws RemoteException {
        Message msg = Message.obtain(null, what);
        if (request != null) {
            Bundle data = new Bundle();
            data.putParcelable("data", request);
            msg.setData(data);
        }
        msg.replyTo = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message reply) {
                // Message.obtain(reply) copies the reply, because the looper recycles the
                // delivered message once handleMessage returns.
                replies.add(Message.obtain(reply));
            }
        });
        int before = replies.size();
        gateway.send(msg);
        // Up to four waitFor rounds, stopping as soon as a reply arrives; the exact-count check
        // after the loop fails if no reply or more than one came.
        for (int i = 0; i < 4 && replies.size() == before; i++) { // the gateway answers from a worker thread
            AppStartTest.waitFor(() -> replies.size() > before);
        }
        assertEquals("one reply", before + 1, replies.size());
        Message reply = replies.get(before);
        assertEquals("reply code of request " + what, what + 100, reply.what);
        // Setting the class loader lets the bundle unparcel GwResponse, which the bundle's default
        // loader may not find.
        reply.getData().setClassLoader(GwResponse.class.getClassLoader());
        return reply.getData().getParcelable("data");
    }

    private static GwServiceInvokeRequest connect(String registerId) {
        Bundle in = new Bundle();
        in.putInt("action", -2001);
        // Leaving register_id out is how the refusal test gets INVALID_ARGUMENT for a connect
        // request.
        if (registerId != null) {
            in.putString("register_id", registerId);
        }
        // built as the app's own client (RequestFactory) builds it: the constructor would turn -1001 into 0
        return GwServiceInvokeRequest.builder().serviceId(-1001L).inputParams(in).build();
    }

    @Test
    public void connectRequestStartsTheServerService() throws Exception {
        GwResponse response = send(bind(), 1, connect("register-1"));

        assertEquals(ResultCodeE.OK, response.getCode());
        assertEquals(0, response.getData().getInt("code"));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("a started service", started);
        assertEquals(HttpServerService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void requestsTheGatewayRefuses() throws Exception {
        Messenger gateway = bind();
        // connect without a register id: refused, nothing started
        assertEquals(ResultCodeE.INVALID_ARGUMENT, send(gateway, 1, connect(null)).getCode());
        // A refused connect must leave the started-service queue empty.
        assertEquals(null, Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        // a query without filters
        assertEquals(ResultCodeE.QUERY_FILTER_IS_NULL, send(gateway, 3, new GwServiceQueryRequest(new ArrayList<>())).getCode());
        // a service id no registry knows
        assertEquals(ResultCodeE.SERVICE_DEFINITION_NOT_FOUND,
                send(gateway, 1, new GwServiceInvokeRequest(424242L, 1, new Bundle())).getCode());
        // an unknown message type
        assertEquals(ResultCodeE.NOT_SUPPORTED_MESSAGE_TYPE, send(gateway, 7, null).getCode());
    }
}
