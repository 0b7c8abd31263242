package com.soltarix.mktv.andserver.processor.generator;

import android.content.Context;

import com.soltarix.mktv.home2.service.LocalServerConfig;
import com.yanzhenjie.andserver.framework.config.Delegate;
import com.yanzhenjie.andserver.framework.website.Website;
import com.yanzhenjie.andserver.register.OnRegister;
import com.yanzhenjie.andserver.register.Register;

/**
 * What AndServer 2's annotation processor writes for the @Config class LocalServerConfig (the
 * Maven build runs no AndServer processor or Gradle plugin): AndServer's ComponentRegister finds
 * this class by the asset "com.soltarix.mktv.andserver" and hands the config's websites to the
 * server of the group asked for ("default").
 */
public final class ConfigRegister implements OnRegister {

    @Override
    public void onRegister(Context context, String group, Register register) {
        if ("default".equals(group)) {
            Delegate delegate = Delegate.newInstance();
            new LocalServerConfig().onConfig(context, delegate);
            for (Website website : delegate.getWebsites()) {
                register.addAdapter(website);
            }
            register.setMultipart(delegate.getMultipart());
        }
    }
}
