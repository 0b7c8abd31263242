// Stand-in for Realm Java's io.realm.RealmAsyncTask (the real library's native part does not load
// on this JVM): a handle on a pending asynchronous Realm job.
package io.realm;

public interface RealmAsyncTask {
    /** Stops the job if it has not finished yet. */
    void cancel();

    boolean isCancelled();
}
