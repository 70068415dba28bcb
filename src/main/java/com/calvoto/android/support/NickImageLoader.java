/*
 * Loads circular profile images into ImageViews with Glide. Each URL is built from a user number
 * and a date value placed in the query string. Every request first checks the Context with
 * validationContext, and Glide calls are wrapped so exceptions are printed or ignored rather than
 * thrown. For the signed-in user, loadMyNickImageObserve shows the image from a local cache file
 * whose path MyInfoManager holds and observes. It fetches from the network only when no path is
 * stored or a refresh is requested, then writes the bitmap through writeCacheData and stores the
 * new path and bitmap in MyInfoManager.
 */
package com.calvoto.android.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.lifecycle.LifecycleOwner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import com.calvoto.android.R;
import com.calvoto.android.ui.golffriend.manager.MyInfoManager;

import app.config.UrlConfig;
import app.file.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NickImageLoader {
    /**
     * In the shown caller, imageUrl is a local cache file path. Any exception while building the
     * request is discarded.
     */
    private static void loadGlideImage(Context context,
                                       int errorResourceId,
                                       int loadingResourceId,
                                       ImageView imageView,
                                       String imageUrl) {
        try {
            if (!NickImageLoader.validationContext(context)) {
                return;
            }

            // centerCrop runs before circleCrop. loadingResourceId shows during the load and
            // errorResourceId on failure, and DiskCacheStrategy.ALL keeps both the source and the
            // transformed result on disk.
            Glide.with(context).load(imageUrl)
                    .apply(new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .dontAnimate()
                            .error(errorResourceId)
                            .placeholder(loadingResourceId)
                            .centerCrop()
                            .circleCrop()
                    ).into(imageView);
        } catch (Exception ex) {

        }
    }

    /**
     * 로그인한 유저의 프로필 이미지 로딩
     */
    public static void loadMyNickImageObserve(Context context, ImageView imageView, final int userNumber) {
        // Uses the default circle drawable for error and placeholder, the _FP size and no forced
        // refresh, so the network is used only while no cache path is stored.
        loadMyNickImageObserve(
                context,
                imageView,
                userNumber,
                R.drawable.img_nick_circle_default,
                R.drawable.img_nick_circle_default,
                false, false);
    }

    /**
     * 로그인 하지 않은 유저의 프로필 이미지 로딩
     */
    public static void loadNickImage(Context context, ImageView imageView, final int userNumber) {
        // Builds the URL from userNumber and the update time held by MyInfoManager, with the
        // default drawable for error and placeholder.
        loadNickImage(
                context,
                imageView,
                userNumber,
                R.drawable.img_nick_circle_default,
                R.drawable.img_nick_circle_default,
                false);
    }

    public static void loadNickImageRemoveBlink(Context context, final ImageView imageView, final int userNumber) {
        // The current time to the second goes into the date query, so each call requests a new URL
        // and Glide's disk cache holds no earlier entry for it.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        String modifyDate = format.format(new Date(System.currentTimeMillis()));
        String imageUrl =  NickImageUrl.getNickImageUrl(userNumber, modifyDate);

        if (NickImageLoader.validationContext(context) == false) return;

        try {
            /**
             * 프로필 변경시 Blink 현상 제거
             */
            Glide.with(context).asBitmap().load(imageUrl)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.img_nick_circle_default)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .dontAnimate()
                            .circleCrop())
                    .into(new SimpleTarget<Bitmap>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }

                @Override
                public void onLoadFailed(@Nullable Drawable errorDrawable) {
                    super.onLoadFailed(errorDrawable);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                public void onStop() {
                    super.onStop();
                }

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The bitmap is posted to the main looper and applied 300 ms after it arrives.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(resource);
                        }
                    }, 300);
                }
            });
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns false for null or for an Activity that is finishing, and true for any other Context,
     * including non-Activity ones. An exception during the check is printed and also yields true.
     */
    public static boolean validationContext(Context context) {
        if(context == null) return false;

        try {
            if(context instanceof Activity) {
                if(((Activity) context).isFinishing()) {
                    return false;
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Deletes every cache-directory file whose name contains my_nick_image before writing, so only
     * the newest cached profile image stays. Returns the new path, or null if anything throws,
     * including when listFiles returns null.
     */
    public static String writeCacheData(Context context, Bitmap bitmap) {
        try {

            /*
            디렉토리안의 my_nick_image 캐시파일 삭제
             */
            File directory = context.getCacheDir();
            File[] files = directory.listFiles();
            for (File file : files) {
                if (file.getName().contains("my_nick_image")) {
                    file.delete();
                }
            }

            String fileNameFormat = "my_nick_image_%s.png";

            // The name embeds the value from updateNickImageUpdateTime, so the file name changes
            // whenever that value changes.
            String fileName = String.format(fileNameFormat, MyInfoManager.Companion.getInstance(context).updateNickImageUpdateTime());
            File cacheFile = new File(context.getCacheDir(), fileName);

            FileUtil.writeJPEG(cacheFile.getPath(), bitmap);

            return cacheFile.getPath();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     *
     * 프로필이미지를 변경할 때 로딩
     *
     */
    public static void loadMyNickImageObserve(Context context, ImageView imageView, final int userNumber, boolean isRefresh) {
        // Same defaults as the three-argument overload, but isRefresh true forces a network fetch
        // even when a cache path is stored.
        loadMyNickImageObserve(
                context,
                imageView,
                userNumber,
                R.drawable.img_nick_circle_default,
                R.drawable.img_nick_circle_default,
                false, isRefresh);
    }

    /**
     * 로그인한 유저의 프로필 이미지 로딩
     */
    public static void loadNickImage(Context context, ImageView imageView, final int userNumber, boolean isOriginImage) {
        // Same defaults as the three-argument loadNickImage, with isOriginImage choosing the _O
        // image over _FP.
        loadNickImage(
                context,
                imageView,
                userNumber,
                R.drawable.img_nick_circle_default,
                R.drawable.img_nick_circle_default,
                isOriginImage);
    }

    /**
     *
     * 로딩
     * 로그인유저의 updateNickImageUpdateTime 날짜정보를 사용
     * @param errorImageResourceId      에러발생때 보여줄 이미지리소스
     * @param loadingImageResourceId    로딩시 처음에 보여줄 이미지리소스
     * @param isOriginImage             원화 가져오기
     * */
    public static void loadMyNickImageObserve(Context context,
                                              ImageView imageView,
                                              final int userNumber,
                                              int errorImageResourceId,
                                              int loadingImageResourceId,
                                              boolean isOriginImage, boolean isRefresh) {
        // Only the network request below uses this URL; the observer loads whatever file path
        // MyInfoManager reports.
        String imageUrl = NickImageUrl.getNickImageUrl(userNumber, MyInfoManager.Companion.getInstance(context).getNickImageUpdateTime());

        if (isOriginImage == true) {
            // Rewrites the _FP size suffix to _O to request the original image.
            imageUrl = imageUrl.replace("_FP", "_O");
        }

        // context must be a LifecycleOwner, or this cast throws ClassCastException. The call is
        // outside any try, so that exception reaches the caller. Each call adds another observer.
        MyInfoManager.Companion.getInstance(context).getMyInfoViewModel().getMyNickImageFilePath().observe((LifecycleOwner) context, (imageFilePath) -> {
            loadGlideImage(
                    context,
                    errorImageResourceId,
                    loadingImageResourceId,
                    imageView,
                    imageFilePath);
        });

        // The network fetch runs only when no cache path is stored or isRefresh is true; otherwise
        // the observer alone supplies the image.
        if (MyInfoManager.Companion.getInstance(context).getMyNickImageFilePath() == null || isRefresh == true) {
            if (NickImageLoader.validationContext(context) == false) return;
            try {
                // No circleCrop is applied here, so the full square bitmap is cached; circleCrop
                // is applied when the observer loads the file.
                Glide.with(context).asBitmap().load(imageUrl)
                        .apply(new RequestOptions()
                                .centerCrop()
                                .dontAnimate()
                                .error(errorImageResourceId)
                                .placeholder(loadingImageResourceId)
                        )
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                try {
                                    // On failure, the error drawable is loaded straight into the
                                    // view, without circleCrop.
                                    Glide.with(context).load(errorImageResourceId).apply(new RequestOptions()
                                            .centerCrop()
                                            .dontAnimate()
                                    ).into(imageView);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // The file write and the MyInfoManager updates run on the main
                                // thread. This success path sets no image on imageView itself.
                                new Handler(Looper.getMainLooper()).post(() -> {
                                    cacheAndShow(context, resource);
                                });
                            }

                            private void cacheAndShow(Context context, Bitmap resource) {
                                // writeCacheData returns null on failure, and that null is stored
                                // as the path too.
                                MyInfoManager.Companion.getInstance(context).setMyNickImageFilePath(
                                        NickImageLoader.writeCacheData(context, resource)
                                );

                                MyInfoManager.Companion.getInstance(context).setMyNickImage(resource);
                            }
                        });
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 로딩
     * 로그인유저의 updateNickImageUpdateTime 날짜정보를 사용
     * @param errorImageResourceId      에러발생때 보여줄 이미지리소스
     * @param loadingImageResourceId    로딩시 처음에 보여줄 이미지리소스
     * @param isOriginImage             원화 가져오기
     * */
    public static void loadNickImage(Context context,
                                     ImageView imageView,
                                     final int userNumber,
                                     int errorImageResourceId,
                                     int loadingImageResourceId,
                                     boolean isOriginImage) {
        // Builds the URL the same way as loadMyNickImageObserve, but the image goes straight into
        // imageView with circleCrop and no local file cache.
        String imageUrl = NickImageUrl.getNickImageUrl(userNumber, MyInfoManager.Companion.getInstance(context).getNickImageUpdateTime());

        if (isOriginImage == true) {
            imageUrl = imageUrl.replace("_FP", "_O");
        }

        if (NickImageLoader.validationContext(context) == false) return;

        try {
            Glide.with(context).load(imageUrl)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .error(errorImageResourceId)
                            .placeholder(loadingImageResourceId)
                            .dontAnimate()
                            .circleCrop()
                    ).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 로딩
     * 전달받은 modifyDate 날짜정보를 사용
     * @param errorImageResourceId      에러발생때 보여줄 이미지리소스
     * @param loadingImageResourceId    로딩시 처음에 보여줄 이미지리소스
     * @param isOriginImage             원화 가져오기
     * */
    public static void loadNickImage(Context context,
                                     ImageView imageView,
                                     final int userNumber,
                                     final String modifyDate,
                                     int errorImageResourceId,
                                     int loadingImageResourceId,
                                     boolean isOriginImage) {
        // Uses cacheUrlFormat, built on UrlConfig.IMG_PREFIX_CACHE, with the caller's modifyDate;
        // a null or empty modifyDate is replaced inside getNickImageUrl.
        String imageUrl = NickImageUrl.getNickImageUrl(NickImageUrl.cacheUrlFormat, userNumber,  modifyDate);

        if (isOriginImage == true) {
            imageUrl = imageUrl.replace("_FP", "_O");
        }

        if (NickImageLoader.validationContext(context) == false) return;

        try {
            Glide.with(context).load(imageUrl)
                    .apply(new RequestOptions()
                            .centerCrop()
                            .error(errorImageResourceId)
                            .placeholder(loadingImageResourceId)
                            .dontAnimate()
                            .circleCrop()
                    ).into(imageView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class NickImageUrl {
        public static final String urlFormat = UrlConfig.IMG_PREFIX + "nickimage/%d/%d_FP.jpg?date=%s";
        public static final String cacheUrlFormat = UrlConfig.IMG_PREFIX_CACHE + "nickimage/%d/%d_FP.jpg?date=%s";
        public static final String urlFormat_origin = UrlConfig.IMG_PREFIX + "nickimage/%d/%d_O.jpg?date=%s";

        public static String getNickImageUrl(String urlFormatString, final int userNumber, final String modifyDate) {
            String convertModifyDate = modifyDate;

            // A missing date becomes the current time with minutes and seconds zeroed, so calls
            // within the same hour build the same URL and can share a cached image.
            if (convertModifyDate == null || convertModifyDate.length() == 0) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                convertModifyDate = format.format(calendar.getTime());
            }

            // The folder is the user number modulo 100. Example: userNumber 12345 fills the format
            // as nickimage/45/12345_FP.jpg?date= followed by the date text.
            return String.format(
                    urlFormatString,
                    userNumber % 100,
                    userNumber,
                    convertModifyDate
            );
        }

        public static String nickImageUrlToLarge(String urlFormat) {
            // Lowercasing first lets both _n.jpg and _N.JPG match, and the result is all lower
            // case except the inserted _FP. Example: a/123_N.JPG becomes a/123_FP.jpg.
            String lowerString = urlFormat.toLowerCase();
            return lowerString.replace("_n.jpg", "_FP.jpg");
        }

        public static String nickImageUrlToOriginal(String nickImageUrl) {
            // Lowercases in the same way as nickImageUrlToLarge, but produces the _O.jpg original
            // instead.
            String lowerString = nickImageUrl.toLowerCase();
            return lowerString.replace("_n.jpg", "_O.jpg");
        }

        public static String getNickImageUrl(final int userNumber, final String modifyDate) {
            // Uses urlFormat on UrlConfig.IMG_PREFIX, not the cache prefix.
            return getNickImageUrl(urlFormat, userNumber, modifyDate);
        }

    }

}
