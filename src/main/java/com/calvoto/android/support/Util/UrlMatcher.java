/*
 * Finds web addresses in text with Android's WEB_URL pattern and returns each one as a map of its
 * start and end offsets and the matched text. Two wrappers turn any failure into null.
 */
package com.calvoto.android.support.Util;

import android.util.Patterns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatcher {

  private static final Pattern urlPattern = Patterns.WEB_URL;

  public static String firstUrl(String contents) {
    try {
      List<HashMap<String, String>> list = getMatchedUrl(contents);
      // With no match, get(0) throws and the catch returns null; null contents end the same way.
      return list.get(0).get("String");
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return null;
    }
  }

  public static List<HashMap<String, String>> getUrlList(String contents) {
    try {
      List<HashMap<String, String>> list = getMatchedUrl(contents);
      return list;
    } catch (Throwable throwable) {
      throwable.printStackTrace();
      return null;
    }
  }

  public static List<HashMap<String, String>> getMatchedUrl(String contents) {
    Matcher matcher = urlPattern.matcher(contents);
    List<HashMap<String, String>> list = new ArrayList<>();
    while(matcher.find()) {
      int matchStart = matcher.start();
      int matchEnd = matcher.end();
      String matchedText = contents.substring(matchStart, matchEnd);
      Pattern pa = Patterns.WEB_URL;
      Matcher pm = pa.matcher(matchedText);
      // Keeps a hit only if the cut-out text matches the pattern as a whole, not just as part of
      // the surrounding text.
      if (pm.matches()) {
        HashMap<String, String> urlMatch = new HashMap<>();
        urlMatch.put("start", String.valueOf(matchStart));
        urlMatch.put("end", String.valueOf(matchEnd));
        urlMatch.put("String", contents.substring(matchStart, matchEnd));
        list.add(urlMatch);
      }
    }
    return list;
  }
}
