/*
 * Maps sticker numbers to images. A sticker is either a remote URL built from
 * UrlConfig.STICKER_PREFIX or a drawable resource id looked up at run time by the name
 * emoticon_64_N.
 */
package com.calvoto.android.support;

import android.content.Context;
import android.widget.ImageView;

import app.config.UrlConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class StickerResourceHelper {
    public static class StickerUrl {
        public static final String urlFormat = UrlConfig.STICKER_PREFIX + "sticker_%d.png";

        public static String getStickerImageUrl(int stickerNo) {
            return String.format(urlFormat, stickerNo);
        }
    }

    public static boolean checkStickerInLocal(Context context, int stickerNo) {
        return false;
    }

    public static void loadStickerInReply(Context context, ImageView stickerImageView, int stickerNo) {
        checkStickerInLocal(context, stickerNo);
    }

    public static void loadStickerImageWithNo(ImageView imageView, final int stickerNo) {

    }


    /**
     * Reads a static int field by name through reflection, as on a generated R class. For a static
     * field, the object passed to getInt is ignored, and any failure returns -1.
     */
    public static int getResId(String variableName, Class<?> c) {
        try {
            Field idField = c.getDeclaredField(variableName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static int getImageId(Context context, String name) {
        // getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier("drawable/" + name,
                null, context.getPackageName());
    }

    public static int getImageIdWithNo(Context context, int stickerNo) {
        String emotionName = String.format("emoticon_64_%d", stickerNo);
        return getImageId(context, String.format(emotionName));
    }

    public static ArrayList<Integer> getStickerArrayList(Context context) {
        ArrayList<Integer> stickerArrayList = new ArrayList<>();
        // Fills 40 slots with the ids for emoticon_64_1 through emoticon_64_40, so index i holds
        // sticker i + 1. A missing drawable leaves 0 in its slot.
        for(int i = 0; i < 40; i++) {
            String emotionName = String.format("emoticon_64_%d", i+1);
            int resourceId = getImageId(context, String.format(emotionName));
            stickerArrayList.add(i, resourceId);
        }
        return stickerArrayList;
    }
}
