/*
 * Builds a record of one interface method, through Factory.create and ConfigMethodBuilder.build:
 * its config key and one ServiceCallAdapter per parameter. The builder reads the method's
 * annotations, parameter annotations and generic parameter types once, in its constructor. build
 * then resolves the key with parseKey, which also reconciles the ConfigTrace's config type, and
 * passes the key's nonull flag on to parseParameters. Each parameter must yield exactly one
 * adapter, either from a built-in annotation in parseParameterAnnotation or from
 * CloudConfigCtrl.createServiceMethod for any other annotation.
 */
package com.oplus.sdp.cloudconfig4;

import com.oplus.nearx.cloudconfig.CloudConfigCtrl;
import com.oplus.sdp.config.ConfigTrace;
import com.oplus.sdp.config.annotation.ConfigFieldNameParam;
import com.oplus.sdp.config.annotation.ConfigParam;
import com.oplus.sdp.config.annotation.IgnoredParam;
import com.oplus.sdp.config.annotation.OptionalParam;
import com.oplus.sdp.cloudservice.ServiceCallAdapter;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.log.Logger;
import com.oplus.sdp.util.ReflectUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Map;

import kotlin.Pair;
import kotlin.text.StringsKt;

public final class ConfigMethod {

    /**
     * Stateless; create builds a fresh ConfigMethodBuilder on every call, so nothing is cached
     * between methods.
     */
    public static final Factory factory = new Factory(null);
    private final String key;
    private final Method method;
    /**
     * Indexed by parameter position, with one slot per declared parameter; a slot stays null when
     * generic parameter types could not be read (see parseParameters).
     */
    private final ServiceCallAdapter<Object>[] parameterHandlers;

    public static final class Factory {
        private Factory() {
        }

        public /* synthetic */ Factory(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final ConfigMethod create(CloudConfigCtrl ccfit, Method method) {
            Intrinsics.checkParameterIsNotNull(ccfit, "ccfit");
            Intrinsics.checkParameterIsNotNull(method, "method");
            return new ConfigMethodBuilder(ccfit, method).build();
        }
    }

    private ConfigMethod(String key, Method method, ServiceCallAdapter<Object>[] serviceCallAdapterArr) {
        this.key = key;
        this.method = method;
        this.parameterHandlers = serviceCallAdapterArr;
    }

    public /* synthetic */ ConfigMethod(String str, Method method, ServiceCallAdapter[] serviceCallAdapterArr, DefaultConstructorMarker defaultConstructorMarker) {
        this(str, method, serviceCallAdapterArr);
    }

    public final String getKey() {
        return this.key;
    }

    /**
     * Returns the stored array itself, so a caller shares it with this instance.
     */
    public final ServiceCallAdapter<Object>[] getParameterHandlers() {
        return this.parameterHandlers;
    }

    /**
     * build fills parameterHandlers; calling build again repeats all parsing and replaces that
     * array.
     */
    public static final class ConfigMethodBuilder {
        private final CloudConfigCtrl configCtrl;
        private final Method method;
        private final Annotation[] methodAnnotations;
        private final Annotation[][] parameterAnnotations;
        private final Type[] parameterTypes;
        private ServiceCallAdapter<Object>[] parameterHandlers;

        public ConfigMethodBuilder(CloudConfigCtrl ccfit, Method method) {
            Intrinsics.checkParameterIsNotNull(ccfit, "ccfit");
            Intrinsics.checkParameterIsNotNull(method, "method");
            this.configCtrl = ccfit;
            this.method = method;
            Annotation[] annotations = method.getAnnotations();
            Intrinsics.checkExpressionValueIsNotNull(annotations, "method.annotations");
            this.methodAnnotations = annotations;
            Annotation[][] parameterAnnotations = this.method.getParameterAnnotations();
            Intrinsics.checkExpressionValueIsNotNull(parameterAnnotations, "method.parameterAnnotations");
            this.parameterAnnotations = parameterAnnotations;
            Type[] genericParameterTypes;
            // If generic types can't be read, for example because a parameter type names a class
            // missing at runtime, an empty array is stored, and parseParameters then skips every
            // parameter.
            try {
                genericParameterTypes = this.method.getGenericParameterTypes();
                Intrinsics.checkExpressionValueIsNotNull(genericParameterTypes, "method.genericParameterTypes");
            } catch (Exception e) {
                genericParameterTypes = new Type[0];
            }
            this.parameterTypes = genericParameterTypes;
        }

        /**
         * Used for IgnoredParam and OptionalParam: the type must pass validateParameterType, its
         * raw class must be a Map, and its Map supertype must be parameterized with String keys.
         * For example, Map<String, Object> passes, while Map<Integer, String> fails the key check.
         */
        private final void validateQueryMap(int i, Type type) {
            validateParameterType(i, type);
            Type subtypeOf;
            Class<?> rawType = ReflectUtils.getRawType(type);
            if (!Map.class.isAssignableFrom(rawType)) {
                throw ReflectUtils.parameterError(this.method, i, "@QueryMap or @QueryLike parameter type must be Map.");
            }
            Type paramType = ReflectUtils.getSupertype(type, rawType, Map.class);
            Type keyType = null;
            ParameterizedType parameterizedType = paramType instanceof ParameterizedType ? (ParameterizedType) paramType : null;
            if (parameterizedType == null) {
                throw ReflectUtils.parameterError(this.method, i, "Map must include generic types (e.g., Map<String, String>)");
            }
            subtypeOf = String.class;
            keyType = ReflectUtils.getParameterUpperBound(0, parameterizedType);
            // Exact equality with String.class, so a key type such as Object or CharSequence is
            // rejected.
            if (!Intrinsics.areEqual(subtypeOf, keyType)) {
                throw ReflectUtils.parameterError(this.method, i, "@QueryMap or @QueryLike keys must be of type String: " + keyType);
            }
        }

        /**
         * Returns the config id and the nonull flag. The id comes from a method-level ConfigMethod
         * annotation, or else from resolveService on the declaring class; the type is 0 when the
         * annotation is present, otherwise the second value of resolveService.
         */
        private final Pair<String, Boolean> parseKey() {
            Annotation[] methodAnnotations = this.methodAnnotations;
            String configId = "";
            boolean nonull = false;
            int configType = -1;
            for (Annotation annotation : methodAnnotations) {
                if (annotation instanceof com.oplus.sdp.config.annotation.ConfigMethod) {
                    // The duplicate check only triggers once an earlier match has set a non-blank
                    // id.
                    if (!StringsKt.isBlank(configId))
                        ReflectUtils.methodError(this.method, "unsupport duplicate Key annotation");
                    configId = ((com.oplus.sdp.config.annotation.ConfigMethod) annotation).configId();
                    nonull = ((com.oplus.sdp.config.annotation.ConfigMethod) annotation).nonull();
                    configType = 0;
                }
            }
            if (StringsKt.isBlank(configId)) {
                CloudConfigCtrl cloudConfigCtrl = this.configCtrl;
                Class<?> declaringClass = this.method.getDeclaringClass();
                Intrinsics.checkExpressionValueIsNotNull(declaringClass, "method.declaringClass");
                Pair<String, Integer> resolvedService = cloudConfigCtrl.resolveService(declaringClass);
                configId = resolvedService.getFirst();
            }
            // When both the annotation and resolveService give a blank id, there is no key to
            // trace, so building stops here.
            if (StringsKt.isBlank(configId)) {
                throw new IllegalArgumentException("Key method annotation is required.");
            }
            ConfigTrace traceConfig = this.configCtrl.traceConfig(configId);
            // -1 means no ConfigMethod annotation was found, so the type comes from
            // resolveService, the same call used for the id fallback.
            if (configType == -1) {
                CloudConfigCtrl cloudConfigCtrl2 = this.configCtrl;
                Class<?> declaringClass2 = this.method.getDeclaringClass();
                Intrinsics.checkExpressionValueIsNotNull(declaringClass2, "method.declaringClass");
                Pair<String, Integer> resolvedService2 = cloudConfigCtrl2.resolveService(declaringClass2);
                configType = resolvedService2.getSecond().intValue();
            }
            // Trace type 0 counts as unset: it takes configType when positive, and otherwise falls
            // back to 1 with a log. Examples: an annotated method (configType 0) with trace 0 sets
            // 1; an unannotated method with resolveService type 2 and trace 0 sets 2; trace 3
            // against configType 2 only logs and keeps 3.
            int traceType = traceConfig.getConfigType();
            if (traceType == 0) {
                if (configType > 0) {
                    traceConfig.setConfigType(configType);
                } else {
                    traceConfig.setConfigType(1);
                    this.configCtrl.getLogger().log("MethodParams", "ConfigType类型未设置!....请检查Type类型参数设置! ", null, null);
                }
            } else if (traceConfig.getConfigType() != configType) {
                this.configCtrl.getLogger().log("MethodParams", "@Config注解设置Type与Trace中的type类型不一致.ConfigTrace configType：" + traceConfig.getConfigType() + "  Config configType：" + configType, null, null);
            }
            return new Pair<>(configId, Boolean.valueOf(nonull));
        }

        /**
         * A null or empty annotation array, or annotations none of which yield an adapter, ends in
         * the "No annotation found." error; otherwise the single adapter found is returned.
         */
        private final ServiceCallAdapter<Object> parseParameter(int i, Type type, Annotation[] annotationArr) {
            boolean z;
            ServiceCallAdapter<Object> serviceCallAdapter = null;
            if (annotationArr != null) {
                if (annotationArr.length == 0) {
                    z = true;
                } else {
                    z = false;
                }
            } else {
                z = true;
            }
            if (!z) {
                int i2 = 0;
                int length = annotationArr.length;
                while (i2 < length) {
                    Annotation annotation = annotationArr[i2];
                    i2++;
                    ServiceCallAdapter<Object> parseParameterAnnotation = parseParameterAnnotation(i, type, annotationArr, annotation);
                    if (parseParameterAnnotation != null) {
                        // A second annotation that also yields an adapter is an error, even when
                        // it is of the same kind as the first.
                        if (serviceCallAdapter != null) {
                            throw ReflectUtils.parameterError(this.method, i, "Multiple annotations found, only one allowed.");
                        }
                        serviceCallAdapter = parseParameterAnnotation;
                    }
                }
            }
            if (serviceCallAdapter != null) {
                return serviceCallAdapter;
            }
            throw ReflectUtils.parameterError(this.method, i, "No annotation found.");
        }

        /**
         * ConfigParam and ConfigFieldNameParam only need a resolvable type, while IgnoredParam and
         * OptionalParam need a String-keyed Map. Any other annotation goes to configCtrl, and a
         * null result from it counts as no adapter in parseParameter.
         */
        private final ServiceCallAdapter<Object> parseParameterAnnotation(int i, Type type, Annotation[] annotationArr, Annotation annotation) {
            if (annotation instanceof ConfigParam) {
                validateParameterType(i, type);
                return new ServiceCallAdapter.Default(this.method, i);
            } else if (annotation instanceof ConfigFieldNameParam) {
                validateParameterType(i, type);
                return new ServiceCallAdapter.FieldName<>(this.method, i, ((ConfigFieldNameParam) annotation).fieldName());
            } else if (annotation instanceof IgnoredParam) {
                validateQueryMap(i, type);
                return new ServiceCallAdapter.Ignored<>(this.method, i);
            } else if (annotation instanceof OptionalParam) {
                validateQueryMap(i, type);
                return new ServiceCallAdapter.Optional<>(this.method, i);
            } else {
                return this.configCtrl.createServiceMethod(this.method, i, type, annotationArr, annotation);
            }
        }

        /**
         * Fills parameterHandlers slot by slot, and reports through methodError both a second
         * ServiceCallAdapter.Default and, when nonull is true, the lack of one.
         */
        private final void parseParameters(boolean nonull) {
            int i = 0;
            // Sized from the per-parameter annotation arrays, so index i matches parameterTypes[i]
            // whenever those types were read.
            ServiceCallAdapter<Object>[] serviceCallAdapterArr = new ServiceCallAdapter[this.parameterAnnotations.length];
            this.parameterHandlers = serviceCallAdapterArr;

            int length = this.parameterAnnotations.length;
            ServiceCallAdapter<Object> defaultServiceCallAdapter = null;
            while (i < length) {
                int i2 = i;
                i++;
                ServiceCallAdapter<Object>[] serviceCallAdapterArr2 = this.parameterHandlers;
                if (serviceCallAdapterArr2 == null) {
                    continue;
                }
                Type[] typeArr = this.parameterTypes;
                boolean check = true;
                if (typeArr != null) {
                    check = typeArr.length == 0;
                }
                // An empty type array, from the constructor's fallback, leaves this slot null
                // instead of parsing it.
                if (check) {
                    continue;
                }
                serviceCallAdapterArr2[i2] = parseParameter(i2, typeArr[i2], this.parameterAnnotations[i2]);
                // Only ConfigParam produces a Default adapter, so two ConfigParam parameters reach
                // this branch twice and the second one is reported as a duplicate.
                if (serviceCallAdapterArr2[i2] instanceof ServiceCallAdapter.Default) {
                    if (defaultServiceCallAdapter != null) {
                        ReflectUtils.methodError(this.method, "unspport duplicate default annotation");
                    }
                    defaultServiceCallAdapter = serviceCallAdapterArr2[i2];
                }
            }
            // With nonull set, a method with no ConfigParam parameter is reported.
            if (nonull && defaultServiceCallAdapter == null) {
                ReflectUtils.methodError(this.method, "you must annotate at least one param with @Default if you want a default value");
            }
        }

        /**
         * Rejects types that contain a type variable or wildcard, such as List<T> or List<?>, as
         * the error message describes.
         */
        private final void validateParameterType(int i, Type type) {
            if (ReflectUtils.hasUnresolvableType(type)) {
                throw ReflectUtils.parameterError(this.method, i, "Parameter type must not include a type variable or wildcard: %s", type);
            }
        }

        /**
         * parseKey runs first because its nonull flag decides whether parseParameters requires a
         * Default parameter; an exception from either step ends the build before a ConfigMethod is
         * created.
         */
        public final ConfigMethod build() {
            Pair<String, Boolean> parseKey = parseKey();
            String first = parseKey.component1();
            parseParameters(parseKey.component2().booleanValue());
            return new ConfigMethod(first, this.method, this.parameterHandlers, null);
        }

    }
}
