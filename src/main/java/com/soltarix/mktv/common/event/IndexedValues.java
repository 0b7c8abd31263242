/*
 * Groups the generic IndexedValue pair, an int index with a value of any type, which can be read
 * through the public mutable fields or the getters.
 */
package com.soltarix.mktv.common.event;

public class IndexedValues {

    public static class IndexedValue<T> {

        public int index;
        public T value;

        public IndexedValue(int index, T value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public T getValue() {
            return value;
        }
    }
}
