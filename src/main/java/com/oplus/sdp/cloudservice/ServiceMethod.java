/*
 * Turns a reflected interface method into a callable ServiceMethod bound to a CloudConfigCtrl.
 * Factory.create checks the method's generic return type. It then asks CallAdapter.RESOLVER for an
 * adapter for the method and hands the controller, method and adapter to
 * AdaptedServiceMethod.BUILDER. Each call then goes through the subclass's invoke.
 */
package com.oplus.sdp.cloudservice;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.sdp.core.CallAdapter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.ReflectUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public abstract class ServiceMethod<T> {

    /**
     * Shared factory instance; the null argument selects the marker constructor, which only
     * delegates to the private one.
     */
    public static final Factory FACTORY = new Factory(null);

    public static final class Factory {
        private Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final <T> ServiceMethod<T> create(CloudConfigCtrl cloudConfigCtrl, Method method) {
            Intrinsics.checkParameterIsNotNull(cloudConfigCtrl, "cloudConfigCtrl");
            Intrinsics.checkParameterIsNotNull(method, "method");
            Type genericReturnType = method.getGenericReturnType();
            Intrinsics.checkExpressionValueIsNotNull(genericReturnType, "method.genericReturnType");
            // Both rejections throw IllegalArgumentException before any adapter is resolved; the
            // void test compares against the primitive void type.
            if (ReflectUtils.hasUnresolvableType(genericReturnType)) {
                throw new IllegalArgumentException("Method " + method + " return type must not include a type variable or wildcard: " + genericReturnType);
            } else if (genericReturnType == Void.TYPE) {
                throw new IllegalArgumentException(method + " : Service methods cannot return void.");
            } else {
                // The resolved adapter is passed unchanged to the builder, whose result is
                // returned here.
                CallAdapter<?, ?> callAdapter = CallAdapter.RESOLVER.resolve(cloudConfigCtrl, method);
                return AdaptedServiceMethod.BUILDER.build(cloudConfigCtrl, method, callAdapter);
            }
        }
    }

    public abstract T invoke(String str, Object[] args) throws IOException;

}
