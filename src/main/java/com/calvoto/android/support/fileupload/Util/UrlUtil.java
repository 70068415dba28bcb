package com.calvoto.android.support.fileupload.Util;

import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * URL 변수값 파싱 관련 유틸리티 클래스
 */
public class UrlUtil {

    private static final String TAG = "URLUtil";

    public static final Pattern sPatternAmpersand = Pattern.compile("&");

    /**
     * URL 기존 변수값들과 맨 앞에 체크를 한 후 파라미터를 추가한다. (&, ? 두개 모두 다 추가를 하고 ? 가 존재하지 않으면
     * 치환한다.)
     * 
     * @param url
     * @param params
     * @return 새로운 URL 주소
     */
    public static String addParamsToURL(String url, Map<String, Object> params) {
        // A '?' at index 0 counts as present, so no second '?' is added.
        int markIdx = url.indexOf('?');
        // The fragment is looked for in every URL, so "a?b#c" gets its parameters inserted
        // before "#c".
        int hashmarkIdx = url.indexOf('#');

        String tmp = "";
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (value == null) {
                    value = "";
                }
                // Keys and values are added without encoding, and a null value becomes an empty
                // value, e.g. {k=null} gives "&k=".
                tmp += "&" + key + "=" + value;
            }
            if(markIdx == -1) {
                // With no '?' the leading '&' is swapped for '?', e.g. "/p" with {a=1} becomes
                // "/p?a=1".
                tmp = "?" + tmp.substring(1);
            }
        }

        // Parameters are inserted before a '#' fragment, e.g. "/p#top" with {a=1} gives
        // "/p?a=1#top".
        return hashmarkIdx == -1 ? url + tmp : url.substring(0, hashmarkIdx) + tmp + url.substring(hashmarkIdx);
    }

    /**
     * 쿼리문자열에서 key-value를 구성하여 맵으로 반환
     * 
     * @param urlQueryString
     * @return key-value map 객체
     */
    public static Map<String, Object> addParamsWithQueryString(Map<String, Object> params,
            String urlQueryString) {

        for (String paramPair : sPatternAmpersand.split(urlQueryString)) {
            int index = paramPair.indexOf("=");
            // A pair starting with '=' or with no '=' is stored whole under an empty value, e.g.
            // "=x" becomes key "=x".
            if (index > 0 && index < paramPair.length()) {
                // A later duplicate key overwrites an earlier one in the given map.
                params.put(paramPair.substring(0, index), paramPair.substring(index + 1));
            } else {
                params.put(paramPair, "");
            }
        }
        return params;
    }

    /**
     * URL 쿼리에 한글 또는 공백을 포함하는 경우를 위해서 파라미터의 값만 UTF-8 방식으로 인코딩한다. <br>
     * 키가 없는 스트링만 쿼리인 경우 등은 그냥 조합한다.
     * 
     * @param url
     * @return
     */
    public static String encodeQuery(String url) {
        int idx = url.indexOf('?');
        // Nothing changes when '?' is at index 0 or is the last character.
        if (idx > 0 && idx + 1 < url.length()) {
            String query = url.substring(idx + 1);

            boolean first = true;
            StringBuilder buf = new StringBuilder();
            for (String param : query.split("&")) {
                if (first) {
                    first = false;
                } else {
                    buf.append("&");
                }

                int i = param.indexOf("=");
                // A parameter is kept as it is when it has no key, no '=' or an empty value.
                if (i > 0 && i + 1 < param.length()) {
                    buf.append(param.substring(0, i + 1));
                    try {
                        buf.append(URLEncoder.encode(param.substring(i + 1), "UTF-8"));
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else {
                    buf.append(param);
                }
            }
            idx = idx + 1;
            url = url.substring(0, idx) + buf.toString();
        }
        return url;

    }
}
