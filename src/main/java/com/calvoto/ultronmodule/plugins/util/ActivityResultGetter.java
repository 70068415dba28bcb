package com.calvoto.ultronmodule.plugins.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;

import com.calvoto.ultronmodule.UltronWebView;

/**
 * A headless fragment that launches an intent for a result and then removes itself once the result
 * arrives.
 */
public class ActivityResultGetter extends Fragment
{      
    FragmentManager fManager;
    Callback callback;
    Intent intent;
    
    public static interface Callback
    {
        public void onResult(int requestCode, int resultCode, Intent intent);
    }
    
    /**
     * The fragment is added to the container whose id is the web view's id. Adding it triggers
     * onAttach, which starts the intent.
     */
    public static void get(UltronWebView ultronWebView, Intent intent, Callback callback){  
        FragmentManager fManager = ultronWebView.getWebActivityDelegate().getActivity().getFragmentManager();
        ActivityResultGetter hf = new ActivityResultGetter();  
        hf.setData(fManager, intent, callback);
        FragmentTransaction transaction = fManager.beginTransaction();  
        transaction.add(ultronWebView.getId(), hf);  
        transaction.commit();         
    }  
     
    public void setData(FragmentManager fManager, Intent intent, Callback callback){
        this.fManager = fManager;
        this.intent = intent;
        this.callback = callback;
    }
    
    @Override  
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);  
        // A recreated instance has no callback and no manager, so its result is dropped.
        if (callback == null) return;
        // The callback runs before the fragment is removed. Request code 0 is always used.
        callback.onResult(requestCode, resultCode, intent);
        
        FragmentTransaction transaction = fManager.beginTransaction();
        transaction.remove(this);
        transaction.commit();
    }  
    
    @Override     
    public void onAttach(Activity activity) {         
        super.onAttach(activity);
        // Reattaching the fragment, for example after it is recreated, would start the intent
        // again. A recreated instance has a null intent and callback, so it starts nothing.
        if (intent != null) {
            this.startActivityForResult(intent, 0);
        }
    }
    
}
