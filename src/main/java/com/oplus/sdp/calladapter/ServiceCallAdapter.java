/*
 * Turns a reflected service method into an adapter that runs calls through invoke with a name and
 * arguments, which may throw IOException. The shared Factory checks the method's generic return
 * type, builds a RequestFactory for the method from the CloudConfigCtrl, and passes both to
 * CallAdapter.Companion.create.
 */
package com.oplus.sdp.calladapter;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.config.RequestFactory;
import com.oplus.sdp.v7.TypeUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class ServiceCallAdapter<T> {
    /**
     * Single shared factory; the public constructor ignores the null marker and only delegates to
     * the private one.
     */
    public static final Factory factory = new Factory(null);

    public abstract T invoke(String name, Object[] args) throws IOException;

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final <T> ServiceCallAdapter<T> create(CloudConfigCtrl cloudConfigCtrl, Method method) {
            Intrinsics.checkParameterIsNotNull(cloudConfigCtrl, "cloudConfigCtrl");
            Intrinsics.checkParameterIsNotNull(method, "method");
            Type genericReturnType = method.getGenericReturnType();
            Intrinsics.checkExpressionValueIsNotNull(genericReturnType, "method.genericReturnType");
            // Checks run before any RequestFactory is built, so a return type such as List<T> or
            // List<?> fails here with IllegalArgumentException.
            if (TypeUtils.hasTypeVariableOrWildcard(genericReturnType)) {
                throw new IllegalArgumentException("Method " + method + " return type must not include a type variable or wildcard: " + genericReturnType);
            } else if (genericReturnType == Void.TYPE) {
                throw new IllegalArgumentException(method + " : Service methods cannot return void.");
            } else {
                RequestFactory requestFactory = RequestFactory.factory.create(cloudConfigCtrl, method);
                return CallAdapter.Companion.create(cloudConfigCtrl, method, requestFactory);
            }
        }
    }
}
