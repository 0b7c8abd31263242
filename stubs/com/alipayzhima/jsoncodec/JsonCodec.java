// Stand-in for the Zhima (Sesame) credit SDK's JSON codec (com.alipayzhima.jsoncodec.JsonCodec): turns a
// JSON text into a JavaScript string literal for a call into the page.
package com.alipayzhima.jsoncodec;

import org.json.JSONObject;

public class JsonCodec {
    public static String encode(String json) {
        return JSONObject.quote(json);
    }
}
