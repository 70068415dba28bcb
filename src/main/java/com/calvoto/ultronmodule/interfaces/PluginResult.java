package com.calvoto.ultronmodule.interfaces;

/**
 * {@link AbsPlugIn} 에서 처리 결과를 web 쪽으로 전달하고, 처리 콜백 메소드 호출을 작성하는 클래스
 */
public class PluginResult {

    /**
     * Web 쪽으로의 콜백 메소드 명
     */
    public String callback;

    /**
     * Web 쪽으로의 콜백 메소드로 전달할 결과  정보
     */
    public String resultValue;

    /**
     * Both fields may be null; a null callback means onPostExecute will not call the web view.
     */
    public static PluginResult obtain(String callback, String resultValue) {
        PluginResult pluginResult = new PluginResult();
        pluginResult.callback = callback;
        pluginResult.resultValue = resultValue;
        return pluginResult;
    }
}
