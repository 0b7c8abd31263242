// Stand-in for Realm Java's io.realm.exceptions.RealmError (the real library's native part does not
// load on this JVM): the unrecoverable error a Realm call can raise.
package io.realm.exceptions;

public class RealmError extends Error {
    public RealmError(String detailMessage) {
        super(detailMessage);
    }

    public RealmError(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
