// Stand-in for Tinker (com.tencent.tinker), refused by the registry: the base of application-likes
// in Tinker's newer package layout, which Bugly's hot-fix glue (Beta.installTinker) checks an
// object against. The app's MKApplicationLike uses the older layout
// (com.tencent.tinker.loader.app.DefaultApplicationLike), so Beta finds no Tinker application-like
// and installs no patching, as with no patch server.
package com.tencent.tinker.entry;

import android.app.Application;

public abstract class ApplicationLike {

    public abstract Application getApplication();
}
