/*
 * Throws IllegalArgumentException with a message formatted from template and args when a condition
 * is false.
 */
package com.common.util;

class Assertions {
    static void checkArgument(boolean expression, String template, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(template, args));
        }
    }
}
