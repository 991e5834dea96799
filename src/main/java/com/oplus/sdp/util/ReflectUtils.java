/*
 * Resolves reflected generic types. getRawType reduces any Type to its Class, and two helpers
 * inspect type arguments. getSupertype walks up the declared interfaces and superclasses of a
 * class, substituting type arguments through resolve at each step. The methodError variants throw
 * an IllegalArgumentException that appends the method's class and name, and parameterError numbers
 * parameters from 1.
 */
package com.oplus.sdp.util;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;

/**
 * Type helpers for reading the generic signatures of config service methods, and the errors that
 * name the faulty method or parameter.
 */
public final class ReflectUtils {
    private ReflectUtils() {
    }

    /**
     * A type variable maps to Object and a wildcard to the raw type of its first upper bound. A
     * generic array becomes the matching array class by creating an empty array: List<String>[]
     * gives List[].
     */
    public static Class<?> getRawType(Type type) {
        if (type instanceof Class<?>) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return (Class<?>) ((ParameterizedType) type).getRawType();
        }
        if (type instanceof GenericArrayType) {
            return java.lang.reflect.Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
        }
        if (type instanceof TypeVariable) {
            return Object.class;
        }
        if (type instanceof WildcardType) {
            return getRawType(((WildcardType) type).getUpperBounds()[0]);
        }
        throw new IllegalArgumentException("Expected a Class, ParameterizedType, or GenericArrayType, but <" + type + "> is of type " + type.getClass().getName());
    }

    /** Type argument [index] of [type]; for a wildcard its upper bound. */
    public static Type getParameterUpperBound(int index, ParameterizedType type) {
        Type[] types = type.getActualTypeArguments();
        // An index outside the arguments, such as 2 for Map<K,V>, is rejected before the array is
        // read.
        if (index < 0 || index >= types.length) {
            throw new IllegalArgumentException("Index " + index + " not in range [0," + types.length + ") for " + type);
        }
        Type paramType = types[index];
        // ? extends Number gives Number; ? super T gives its upper bound, Object.
        return paramType instanceof WildcardType ? ((WildcardType) paramType).getUpperBounds()[0] : paramType;
    }

    /** Whether a type variable or a wildcard stands anywhere in [type]. */
    public static boolean hasUnresolvableType(Type type) {
        if (type instanceof Class<?>) {
            return false;
        }
        if (type instanceof ParameterizedType) {
            for (Type typeArgument : ((ParameterizedType) type).getActualTypeArguments()) {
                if (hasUnresolvableType(typeArgument)) {
                    return true;
                }
            }
            return false;
        }
        if (type instanceof GenericArrayType) {
            return hasUnresolvableType(((GenericArrayType) type).getGenericComponentType());
        }
        // Type variables, wildcards and any other Type fall through to true. List<String> gives
        // false, while List<T> and List<?> give true.
        return true;
    }

    /**
     * The generic form of [toResolve], a supertype of [rawType], as [context] (a type whose raw type
     * is rawType) sees it: the type variables of rawType are replaced by the arguments of context.
     */
    public static Type getSupertype(Type context, Class<?> rawType, Class<?> toResolve) {
        // Reached either directly or after the recursion has climbed up to toResolve, by which
        // point context carries the substituted arguments.
        if (rawType == toResolve) {
            return context;
        }
        Type found = null;
        // When the target is an interface, the direct interfaces are searched first, and the first
        // one whose raw type is a subtype of toResolve is followed.
        if (toResolve.isInterface()) {
            for (Type candidate : rawType.getGenericInterfaces()) {
                if (toResolve.isAssignableFrom(getRawType(candidate))) {
                    found = candidate;
                    break;
                }
            }
        }
        // Otherwise the superclass is followed if it is a subtype of toResolve.
        if (found == null && rawType.getGenericSuperclass() != null && toResolve.isAssignableFrom(rawType.getSuperclass())) {
            found = rawType.getGenericSuperclass();
        }
        // With no path upward, the raw class toResolve is returned without type arguments.
        if (found == null) {
            return toResolve;
        }
        // Example: context ArrayList<String>, rawType ArrayList and toResolve Collection. The
        // first step finds List<E> and resolves it to List<String>. The next step finds
        // Collection<E> and resolves it to Collection<String>, and the last call returns that
        // because its raw type equals toResolve.
        return getSupertype(resolve(context, rawType, found), getRawType(found), toResolve);
    }

    private static Type resolve(Type context, Class<?> rawType, Type type) {
        // A type variable is replaced by the context argument at the same position among rawType's
        // type parameters; a variable declared elsewhere is kept as it is.
        if (type instanceof TypeVariable && context instanceof ParameterizedType) {
            TypeVariable<?>[] variables = rawType.getTypeParameters();
            for (int i = 0; i < variables.length; i++) {
                if (variables[i].equals(type)) {
                    return ((ParameterizedType) context).getActualTypeArguments()[i];
                }
            }
            return type;
        }
        // Classes, arrays and wildcards are returned unchanged; only parameterized types are
        // rebuilt.
        if (!(type instanceof ParameterizedType)) {
            return type;
        }
        ParameterizedType parameterized = (ParameterizedType) type;
        // Arguments are resolved into a copy, so the given type is left untouched, and every call
        // to getActualTypeArguments hands out a fresh clone.
        Type[] arguments = parameterized.getActualTypeArguments().clone();
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = resolve(context, rawType, arguments[i]);
        }
        return new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return arguments.clone();
            }

            @Override
            public Type getRawType() {
                return parameterized.getRawType();
            }

            @Override
            public Type getOwnerType() {
                return parameterized.getOwnerType();
            }

            @Override
            public String toString() {
                // Shows the raw type name with the arguments in brackets, e.g.
                // java.util.List[java.lang.String].
                return parameterized.getRawType().getTypeName() + java.util.Arrays.toString(arguments);
            }
        };
    }

    /**
     * The same as the cause-taking form, with no cause.
     */
    public static RuntimeException methodError(Method method, String message, Object... args) {
        return methodError(method, null, message, args);
    }

    /** Throws the error; it is declared to return it so that callers may write "throw methodError(...)". */
    public static RuntimeException methodError(Method method, Throwable cause, String message, Object... args) {
        // The message is formatted with args first, and then the declaring class's simple name and
        // the method name are appended, as in ServiceApi.load.
        throw new IllegalArgumentException(String.format(message, args) + "\n    for method "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName(), cause);
    }

    public static RuntimeException parameterError(Method method, int p, String message, Object... args) {
        // Parameters count from 1 in the message, so p 0 reads "(parameter #1)". The suffix joins
        // the format string, so it is formatted along with args.
        return methodError(method, message + " (parameter #" + (p + 1) + ")", args);
    }
}
