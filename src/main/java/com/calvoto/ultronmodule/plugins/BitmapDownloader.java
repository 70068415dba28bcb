/*
 * Downloads one image for SetWebViewTitle on whatever thread runs it. run() opens a GET connection
 * to imageUrl and decodes the body into the owner's shared image_Title field. It then posts a
 * TitleImageUpdater to the main looper, which reads that field back and binds it to imageView. The
 * field is written before the post, so the updater sees the new bitmap. Any non-200 response or
 * thrown error leaves the view unchanged.
 */
package com.calvoto.ultronmodule.plugins;

import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** 비트맵(이미지)을 읽어 SetWebViewTitle의 imageView에 바인딩시키는 객체. */
class BitmapDownloader implements Runnable{

  final String imageUrl;
  final ImageView imageView;
  final SetWebViewTitle owner;

  BitmapDownloader(SetWebViewTitle o, String imageUrl, ImageView iv){
    owner = o;
    this.imageUrl = imageUrl;
    imageView = iv;
  }

  public void run() {

    try {
      URL imageUrl = new URL(this.imageUrl);
      HttpURLConnection connection =
          (HttpURLConnection) FirebasePerfUrlConnection.instrument(imageUrl.openConnection());
      if(connection != null)
      {
        connection.setConnectTimeout(5000);
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setDoOutput(false);
        if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
        {
          InputStream is = connection.getInputStream();
          owner.image_Title = BitmapFactory.decodeStream(is);
          is.close();
          connection.disconnect();
          // Views may only be changed on the UI thread, so binding is handed to the main looper
          // instead of being done here.
          new Handler(Looper.getMainLooper()).post(new TitleImageUpdater(this));
        }
      }
    } catch (Throwable e) {
      try{
        e.printStackTrace();
      }
      finally{
        // 비트맵 로딩에 에러가 발생하면 별도로 처리 하지 않는다.
      }
    }
  }

}
