package com.soltarix.mktv;

import com.facebook.imagepipeline.core.ImagePipelineExperiments;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host shim beside ShadowSoLoader: the JVM runs no Android native code, so Fresco's
 * pipeline is told so and keeps the images it fetches in Java buffers (its own choice when native
 * code is off) instead of native memory chunks, whose allocation fails here.
 */
@Implements(ImagePipelineExperiments.class)
public class ShadowFrescoNativeCode {

    @Implementation
    protected boolean isNativeCodeDisabled() {
        return true;
    }
}
