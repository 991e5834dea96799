/*
 * Turns one reflected interface method into a RequestFactory that holds a config key and one
 * ParameterHandler per parameter. Factory.create makes a Builder, and its build runs parseKey
 * before parseParameters. parseKey takes the key from a @Key annotation or from the controller's
 * pair for the declaring class, and reconciles the type stored on the key's ConfigTrace.
 * parseParameters then gives each parameter the one handler that its annotations yield: @Default,
 * @Field, @QueryMap and @QueryLike are handled here, and any other annotation goes to the
 * controller's O method.
 */
package com.oplus.sdp.config;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.sdp.annotation.Default;
import com.oplus.sdp.annotation.Field;
import com.oplus.sdp.annotation.Key;
import com.oplus.sdp.annotation.QueryLike;
import com.oplus.sdp.annotation.QueryMap;
import com.oplus.sdp.calladapter.ParameterHandler;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.log.ConfigLogger;
import com.oplus.sdp.v7.TypeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import kotlin.Pair;

public final class RequestFactory {

    /**
     * Shared creator instance; callers go through create rather than building a Builder
     * themselves.
     */
    public static final RequestFactory.Factory factory = new RequestFactory.Factory((DefaultConstructorMarker) null);
    private final String key;
    private final Method method;
    /**
     * Holds one slot per method parameter, in declaration order. A slot stays null when the
     * generic parameter types could not be read.
     */
    private final ParameterHandler<Object>[] parameterHandlers;

    private RequestFactory(String key, Method method, ParameterHandler<Object>[] parameterHandlers) {
        super();
        this.key = key;
        this.method = method;
        this.parameterHandlers = parameterHandlers;
    }

    /**
     * build calls this with a null marker; it only forwards to the private constructor.
     */
    public RequestFactory(String key, Method method, ParameterHandler[] parameterHandlers, DefaultConstructorMarker constructorMarker) {
        this(key, method, parameterHandlers);
    }

    public final String getKey() {
        return this.key;
    }

    public final ParameterHandler<Object>[] getParameterHandlers() {
        return this.parameterHandlers;
    }

    public static final class Builder {
        private final CloudConfigCtrl configCtrl;
        private final Method method;
        private final Annotation[] annotations;
        private final Annotation[][] parameterAnnotations;
        private final Type[] parameterTypes;
        /**
         * Stays null until parseParameters runs, which is why build calls parseParameters before
         * it constructs the RequestFactory.
         */
        private ParameterHandler<Object>[] parameterHandlers;

        public Builder(CloudConfigCtrl ccfit, Method method) {
            super();
            Intrinsics.checkNotNullParameter(ccfit, "ccfit");
            Intrinsics.checkNotNullParameter(method, "method");
            this.configCtrl = ccfit;
            this.method = method;
            Annotation[] methodAnnotations = this.method.getAnnotations();
            Intrinsics.checkNotNullExpressionValue(methodAnnotations, "method.annotations");
            this.annotations = methodAnnotations;
            Annotation[][] paramAnnotations = this.method.getParameterAnnotations();
            Intrinsics.checkNotNullExpressionValue(paramAnnotations, "method.parameterAnnotations");
            this.parameterAnnotations = paramAnnotations;
            Type[] genericParameterTypes;
            // If reading the generic types throws, an empty array is kept instead. parseParameters
            // then skips every parameter, so each handler slot stays null instead of the build
            // failing here.
            try {
                genericParameterTypes = this.method.getGenericParameterTypes();
                Intrinsics.checkNotNullExpressionValue(genericParameterTypes, "method.genericParameterTypes");
            } catch (Exception exception) {
                genericParameterTypes = new Type[0];
            }
            this.parameterTypes = genericParameterTypes;
        }

        /**
         * The raw type must be assignable to Map, its Map supertype must come back as a
         * ParameterizedType, and the first type argument must equal String.class. Any other case
         * throws a parameter error for index p.
         */
        private final void validateQueryMap(int p, Type type) {
            this.validateParameterType(p, type);
            Class map = Map.class;
            Class rawMap = TypeUtils.getRawType(type);
            if (!(map.isAssignableFrom(rawMap))) {
                throw TypeUtils.parameterError(this.method, p, "@QueryMap or @QueryLike parameter type must be Map.");
            } else {
                Type mapType = GenericUtils.getSupertype(type, rawMap, Map.class);
                // A non-parameterized result is turned into null, so one null check below covers
                // both the raw-Map case and a missing supertype.
                if (!(mapType instanceof ParameterizedType)) {
                    mapType = null;
                }
                ParameterizedType parameterizedMapType = (ParameterizedType) mapType;
                if (parameterizedMapType == null) {
                    throw TypeUtils.parameterError(this.method, p, "Map must include generic types (e.g., Map<String, String>)");
                } else {
                    Class keyClass = String.class;
                    Type keyType = TypeUtils.getParameterUpperBound(0, parameterizedMapType);
                    if (!Intrinsics.areEqual((Object) keyClass, (Object) keyType)) {
                        throw TypeUtils.parameterError(this.method, p, "@QueryMap or @QueryLike keys must be of type String: " + keyType);
                    }
                }
            }
        }

        private final Pair<String, Boolean> parseKey() {
            // A configType of -1 means no @Key was seen. Finding @Key sets it to 0, and that later
            // skips the declaring-class lookup for the type.
            String key = "";
            int configType = -1;
            boolean nonull = false;
            Annotation[] methodAnnotations = this.annotations;
            Annotation[] annotationArray = methodAnnotations;
            int count = methodAnnotations.length;

            for (int index = 0; index < count; ++index) {
                Annotation annotation = annotationArray[index];
                if (annotation instanceof Key) {
                    if (!kotlin.text.StringsKt.isBlank(key)) {
                        TypeUtils.methodError(this.method, "unsupport duplicate Key annotation");
                    }
                    key = ((Key) annotation).configId();
                    nonull = ((Key) annotation).nonull();
                    // nonull is taken only from @Key; without that annotation it stays false, so
                    // no @Default parameter is then required.
                    configType = 0;
                }
            }
            // Fall back to the key registered for the declaring interface
            if (kotlin.text.StringsKt.isBlank(key)) {
                // A @Key whose configId is blank also reaches this branch, because only the
                // blankness of the key is tested.
                CloudConfigCtrl ctrl = this.configCtrl;
                Class declaringClass = this.method.getDeclaringClass();
                Intrinsics.checkNotNullExpressionValue(declaringClass, "method.declaringClass");
                Pair<String, Integer> keyAndType = ctrl.D(declaringClass);
                key = (String) keyAndType.getFirst();
            }

            // If the key is blank from both sources, the build stops with an
            // IllegalArgumentException before any trace or parameter work happens.
            if (kotlin.text.StringsKt.isBlank(key)) {
                throw new IllegalArgumentException("Key method annotation is required.");
            }
            // The type stored on this ConfigTrace is what the steps below compare with and may
            // overwrite.
            ConfigTrace trace = this.configCtrl.U(key);

            // Only when no @Key was found does the type come from the second element of the
            // declaring-class pair; when @Key is present, configType stays 0.
            if (configType == -1) {
                CloudConfigCtrl ctrl = this.configCtrl;
                Class declaringClass = this.method.getDeclaringClass();
                Intrinsics.checkNotNullExpressionValue(declaringClass, "method.declaringClass");
                Pair<String, Integer> keyAndType = ctrl.D(declaringClass);
                configType = ((Number) keyAndType.getSecond()).intValue();
            }
            // A trace type of 0 is treated as unset: a positive type is stored, and otherwise 1 is
            // stored and a warning is logged. For example, no @Key and a declaring-class type of 2
            // stores 2, while @Key leaves configType at 0, so an unset trace gets 1. A trace
            // already holding another value is left unchanged and only the mismatch is logged.
            if (trace.getConfigType() == 0) {
                if (configType > 0) {
                    trace.setConfigType(configType);
                } else {
                    trace.setConfigType(1);
                    ConfigLogger.log$default(this.configCtrl.B(), "MethodParams", "ConfigType类型未设置!....请检查Type类型参数设置! ", null, (Throwable)null, 12, (Object)null);
                }
            } else if (trace.getConfigType() != configType) {
                ConfigLogger.log$default(this.configCtrl.B(), "MethodParams", "@Config注解设置Type与Trace中的type类型不一致.ConfigTrace configType：" + trace.getConfigType() + "  Config configType：" + configType, null, (Throwable)null, 12, (Object)null);
            }

            // The resolved type is not returned; it remains only on the trace.
            return new Pair<>(key, nonull);
        }

        /**
         * Every annotation goes through parseParameterAnnotation, and null results are ignored.
         * Two non-null handlers cause a parameter error, and so does none, which includes a null
         * or empty annotation array.
         */
        private final ParameterHandler<Object> parseParameter(int p, Type parameterType, Annotation[] annotations) {
            boolean noAnnotations;
            if (annotations != null) {
                boolean isEmpty;
                boolean emptyFlag;
                if (annotations.length != 0) {
                    isEmpty = false;
                }else {
                    isEmpty = true;
                }

                if (isEmpty) {
                    emptyFlag = true;
                } else {
                    emptyFlag = false;
                }
                noAnnotations = emptyFlag;
            } else {
                noAnnotations = true;
            }

            ParameterHandler<Object> result = null;
            if (!noAnnotations) {
                Annotation[] annotationArray = annotations;
                int count = annotations.length;

                for(int index = 0; index < count; ++index) {
                    Annotation annotation = annotationArray[index];
                    ParameterHandler<Object> annotationResult = this.parseParameterAnnotation(p, parameterType, annotations, annotation);
                    if (annotationResult != null) {
                        if (result != null) {
                            throw TypeUtils.parameterError(this.method, p, "Multiple annotations found, only one allowed.");
                        }

                        result = annotationResult;
                    }
                }
            }

            if (result == null) {
                throw TypeUtils.parameterError(this.method, p, "No annotation found.");
            } else {
                return result;
            }
        }

        private final ParameterHandler<Object> parseParameterAnnotation(int p, Type type, Annotation[] annotations, Annotation annotation) {
            if (annotation instanceof Default) {
                this.validateParameterType(p, type);
                return new ParameterHandler.Default(this.method, p);
            }else if (annotation instanceof Field) {
                this.validateParameterType(p, type);
                // The annotation's fieldName becomes the key carried by the Field handler.
                String key = ((Field) annotation).fieldName();
                return new ParameterHandler.Field<>(this.method, p, key);
            }else if (annotation instanceof QueryMap) {
                this.validateQueryMap(p, type);
                return new ParameterHandler.QueryMap<>(this.method, p);
            }else if (annotation instanceof QueryLike) {
                this.validateQueryMap(p, type);
                return new ParameterHandler.QueryLike<>(this.method, p);
            }else {
                return this.configCtrl.O(this.method, p, type, annotations, annotation);
            }

        }

        private final void parseParameters(boolean hasDefaultKey) {
            ParameterHandler<Object> defaultValue = null;
            int len = this.parameterAnnotations.length;
            // The size comes from the annotation array, whose length equals the method's parameter
            // count, so index p addresses both that array and parameterTypes.
            this.parameterHandlers = new ParameterHandler[len];

            boolean isEmpty;
            boolean noTypes;
            for (int p = 0; p < len; ++p) {
                ParameterHandler<Object>[] handlers = this.parameterHandlers;
                Type[] types;
                // The handler array was just created and parameterTypes is never null, so the only
                // branch that matters is an empty types array, which leaves slot p null.
                if (handlers != null) {
                    types = this.parameterTypes;
                    if (types != null) {
                        if (types.length == 0) {
                            isEmpty = true;
                        }else {
                            isEmpty = false;
                        }

                        if (isEmpty) {
                            noTypes = true;
                        } else {
                            noTypes = false;
                        }
                        if (!noTypes) {
                            types = this.parameterTypes;
                            Type parameterType = types[p];
                            Annotation[] parameterAnnotations = this.parameterAnnotations[p];
                            ParameterHandler<Object> handler = this.parseParameter(p, parameterType, parameterAnnotations);
                            handlers[p] = handler;
                            // The first @Default handler is remembered; a second one leads to the
                            // duplicate-default method error.
                            if (handler instanceof ParameterHandler.Default) {
                                if (defaultValue != null) {
                                    TypeUtils.methodError(this.method, "unspport duplicate default annotation");
                                }

                                defaultValue = handlers[p];
                            }
                        }
                    }
                }
            }

            // For example, @Key(nonull = true) with no @Default parameter reaches this error,
            // while nonull false skips the check.
            if (hasDefaultKey && defaultValue == null) {
                TypeUtils.methodError(this.method, "you must annotate at least one param with @Default if you want a default value");
            }
        }

        private final void validateParameterType(int index, Type type) {
            // For example, parameter types such as List<T> or List<?> are rejected before any
            // handler is built for them.
            if (TypeUtils.hasUnresolvableType(type)) {
                throw TypeUtils.parameterError(this.method, index, "Parameter type must not include a type variable or wildcard: %s", type);
            }
        }

        public final RequestFactory build() {
            Pair keyPair = this.parseKey();
            String key = (String) keyPair.component1();
            this.parseParameters(((Boolean) keyPair.component2()).booleanValue());
            return new RequestFactory(key, this.method, this.parameterHandlers, null);
        }
    }

    public static final class Factory {
        private Factory() {
        }

        /**
         * Each call builds a fresh Builder, so nothing from one method's parsing carries over to
         * the next.
         */
        public final RequestFactory create(CloudConfigCtrl ccfit, Method method) {
            Intrinsics.checkNotNullParameter(ccfit, "ccfit");
            Intrinsics.checkNotNullParameter(method, "method");
            return new RequestFactory.Builder(ccfit, method).build();
        }

        /**
         * Used only to create the static factory field, passing a null marker.
         */
        public Factory(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
