/*
 * Renders a watermark view into a bitmap sized from a video's frame and saves it as a PNG file.
 * makeWatermark drives the work. applyWatermarkSizes first rescales the logo and texts by the
 * ratio of frame size to screen size. captureView then lays out and draws the view onto a new
 * bitmap, and saveBitmapToFile writes that bitmap to the path and recycles it.
 */
package com.calvoto.android.support.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoto.android.R;
import com.calvoto.android.support.fileupload.Util.UiUtil;
import com.calvoto.nasmo.player.manager.VideoInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class WatermarkMaker {

  int designWidth = 720;
  int designHeight = 1280;

  private static Bitmap captureView(View view, VideoInfo videoInfo, Context context) { //영상 프레임 크기에 비율을 적용해 뷰를 비트맵으로 그림
    int width;
    int height;

    // Frames at least as wide as tall keep their full width and 90% of their height; taller frames
    // get 90% width and 95% height. So 1920x1080 gives 1920x972, and 1080x1920 gives 972x1824.
    if(videoInfo.getFrameWidth() >= videoInfo.getFrameHeight()) {
      width = videoInfo.getFrameWidth();
      height = (int) (videoInfo.getFrameHeight() * 0.9);
    } else {
      width = (int) (videoInfo.getFrameWidth() * 0.9);
      height = (int) (videoInfo.getFrameHeight() * 0.95);
    }

    view = applyWatermarkSizes(view,videoInfo, context);

    // 뷰 한번도 안불려진 상태면, 아래 작업 진행.
    if(view.getMeasuredHeight()<=0){

      // A view that has not been measured yet is laid out at 0,0 with the computed size, so it
      // fills the new bitmap.
      view.measure(width, height);



      Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

      Canvas c = new Canvas(b);

      view.layout(0, 0, width, height);

      view.draw(c);

      return b;

    }
    // 한번 그려진 상태라면, 아래 작업 진행.
    else {
      // An already measured view keeps its current bounds, and the bitmap takes its size from the
      // layout params, which must be positive pixel sizes here.
      Bitmap b = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height, Bitmap.Config.ARGB_8888);
      Canvas c = new Canvas(b);

      view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

      view.draw(c);

      return b;
    }
  }

  private static View applyWatermarkSizes(View view, VideoInfo videoInfo, Context context) {
    // 워터마크 관련 위젯 사이즈 조정
    ImageView watermark_img = view.findViewById(R.id.waterMark_bi);
    TextView watermark_text = view.findViewById(R.id.waterMark_tv_memo);
    TextView watermark_text_title = view.findViewById(R.id.waterMark_tv_cc);

    int deviceWidth = UiUtil.getDeviceWidth(context);
    int deviceHeight = UiUtil.getDeviceHeight(context);

    // For a 1920-wide frame on a 1080-wide screen, scaleX is about 1.78.
    float scaleX = (float) videoInfo.getFrameWidth() / deviceWidth;
    float scaleY = (float) videoInfo.getFrameHeight() / deviceHeight;

    int logoWidth;
    int logoHeight;

    if(videoInfo.getFrameWidth() >= videoInfo.getFrameHeight()) {
      // Logo width follows scaleX and logo height follows scaleY, so the logo stretches with the
      // frame's aspect ratio.
      logoWidth = (int) (UiUtil.getPxSizeFromProperty(context, "256") * scaleX);
      logoHeight = (int) (UiUtil.getPxSizeFromProperty(context, "84") * scaleY);
    } else {
      logoWidth = (int) (UiUtil.getPxSizeFromProperty(context, "128") * scaleX);
      logoHeight = (int) (UiUtil.getPxSizeFromProperty(context, "42") * scaleY);
    }

    // Image 사이즈 적용
    FrameLayout.LayoutParams logoParams;
    // The cast requires the logo's parent to be a FrameLayout, and all three ids must exist in the
    // view.
    logoParams = (FrameLayout.LayoutParams) watermark_img.getLayoutParams();
    logoParams.width = logoWidth;
    logoParams.height = logoHeight;
    watermark_img.setLayoutParams(logoParams);

    // Text 사이즈 적용
    int memoSize = (int) (UiUtil.getPxSizeFromProperty(context, "12") * scaleX);
    int titleSize = (int) (UiUtil.getPxSizeFromProperty(context, "8") * scaleX);
    // setTextSize is given the unit explicitly, so this pixel count is applied as raw pixels.
    watermark_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, memoSize);
    watermark_text_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize);

    return view;
  }

  private static void saveBitmapToFile(Bitmap bitmap, String strFilePath) {
    File file = new File(strFilePath);
    OutputStream out = null;

    try {
      // Does nothing if the file already exists; the stream then truncates it.
      file.createNewFile();
      out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try{
        if (out != null) {
          out.close();
        }
        // The bitmap is recycled even when the write failed, and errors are only printed, so
        // makeWatermark's caller gets no sign of failure.
        bitmap.recycle();
      }catch (IOException e){
        e.printStackTrace();
      }
    }
  }

  public static void makeWatermark(View view, String path, VideoInfo videoInfo, Context context){
    Bitmap bitmap = captureView(view,videoInfo, context);
    saveBitmapToFile(bitmap, path);
  }
}
