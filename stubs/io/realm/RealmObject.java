// Stand-in for Realm Java's io.realm.RealmObject (the real library's native part does not load on
// this JVM): the base of the app's stored classes. The in-memory Realm stand-in keeps the objects
// themselves, so this base class holds nothing.
package io.realm;

public abstract class RealmObject {
}
