/*
 * Runs an AsyncTask and hands its string result to an optional listener on the main thread: a null
 * result goes to adIdLoadFailed, any other value to adIdLoadSuccess.
 */
package com.calvoto.android.support.Util;

import android.content.Context;
import android.os.AsyncTask;

public class AdIdLoader extends AsyncTask<Void, Void, String> {



  public static interface AdIdListener {
    public void adIdLoadSuccess(String id);

    public void adIdLoadFailed();

  }



  public AdIdLoader(Context context, AdIdListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * Without a listener, onPostExecute reports nothing.
   */
  public AdIdLoader(Context context) {
    this.context = context;

  }

  private Context context = null;
  private AdIdListener listener = null;



  @Override
  protected String doInBackground(Void... params) {



    return null;
  }

  @Override
  protected void onPostExecute(String s) {
    if( listener != null )
    {
      if( s == null )
        listener.adIdLoadFailed();
      else
        listener.adIdLoadSuccess(s);
    }
  }

  public void executeSync() {
    // Queues the task on the shared thread pool, so it does not wait behind tasks on the default
    // serial executor.
    this.executeOnExecutor(THREAD_POOL_EXECUTOR);
  }
}
