/*
 * Reflection helpers for member access: tables mapping primitive types to wrapper classes and
 * back, a test for public non-synthetic members, and trySetAccessible, which opens public members
 * declared in package-private classes. The wrapper table is filled in the first static block and
 * the reverse table is derived from it in the next, so their order matters.
 */
package com.common.util;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

class ReflectUtils {
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER
            = new HashMap<Class<?>, Class<?>>();

    static {
        PRIMITIVE_TO_WRAPPER.put(Boolean.TYPE, Boolean.class);
        PRIMITIVE_TO_WRAPPER.put(Byte.TYPE, Byte.class);
        PRIMITIVE_TO_WRAPPER.put(Character.TYPE, Character.class);
        PRIMITIVE_TO_WRAPPER.put(Short.TYPE, Short.class);
        PRIMITIVE_TO_WRAPPER.put(Integer.TYPE, Integer.class);
        PRIMITIVE_TO_WRAPPER.put(Long.TYPE, Long.class);
        PRIMITIVE_TO_WRAPPER.put(Double.TYPE, Double.class);
        PRIMITIVE_TO_WRAPPER.put(Float.TYPE, Float.class);
        // void maps to itself rather than to Void.class, which makes the reverse table below leave
        // it out.
        PRIMITIVE_TO_WRAPPER.put(Void.TYPE, Void.TYPE);
    }

    private static final Map<Class<?>, Class<?>> WRAPPER_TO_PRIMITIVE
            = new HashMap<Class<?>, Class<?>>();

    static {
        // Inverts the table, skipping the entry whose key equals its value (only void), so
        // WRAPPER_TO_PRIMITIVE ends with eight entries.
        for (Class<?> key : PRIMITIVE_TO_WRAPPER.keySet()) {
            Class<?> value = PRIMITIVE_TO_WRAPPER.get(key);
            if (!key.equals(value)) {
                WRAPPER_TO_PRIMITIVE.put(value, key);
            }
        }
    }

    /* Numeric primitive types, from "smallest" to "biggest" */
    private static final Class<?>[] NUMERIC_PRIMITIVES = {
        Byte.TYPE,
        Short.TYPE,
        Character.TYPE,
        Integer.TYPE,
        Long.TYPE,
        Float.TYPE,
        Double.TYPE
    };


    /**
     * True when none of the public, private or protected bits is set, e.g. for a class declared as
     * just "class X"; other bits such as static or final are ignored.
     */
    private static boolean isPackagePrivate(int modifiers) {
        return (modifiers & (Modifier.PUBLIC | Modifier.PRIVATE | Modifier.PROTECTED)) == 0;
    }

    static boolean isPublicMember(final Member member) {
        return member != null && Modifier.isPublic(member.getModifiers()) && !member.isSynthetic();
    }

    /**
     * Returns true only when this call changed accessibility: null or already accessible objects
     * give false, as do members that are not public or whose declaring class is not
     * package-private. A SecurityException from setAccessible also yields false. The object must
     * be a Member or the cast throws ClassCastException.
     */
    static boolean trySetAccessible(final AccessibleObject object) {
        if (object == null || object.isAccessible()) {
            return false;
        }
        final Member member = (Member) object;
        if (!object.isAccessible()
                && Modifier.isPublic(member.getModifiers())
                && isPackagePrivate(member.getDeclaringClass().getModifiers())) {
            try {
                object.setAccessible(true);
                return true;
            } catch (final SecurityException e) {
                // ignored, reported as failure below
            }
        }
        return false;
    }

}
