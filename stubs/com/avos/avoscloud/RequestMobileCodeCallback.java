// Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which no registry serves.
// RequestMobileCodeCallback: told on the main thread when an SMS-code request ends; e is null on success.
package com.avos.avoscloud;

public abstract class RequestMobileCodeCallback {
    public abstract void done(AVException e);
}
