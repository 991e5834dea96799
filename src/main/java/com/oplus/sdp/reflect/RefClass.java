package com.oplus.sdp.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Fills the static Ref* fields of a mirror class from the class it mirrors. A RefMethod field
 * named "methodGetInt" takes the target's method "getInt"; among overloads the one with the fewest
 * parameters is taken, or the one with the most when the field name ends in "Default" (so
 * "methodGetDefault" is get(key, def) beside "methodGet" = get(key)). A FieldRef field named
 * "fieldX" takes the target's field "x".
 */
public final class RefClass {

    private RefClass() {
    }

    /**
     * Returns the mirrored class, or null when no class has that name. Fields with no match stay
     * null.
     */
    public static Class<?> load(Class<?> mirrorClass, String className) {
        Class<?> target;
        try {
            target = Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        }
        for (Field field : mirrorClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object ref = null;
                if (RefMethod.class.isAssignableFrom(field.getType())) {
                    Method method = findMethod(target, field.getName());
                    if (method != null) {
                        RefMethod<?> refMethod = (RefMethod<?>) field.getType().getDeclaredConstructor().newInstance();
                        Field slot = RefMethod.class.getDeclaredField("method");
                        slot.setAccessible(true);
                        slot.set(refMethod, method);
                        ref = refMethod;
                    }
                } else if (FieldRef.class.isAssignableFrom(field.getType())) {
                    Field targetField = findField(target, field.getName());
                    if (targetField != null) {
                        FieldRef<?> fieldRef = (FieldRef<?>) field.getType().getDeclaredConstructor().newInstance();
                        fieldRef.field = targetField;
                        ref = fieldRef;
                    }
                }
                if (ref != null) {
                    field.setAccessible(true);
                    field.set(null, ref);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("Cannot mirror " + field.getName() + " of " + className, e);
            }
        }
        return target;
    }

    private static String memberName(String fieldName, String prefix) {
        String name = fieldName.startsWith(prefix) && fieldName.length() > prefix.length()
                ? fieldName.substring(prefix.length()) : fieldName;
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Method findMethod(Class<?> target, String fieldName) {
        boolean widest = fieldName.endsWith("Default");
        String name = memberName(widest ? fieldName.substring(0, fieldName.length() - "Default".length()) : fieldName,
                "method");
        Method found = null;
        for (Method method : target.getDeclaredMethods()) {
            if (!method.getName().equals(name)) {
                continue;
            }
            int count = method.getParameterTypes().length;
            if (found == null || (widest ? count > found.getParameterTypes().length
                    : count < found.getParameterTypes().length)) {
                found = method;
            }
        }
        if (found != null) {
            found.setAccessible(true);
        }
        return found;
    }

    private static Field findField(Class<?> target, String fieldName) {
        try {
            Field field = target.getDeclaredField(memberName(fieldName, "field"));
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }
}
