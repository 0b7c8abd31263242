// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// UpdatePasswordCallback: told on the main thread when a password change ends; e is null on success.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
    public abstract void done(AVException e);
}
