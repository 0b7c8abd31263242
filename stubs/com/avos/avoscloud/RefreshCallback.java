// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// RefreshCallback: told on the main thread when a refresh ends; e is null on success.
package com.avos.avoscloud;

public abstract class RefreshCallback<T extends AVObject> {
    public abstract void done(T object, AVException e);
}
