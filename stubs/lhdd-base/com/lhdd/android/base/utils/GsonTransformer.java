/*
 * Stand-in for com.lhdd.android.base.utils.GsonTransformer, the app maker's own unpublished library:
 * an AQuery Transformer that parses the response bytes (in the response's encoding, UTF-8 by default)
 * with Gson into the callback's type. A body that is not such JSON gives null.
 */
package com.lhdd.android.base.utils;

import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.Transformer;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;

public class GsonTransformer implements Transformer {

    @Override
    public <T> T transform(String url, Class<T> type, String encoding, byte[] data, AjaxStatus status) {
        if (data == null) return null;
        try {
            String json = new String(data, encoding == null ? "UTF-8" : encoding);
            return new Gson().fromJson(json, type);
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (JsonParseException e) {
            return null;
        }
    }
}
