/*
 * Runs socket commands from web pages against one shared client thread. The last URI path segment
 * picks the command: connect, disconnect, isConnected, register and unregister run in
 * onPreExecute, and write runs in doInBackground. Each command leaves a JSON PluginResult for the
 * page's callback method. Connect starts the static thread and a latch that the background step
 * waits on until the connect listener reports its outcome. On success, a SocketEventRelay on the
 * root web view sends connect and disconnect events to the web view stack and rebroadcasts
 * received packets. Each registered PacketReceiver turns those broadcasts into onSocket callbacks
 * on its own web view.
 */
package com.calvoto.ultronmodule.plugins;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.ConsoleMessage;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.OnWebViewStateListener;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.calvoto.ultronmodule.plugins.socket.Abortable;
import com.calvoto.ultronmodule.plugins.socket.IPacket;
import com.calvoto.ultronmodule.plugins.socket.Packet;
import com.calvoto.ultronmodule.plugins.socket.SocketClientThread;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class Socket extends AbsPlugIn {

	/**
	 * These values go in the "code" field of result JSON: zero means success and the negative
	 * values are failures.
	 */
	public static final int SOCKET_CONNECT_SUCCESS=0;
	public static final int SOCKET_ERROR_CODE_NOT_CONNECTED=-2000;
	public static final int SOCKET_ERROR_CODE_ALREADY_CONNECTING=-2001;
	public static final int SOCKET_ERROR_CODE_CONNECT_FAIL=-2002;
	public Socket(UltronWebView webView, Uri uri) {
		super(webView, uri);
		// For example, a URI ending in /socket/connect gives "connect". A name that matches no
		// branch sets no result, so pluginResult stays null.
		command=uri.getLastPathSegment();
	}

	/**
	 * Static, so the connection outlives one plugin instance and later commands in any instance
	 * see it. Disconnect, register, write and stopSocket guard their access by locking
	 * SocketClientThread.class.
	 */
	static SocketClientThread sct;
	/**
	 * Only connect creates this, with a count of 1. Its count stays 1 until one of the listener
	 * callbacks counts it down.
	 */
	CountDownLatch cdl=null;
	
	String command=null;
	/**
	 * Returned from doInBackground. It is written by the command methods or, for connect, later by
	 * the listener callbacks.
	 */
	PluginResult pluginResult=null;
	@Override
	protected void onPreExecute() {
		if(command.equalsIgnoreCase("connect")){
			commandConnect(getUri());
		}else if(command.equalsIgnoreCase("disconnect")){
			commandDisconnect(getUri());
		}else if(command.equalsIgnoreCase("isConnected")){
			commandIsConnected();
		}else if(command.equalsIgnoreCase("register")){
			commandRegister(getWebView());
		}else if(command.equalsIgnoreCase("unregister")){
			commandUnRegister(getWebView());
		}
		super.onPreExecute();
	}

	@Override
	protected PluginResult doInBackground(Void... params) {
		if(command.equalsIgnoreCase("write")){
			commandWrite(getUri());
		}
		
		// wait for the connect callback when a connect is pending
		if(cdl!=null && cdl.getCount()!=0){
			try {
				// Returns once onConnected or onConnectFailed counts down. An interrupt ends the
				// wait early, and pluginResult may then still be null.
				cdl.await();
			} catch (InterruptedException e) {
			}
		}
		return pluginResult;
	}
	
	private void commandConnect(Uri uri) {
		// A thread that is alive and not aborted counts as connecting or connected. isConnected
		// and disconnect use the same three-part test.
		if(sct!=null &&  (!sct.getAbort().isDone()) && sct.isAlive()){
			JSONObject code=new JSONObject();
			try {
				code.put("code",SOCKET_ERROR_CODE_ALREADY_CONNECTING);
				code.put("message","socket connect fail : already connecting");
			} catch (JSONException e) {
			}
			pluginResult = PluginResult.obtain(getCallbackMethod(), code.toString());
		}else{
			String host=uri.getQueryParameter("host");
			int port;
			try{
				// A missing or non-numeric port, for example port=abc, throws here and returns an
				// invalid-port result without starting a thread.
				port=Integer.parseInt(uri.getQueryParameter("port"));
			}catch(NumberFormatException nfe){
				JSONObject code=new JSONObject();
				try {
					code.put("code",SOCKET_ERROR_CODE_CONNECT_FAIL);
					code.put("message","socket connect fail : invalid port");
				} catch (JSONException e) {}
				pluginResult = PluginResult.obtain(getCallbackMethod(), code.toString());
				return;
			}
			
			Abortable ab=new Abortable();
			ab.init();
			// The latch is created before start so that either callback finds it when it fires.
			cdl=new CountDownLatch(1);
			sct=new SocketClientThread(ab,host,port);
			sct.setOnSocketConnectionedListener(new SocketClientThread.OnSocketConnectionedListener() {
				@Override
				public void onConnectFailed(SocketClientThread sct, Throwable t) {
					JSONObject code=new JSONObject();
					try {
						code.put("code",SOCKET_ERROR_CODE_CONNECT_FAIL);
						if(t!=null)
							code.put("message",t.getMessage());
					} catch (JSONException e) {}
					// Sets the result first and then counts down, so the waiting background step
					// reads this result.
					pluginResult = PluginResult.obtain(getCallbackMethod(), code.toString());
					cdl.countDown();
				}

				@Override
				public void onConnected(SocketClientThread sct) {
					
					// Attaches the event relay before success is reported. A failure inside it is
					// swallowed, and success is still returned.
					startSocketConnectionManager(getWebView());
					
					JSONObject code=new JSONObject();
					try {
						code.put("code",SOCKET_CONNECT_SUCCESS);
						code.put("message","success");
					} catch (JSONException e) {}
					pluginResult = PluginResult.obtain(getCallbackMethod(), code.toString());
					cdl.countDown();
				}
			});
			sct.start();
			
		}
	}

	private void commandDisconnect(Uri uri) {
		synchronized (SocketClientThread.class) {
			if(sct!=null && (!sct.getAbort().isDone()) && sct.isAlive()){
				// Sets the abort flag before the interrupt, so the thread can see it is done when
				// it wakes.
				sct.getAbort().done=true;
				try{
					sct.interrupt();
				}catch(Exception e){}
			}
			// Cleared even when the thread was already dead, so a finished thread is always
			// dropped here.
			sct=null;
		}
	}

	private void commandIsConnected() {
		boolean connected=false;
		if(sct!=null &&  (!sct.getAbort().isDone()) && sct.isAlive()){
			connected=true;
		}
		
		JSONObject root=new JSONObject();
		try {
			// Reported as a number, for example {"connected":1}.
			root.put("connected",connected?1:0);
		} catch (JSONException e) {
		}
		pluginResult = PluginResult.obtain(getCallbackMethod(), root.toString());
	}
	
	private void commandRegister(UltronWebView webView) {
		synchronized (SocketClientThread.class) {
			PacketReceiver rc=new PacketReceiver();
			webView.addOnWebViewStateListener(rc);
			// The tag holds the latest receiver, and unregister looks it up there.
			webView.setTag(R.id.UltronWebviewPluginSocketReceiver, rc);	
		}
	}
	private void commandUnRegister(UltronWebView webView) {
		synchronized (SocketClientThread.class) {
			PacketReceiver rc=(PacketReceiver) webView.getTag(R.id.UltronWebviewPluginSocketReceiver);
			// If nothing was registered on this view, there is nothing to detach.
			if(rc==null) return;
			webView.removeOnWebViewStateListener(rc);
			webView.setTag(R.id.UltronWebviewPluginSocketReceiver, null);	
			rc.detach();
		}
	}
	
	/**
	 * Delivers packet broadcasts to one web view. It registers with the context in
	 * onAddedListener, and detach (run on unregister or view destroy) unregisters it and drops the
	 * view.
	 */
	private static final class PacketReceiver extends BroadcastReceiver implements OnWebViewStateListener{
		public static final String ACTION_PACKET_RECEIVE="com.calvoto.ultron.plugin.socket.PACKETRECEIVE";
		UltronWebView webView=null;
		public void detach(){
			try{
				// The unregister exception is ignored, for example when the receiver was never
				// registered with this context.
				webView.getContext().unregisterReceiver(this);
			}catch(Exception e){}
			webView=null;
		}
		@Override
		public void onAddedListener(UltronWebView web) {
			webView=web;
			try{
				IntentFilter filter=new IntentFilter();
				filter.addAction(ACTION_PACKET_RECEIVE);
				web.getContext().registerReceiver(this, filter);
			}catch(Exception e){}
		}
		@Override
		public void onDestroy(UltronWebView web) {
			detach();
		}
		@Override
		public void onPageStarted(UltronWebView webView, String url) {}
		@Override
		public void onPageFinished(UltronWebView webView, String url) {}
		@Override
		public void onReceivedError(UltronWebView webView, int errorCode,String description, String failingUrl) {}
		@Override
		public void onConsoleMessage(ConsoleMessage cmsg) {}
		@Override
		public void onShouldOverrideUrlLoading(UltronWebView view, String url) {}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			if(ACTION_PACKET_RECEIVE.equals(action)){
				try{
					final String message=intent.getStringExtra("data");
					// After detach the view is null, so broadcasts that arrive late are dropped.
					if(webView!=null){
						webView.onPlugInCallback("onSocket", message);
					}
				}catch(Exception e){}
			}
		}
	}
	
	private void commandWrite(Uri uri) {
		String packetStr=uri.getQueryParameter("data");
		try{
			// A packet that fails to parse, or a null sct when not connected, throws inside this
			// try. The catch then reports SOCKET_ERROR_CODE_NOT_CONNECTED.
			Packet packet=Packet.create(packetStr);
			synchronized (SocketClientThread.class) {
				sct.writePacketToServer(packet);
			}
			JSONObject code=new JSONObject();
			try {
				code.put("code",SOCKET_CONNECT_SUCCESS);
				code.put("message","success");
			} catch (JSONException e) {}
			pluginResult =PluginResult.obtain(getCallbackMethod(), code.toString());
			
		}catch(Exception e){
			JSONObject code=new JSONObject();
			try {
				code.put("code",SOCKET_ERROR_CODE_NOT_CONNECTED);
				code.put("message","Socket Non Connection");
			} catch (JSONException _e) {
			}
			pluginResult = PluginResult.obtain(getCallbackMethod(), code.toString());
		}
	}
	
	/**
	 * Added to the root web view after a successful connect. From then on it is the shared
	 * thread's delegate: it relays connect and disconnect events and rebroadcasts received
	 * packets.
	 */
	private static final class SocketEventRelay implements OnWebViewStateListener ,SocketClientThread.OnSocketDelegate{

		UltronWebView.UltronWebActivityDelegate activityDelegate=null;
		
		@Override
		public void onPageStarted(UltronWebView webView, String url) {}

		@Override
		public void onPageFinished(UltronWebView webView, String url) {}

		@Override
		public void onReceivedError(UltronWebView webView, int errorCode,String description, String failingUrl) {}

		@Override
		public void onConsoleMessage(ConsoleMessage cmsg) {}

		@Override
		public void onShouldOverrideUrlLoading(UltronWebView view, String url) {}

		@Override
		public void onAddedListener(UltronWebView web) {
			// Keeps the activity delegate so that later socket events can reach its web view stack
			// and activity.
			activityDelegate=web.getWebActivityDelegate();
			sct.setOnSocketDelegate(this);
		}

		@Override
		public void onDestroy(UltronWebView web) {
			try{
				UltronWebView.UltronWebActivityDelegate a=web.getWebActivityDelegate();
				// Only destroying the root web view stops the socket. Exceptions, such as a null
				// delegate, are swallowed.
				if(a.isRootWebview()){
					stopSocket();
				}
			}catch(Exception e){}
			
		}

		@Override
		public void onSocketConnect(SocketClientThread t) {
			try{
				dispatchToWebviews(activityDelegate.getWebviewStackIterator(),"onSocketConnect");
			}catch(Exception e){}
		}

		@Override
		public void onSocketDisconnect(SocketClientThread t) {
			try{
				dispatchToWebviews(activityDelegate.getWebviewStackIterator(),"onSocketDisconnect");
			}catch(Exception e){}
			// After telling the pages about the disconnect, stops and clears the shared thread.
			try{stopSocket();}catch(Exception e){}
			
		}

		
		private void dispatchToWebviews(Iterator<UltronWebView> itr, String watiUnitName) {
			// Holds the delegate class lock while walking the stack. Each view gets the event name
			// with null data, and a failure in one view does not stop the rest.
			synchronized (UltronWebView.UltronWebActivityDelegate.class) {
				while(itr.hasNext()){
					try{itr.next().onPlugInCallback(watiUnitName, null);}catch(Exception e){}
				}
			}
		}
		
		private void stopSocket() {
			synchronized (SocketClientThread.class) {
				try{
					sct.getAbort().done=true;
					sct.interrupt();
				}catch(Exception e){}finally{
					// The finally clears sct even when it was already null and the lines above
					// threw.
					sct=null;
				}
			}
		}

		@Override
		public void onSocketReceviePacket(SocketClientThread t, IPacket packet) {
			Intent i=new Intent(PacketReceiver.ACTION_PACKET_RECEIVE);
			// The packet body is sent as a string in the "data" extra, which
			// PacketReceiver.onReceive reads.
			i.putExtra("data", packet.getBody().toString());
			// Restricts the broadcast to this app's package, so only receivers in the same app get
			// it.
			i.setPackage(activityDelegate.getActivity().getPackageName());
			activityDelegate.getActivity().sendBroadcast(i);
		}
		
		
	}
	
	private void startSocketConnectionManager(final UltronWebView webView) {
		try{
			webView.getWebActivityDelegate().getRootWebview().addOnWebViewStateListener(new SocketEventRelay());
		}catch(Exception e){}
	}
	
}
