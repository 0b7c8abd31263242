package com.soltarix.mktv.common.event;

/** The indexed value of {@link IndexedValues} under this name. */
public class EventMessages {

    public static class IndexedValue<T> extends EventCodes.EventMessage<T> {
        public IndexedValue(int index, T value) {
            super(index, value);
        }
    }
}
