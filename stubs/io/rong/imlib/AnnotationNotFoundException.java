// Stand-in for RongCloud's io.rong.imlib.AnnotationNotFoundException: a message type registered
// without its @MessageTag.
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {
    public AnnotationNotFoundException() {
        super();
    }

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
