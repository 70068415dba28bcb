package com.calvoto.nasmo;

import com.calvoto.nasmo.player.manager.VideoInfo;

import urls.UrlPrefixes;

/**
 * Define jni function
 */
public class NasmoHelper {

    /**
     * Load native libraries
    */
    public static void loadLibraries() {

        System.loadLibrary("avcodec-56");
        System.loadLibrary("avdevice-56");
        System.loadLibrary("avfilter-5");
        System.loadLibrary("avformat-56");
        System.loadLibrary("avutil-54");
        System.loadLibrary("postproc-53");
        System.loadLibrary("swresample-1");
        System.loadLibrary("swscale-3");
        System.loadLibrary("gzffmpeg");
    }
    /**
     * Initialize NasmoPlayer.
     *
     * @param nasmoSeq nasmoSeq
     * @param videoInfo Video info
     */
    public static long init(String nasmoSeq, VideoInfo videoInfo) {
        return nativeInit(nasmoSeq, videoInfo);
    }

    /**
     * Dealloc NasmoPlayer
     */
    public static void dealloc(String nasmoSeq) {
        if(nasmoSeq == null) nasmoSeq = "";
        nativeDealloc(nasmoSeq);
    }

    /**
     * Encode of original movie.
     *
     * @param input input file path
     * @param output output file path
     * @param wImage width
     * @param hImage height
     * @param nBitrate bit rate
     */
    public static void encode(String input, String output, int wImage, int hImage, int nBitrate, OnEncodeListener listener) {
        nativeEncode(input, output, wImage, hImage, nBitrate, listener);
    }

    public static void encodeScaled(String input, String output, double zoomX, double zoomY, int wImage, int hImage, int nBitrate, OnEncodeListener listener) {
        nativeEncode2(input, output, zoomX, zoomY, wImage, hImage, nBitrate, listener);
    }

    public static void execute(String cmd, OnExcuteListener listener) {
        nativeExecuteWithCallback(cmd, listener);
    }

    public static void cancel(String inputPath) {
        nativeCancel(inputPath);
    }

    private static native void nativeCancel(String inputPath);

    private static native void nativeDealloc(String nasmoSeq);
    private static native long nativeInit(String nasmoSeq, VideoInfo videoInfo);
    private static native void nativeEncode(String input, String output, int wImage, int hImage, int nBitrate, OnEncodeListener listener);
    private static native void nativeEncode2(String input, String output, double zoomX, double zoomY, int wImage, int hImage, int nBitrate, OnEncodeListener listener);
    private static native void nativeExecute(String cmd);
    private static native void nativeExecuteWithCallback(String cmd, OnExcuteListener listener);
    private static native void nativeWatermark(String input, String output, String nasmoSeq, int time, OnEncodeListener listener);

    public static void setServerUrl(String serverUrl) {
        if(serverUrl == null) {
            return;
        } else {
            String url = "http://";
            if (serverUrl.startsWith("http")) {
                url = "";
            }
            UrlPrefixes.serverUrl = url + serverUrl;
        }
    }

    public static void setFallbackUrl(String fallbackUrl) {
        if(fallbackUrl == null) {
            return;
        } else {
            String url = "http://";
            if (fallbackUrl.startsWith("http")) {
                url = "";
            }
            UrlPrefixes.fallbackUrl = url + fallbackUrl;
        }
    }

    /**
     * 원본 영상에 워터마크를 입력 및 encode 합니다.
     *
     * @param originalPath           원본 영상 경로
     * @param encodedPath            encode 된 영상이 저장될 경로
     * @param nasmoSeq               nasmoSeq
     * @param watermarkPlace         watermark 값
     * @param onEncodeListener       encode progress update 를 위한 콜백
     */
    public static void addWatermark(String originalPath, String encodedPath, String nasmoSeq, int watermarkPlace, OnEncodeListener onEncodeListener){
        nativeWatermark(originalPath, encodedPath, nasmoSeq, watermarkPlace, onEncodeListener);
    }
}
