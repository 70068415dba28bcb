/*
 * DataLoadTask that makes one HTTP request through HttpRequest. The request follows the multipart,
 * URL-encoding, keep-alive and POST flags and the parameter map, all set before loadData runs. The
 * parsed response map becomes the task's data, and the outcome is returned as a boolean, with
 * detail in the inherited error code and message. Subclasses can override the key getters and
 * loadData, as ProfileUploadTask does.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestLoadTask extends DataLoadTask
{
  private boolean multipart;
  private boolean urlEncoding;
  private boolean keepAlive;
  /**
   * loadData here does not read this; subclasses consult getDataRootKey when parsing.
   */
  private String dataRootKey;
  /**
   * Name of the response field that signals success; when null or empty, any non-empty response
   * counts as success.
   */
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

  public RequestLoadTask(Context context, String uri, Object caller, DataLoadTask.LoadListener listener, DataLoadTask.RequestType type, HashMap option)
  {
    super(context, uri, caller, listener, type, option);
  }

  /**
   * Shared with subclasses: a null or empty map counts as invalid.
   */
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

  public boolean loadData(String uri)
  {
    boolean success = false;
    try
    {
      HttpRequest httpRequest = new HttpRequest();
      httpRequest.setPostMethod(this.postMethod);
      httpRequest.setMultipart(this.multipart);
      httpRequest.setUrlEncoding(this.urlEncoding);
      httpRequest.setKeepAlive(this.keepAlive);

      Context context = getContext();
      if (context != null) {
        // Without a context the request is still sent, just without cookie sync.
        httpRequest.enableCookieSync(context);
      }
      HashMap response = httpRequest.requestData(context, uri, this.parameters);
      if ((response == null) || (response.size() == 0)) {
        setErrCode(ErrorCode.BAD_RESPONSE);
        return false;
      }
      if (isInValidResponse(response)) {
        setErrCode(ErrorCode.NOT_FOUND_DATA);
        return false;
      }
      setData(response);
      // Copied whenever the key is configured, even on success, so the returned boolean is what
      // decides the outcome.
      if (this.errMsgKey != null) {
        setErrMessage(JsonParser2.getString(response, this.errMsgKey));
      }
      // A missing success-key setting, or the key's absence from the response, both count as
      // success. Otherwise ColorUtil.isSuccessed decides, and a negative answer returns false
      // without changing the error code, though the data and message are already set.
      if (TextUtils.isEmpty(this.dataSuccessKey)) {
        setErrCode(ErrorCode.SUCCESS);
        success = true;
      } else if (!response.containsKey(this.dataSuccessKey)) {
        setErrCode(ErrorCode.SUCCESS);
        success = true;
      } else if (!ColorUtil.isSuccessed(JsonParser2.getString(response, this.dataSuccessKey))) {
        return false;
      } else {
        setErrCode(ErrorCode.SUCCESS);
        success = true;
      }

    }
    catch (TimeoutException e) {
      setErrCode(ErrorCode.TIMEOUT);
      LogUtil.e(LOG_TAG, "Error on request to " + uri, e);
    } catch (NetworkException e) {
      setErrCode(ErrorCode.NOT_CONNECTED);
      LogUtil.e(LOG_TAG, "Error on request to " + uri, e);
    } catch (ServerException e) {
      setErrCode(ErrorCode.INTERNAL_SERVER_ERROR);
      LogUtil.e(LOG_TAG, "Error on request to " + uri, e);
    } catch (RequestException e) {
      setErrCode(ErrorCode.RESPONSE_FAILURE);
      LogUtil.e(LOG_TAG, "Error on request to " + uri, e);
    } catch (Throwable e) {
      setErrCode(ErrorCode.BAD_RESPONSE);
      LogUtil.e(LOG_TAG, "Error on request to " + uri, e);
    }
    return success;
  }

  public void setDataRootKey(String dataRootKey)
  {
    this.dataRootKey = dataRootKey;
  }

  public void setDataSuccessKey(String dataSuccessKey)
  {
    this.dataSuccessKey = dataSuccessKey;
  }

  public void setErrMsgKey(String errMsgKey)
  {
    this.errMsgKey = errMsgKey;
  }

  public void setKeepAlive(boolean keepAlive)
  {
    this.keepAlive = keepAlive;
  }

  public void setMultipart(boolean multipart)
  {
    this.multipart = multipart;
  }

  public void setParameters(Map<String, Object> parameters)
  {
    this.parameters = parameters;
  }

  public void setPostMethod(boolean postMethod)
  {
    this.postMethod = postMethod;
  }

  public void setTag(int tag)
  {
    this.tag = tag;
  }

  public void setUrlEncoding(boolean urlEncoding)
  {
    this.urlEncoding = urlEncoding;
  }
}
