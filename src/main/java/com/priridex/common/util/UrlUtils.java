/*
 * Builds a URL query string from a map of parameters. Keys are added as their plain string form,
 * and values are URL-encoded as UTF-8. Nothing here adds the leading question mark.
 */
package com.priridex.common.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL工具类
 */
public class UrlUtils {

    /**
     * 把参数拼接为查询串 k=v&amp;k2=v2，值按UTF-8进行URL编码，null值记为空串
     *
     * @param params 参数
     * @return 查询串，不含开头的?
     */
    public static String toQueryString(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        // A null map gives the empty string rather than an exception.
        if (params == null) {
            return sb.toString();
        }
        for (Map.Entry<?, ?> entry : params.entrySet()) {
            // The ampersand goes before every entry except the first, so no trailing separator is
            // left. Entries appear in the map's own iteration order.
            if (sb.length() > 0) {
                sb.append('&');
            }
            Object value = entry.getValue();
            // Example: a=1 and b="x y" give a=1&b=x+y, because URLEncoder writes a space as a plus
            // sign.
            sb.append(entry.getKey()).append('=').append(encode(value == null ? "" : String.valueOf(value)));
        }
        return sb.toString();
    }

    /**
     * Wraps URLEncoder so callers need not handle its checked exception.
     */
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new AssertionError(e);
        }
    }
}
