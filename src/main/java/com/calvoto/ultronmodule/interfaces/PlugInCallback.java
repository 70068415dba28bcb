package com.calvoto.ultronmodule.interfaces;

/**
 * {@link AbsPlugIn} 의 callback 대상 메소드 호출을 구분하기 위한 Interface
 */
public interface PlugInCallback {

    /**
     * {@link AbsPlugIn#onPostExecute} 에서 호출되는 메소드
     * {@link AbsPlugIn} 의 callback 대상 메소드 호출을 구분
     * @param methodName PlugIn 쪽에서 호출된 메소드명
     * @param returnValue PlugIn 쪽에서 전달한 결과 값
     */
    public void onPlugInCallback(String methodName, String returnValue);
}
