package com.calvoto.android.support.fileupload.Util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Generic request task configured through setters; a null dataRootKey or dataSuccessKey turns off
 * the matching check.
 */
public class RequestLoadTask extends DataLoadTask
{
  private boolean multipart;
  private boolean urlEncoding;
  private boolean keepAlive;
  private String dataRootKey;
  private String dataSuccessKey;
  private String errMsgKey;
  private int tag;
  private boolean postMethod;
  private Map<String, Object> parameters;
  private static final String LOG_TAG = "RequestLoadTask";
  public static final String COMPONENT_DEVICE_ID_KEY = "deviceId";
  public static final String COMPONENT_OS_KEY = "os";
  public static final String COMPONENT_OS_VERSION_KEY = "osVersion";
  public static final String COMPONENT_APP_VERSION_KEY = "appVersion";
  public static final String COMPONENT_DEVICE_MODEL_KEY = "deviceModel";
  public static final String COMPONENT_DEVICE_TYPE_KEY = "deviceType";

  public RequestLoadTask(Context paramContext, String paramString, Object paramObject, DataLoadTask.LoadListener paramLoadListener, DataLoadTask.RequestType paramRequestType, HashMap paramHashMap)
  {
    super(paramContext, paramString, paramObject, paramLoadListener, paramRequestType, paramHashMap);
  }

  public static boolean isInValidResponse(HashMap jo)
  {
    return (jo == null) || (jo.size() == 0);
  }

  public String getDataRootKey()
  {
    return this.dataRootKey;
  }

  public String getDataSuccessKey()
  {
    return this.dataSuccessKey;
  }

  public String getErrMsgKey()
  {
    return this.errMsgKey;
  }

  public Map<String, Object> getParameters()
  {
    return this.parameters;
  }

  public int getTag()
  {
    return this.tag;
  }

  public boolean isKeepAlive()
  {
    return this.keepAlive;
  }

  public boolean isMultipart()
  {
    return this.multipart;
  }

  public boolean isPostMethod()
  {
    return this.postMethod;
  }

  public boolean isUrlEncoding()
  {
    return this.urlEncoding;
  }

  public boolean loadData(String paramString)
  {
    boolean r = false;
    try
    {
      HttpRequest localHttpReqeust = new HttpRequest();
      localHttpReqeust.setPostMethod(this.postMethod);
      localHttpReqeust.setMultipart(this.multipart);
      localHttpReqeust.setUrlEncoding(this.urlEncoding);
      localHttpReqeust.setKeepAlive(this.keepAlive);

      Context localObject = getContext();
      if (localObject != null) {
        localHttpReqeust.enableCookieSync(localObject);
      }
      HashMap localObject1 = localHttpReqeust.requestData(localObject, paramString, this.parameters);
      // The check below can no longer fail after this one, so an empty response always reports
      // BAD_RESPONSE.
      if ((localObject1 == null) || (localObject1.size() == 0)) {
        setErrCode(ErrorCode.BAD_RESPONSE);
        return false;
      }
      if (isInValidResponse(localObject1)) {
        setErrCode(ErrorCode.NOT_FOUND_DATA);
        return false;
      }
      setData(localObject1);
      if (this.errMsgKey != null) {
        setErrMessage(JsonParser2.getString(localObject1, this.errMsgKey));
      }
      // A response counts as success when no success key is set, or when the key is absent from
      // the response.
      if (TextUtils.isEmpty(this.dataSuccessKey)) {
        setErrCode(ErrorCode.SUCCESS);
        r = true;
      } else if (!localObject1.containsKey(this.dataSuccessKey)) {
        setErrCode(ErrorCode.SUCCESS);
        r = true;
      } else if (!ColorUtil.isSuccessed(JsonParser2.getString(localObject1, this.dataSuccessKey))) {
        return false;
      } else {
        setErrCode(ErrorCode.SUCCESS);
        r = true;
      }

    }
    catch (TimeoutException localTimeoutException) {
      setErrCode(ErrorCode.TIMEOUT);
      LogUtil.e(LOG_TAG, "Error on request to " + paramString, localTimeoutException);
    } catch (NetworkException localNetworkException) {
      setErrCode(ErrorCode.NOT_CONNECTED);
      LogUtil.e(LOG_TAG, "Error on request to " + paramString, localNetworkException);
    } catch (ServerException localServerException) {
      setErrCode(ErrorCode.INTERNAL_SERVER_ERROR);
      LogUtil.e(LOG_TAG, "Error on request to " + paramString, localServerException);
    } catch (RequestException localRequestException) {
      setErrCode(ErrorCode.RESPONSE_FAILURE);
      LogUtil.e(LOG_TAG, "Error on request to " + paramString, localRequestException);
    } catch (Throwable localThrowable) {
      setErrCode(ErrorCode.BAD_RESPONSE);
      LogUtil.e(LOG_TAG, "Error on request to " + paramString, localThrowable);
    }
    return r;
  }

  public void setDataRootKey(String paramString)
  {
    this.dataRootKey = paramString;
  }

  public void setDataSuccessKey(String paramString)
  {
    this.dataSuccessKey = paramString;
  }

  public void setErrMsgKey(String paramString)
  {
    this.errMsgKey = paramString;
  }

  public void setKeepAlive(boolean paramBoolean)
  {
    this.keepAlive = paramBoolean;
  }

  public void setMultipart(boolean paramBoolean)
  {
    this.multipart = paramBoolean;
  }

  public void setParameters(Map<String, Object> paramMap)
  {
    this.parameters = paramMap;
  }

  public void setPostMethod(boolean paramBoolean)
  {
    this.postMethod = paramBoolean;
  }

  public void setTag(int paramInt)
  {
    this.tag = paramInt;
  }

  public void setUrlEncoding(boolean paramBoolean)
  {
    this.urlEncoding = paramBoolean;
  }
}
