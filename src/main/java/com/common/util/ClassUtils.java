/*
 * Reflection helpers that gather every interface a class implements, plus null-tolerant emptiness
 * checks and stack-trace printing.
 */
package com.common.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

class ClassUtils {
    static final Class<?>[] EMPTY_TYPES = new Class[] { };
    static final Object[] EMPTY_ARGS = new Object[] { };

    /**
     * Returns null for null input; the LinkedHashSet keeps interfaces in discovery order with no
     * duplicates.
     */
    public static List<Class<?>> getAllInterfaces(Class<?> cls) {
        if (cls == null) {
            return null;
        }

        LinkedHashSet<Class<?>> interfacesFound = new LinkedHashSet<Class<?>>();
        collectInterfaces(cls, interfacesFound);

        return new ArrayList<Class<?>>(interfacesFound);
    }

    private static void collectInterfaces(Class<?> cls, HashSet<Class<?>> hashSet) {
        while (cls != null) {
            Class<?>[] interfaces = cls.getInterfaces();

            for (Class<?> i : interfaces) {
                if (hashSet.add(i)) {
                    collectInterfaces(i, hashSet);
                }
            }

            cls = cls.getSuperclass();
        }
    }

    public static boolean isEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static void printStackTrace(Throwable throwable) {
        if (throwable != null)
            throwable.printStackTrace();
    }

}
