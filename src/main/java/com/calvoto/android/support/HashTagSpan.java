/*
 * Finds hashtags and turns each one into a clickable blue span; a click opens the tag screen with
 * the tag text. A hashtag is a # at the start of the text or after whitespace, followed by word
 * characters. Every helper compiles the same regexPattern, so the matching rule is set in one
 * place.
 */
package com.calvoto.android.support;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.calvoto.android.window.activity.WindowTagActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HashTagSpan extends ClickableSpan {
    Context context;
    TextPaint textPaint;

    /**
     * In Java, \w without flags covers only ASCII letters, digits and underscore, so a tag ends at
     * the first other character. Group 1 is the tag without its #.
     */
    public static String regexPattern = "(?:(?<=\\s)|^)#([\\w0-9_]+)";

    public HashTagSpan(Context context) {
        super();
        this.context = context;
    }

    public static SpannableString getChangeToHashTag(Context context, String originString) {
        ArrayList<int[]> hashTagSpans = getSpans(originString);
        SpannableString s = new SpannableString(originString);
        for(int i = 0; i < hashTagSpans.size(); i++) {
            int[] span = hashTagSpans.get(i);
            int start = span[0];
            int end = span[1];
            // Each span runs from the # to the end of the tag and gets its own HashTagSpan
            // instance.
            s.setSpan(new HashTagSpan(context), start, end, 0);
        }
        return s;
    }

    public static ArrayList<String> getHashtags(String text) {
        ArrayList<String> hashtags = new ArrayList<>();
        Matcher m = getPattern().matcher(text);

        while(m.find()) {
            String current = m.group(1);
            hashtags.add(current);
        }

        return hashtags;
    }

    public static ArrayList<String> getHashtagsWidthHash(String text) {
        ArrayList<String> hashtags = new ArrayList<>();
        Matcher m = getPattern().matcher(text);

        while(m.find()) {
            String current = "#" + m.group(1);
            hashtags.add(current);
        }

        return hashtags;
    }

    public static Pattern getPattern() {
        return Pattern.compile(regexPattern);
    }

    public static ArrayList<int[]> getSpans(String body) {
        ArrayList<int[]> spanList = new ArrayList<int[]>();
        Matcher m = getPattern().matcher(body);
        while(m.find()) {
            int[] currentSpan = new int[2];
            currentSpan[0] = m.start();
            currentSpan[1] = m.end();
            spanList.add(currentSpan);
        }
        return spanList;
    }

    public static boolean isHashTag(String word) {
        Matcher matcher = getPattern().matcher(word);
        // matches() requires the whole word to be one tag, unlike the find() loops above.
        return matcher.matches();
    }

    @Override
    public void onClick(View widget) {
        TextView textView = (TextView) widget;
        Spanned s = (Spanned) textView.getText();
        int start = s.getSpanStart(this);
        int end = s.getSpanEnd(this);
        // start + 1 skips the #, so only the tag text is passed on. The widget must be a TextView
        // whose text is Spanned and carries this span.
        String theWord = s.subSequence(start + 1, end).toString();
        WindowTagActivity.invoke(context, theWord);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        textPaint = ds;
        ds.setColor(ds.linkColor);
        // The fixed opaque color (30, 144, 255) is set last, so it is what gets drawn.
        ds.setARGB(255, 30, 144, 255);
    }
}
