/*
 * Binds the owner's downloaded image_Title to the downloader's image view once run on the main
 * thread.
 */
package com.calvoto.ultronmodule.plugins;

/** SetWebViewTitle 클래스용 전용 Runnable 구현 객체. */
class TitleImageUpdater implements Runnable {
  final BitmapDownloader downloader;
  TitleImageUpdater(BitmapDownloader d) { downloader = d; }
  public void run() {
    downloader.imageView.setImageBitmap(downloader.owner.image_Title);
  }


}
