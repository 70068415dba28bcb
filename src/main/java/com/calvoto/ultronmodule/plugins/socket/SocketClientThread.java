/*
 * Runs one non-blocking TCP client on its own thread. run connects, polling until the connection
 * completes, the shared Abortable is done, the thread is interrupted or a 5-second main-looper
 * timer fires. It then calls onConnected and onSocketConnect and reads frames until the peer
 * closes, handing each frame to the delegate as a Packet, and afterwards calls onSocketDisconnect.
 * Exceptions escaping these steps go to onConnectFailed, and the channel is closed at the end.
 * writePacketToServer sends on the same channel while run holds it.
 */
package com.calvoto.ultronmodule.plugins.socket;

import android.os.Handler;
import android.os.Looper;

import com.calvoto.ultronmodule.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

public class SocketClientThread extends Thread 
{
	private static final int CONNECTION_TIMEOUT = 5000;
	private SocketChannel client;
	private Abortable abort;
	private OnSocketConnectionedListener connectionListener;
	private OnSocketDelegate socketDelegate;
	private String host;
	private int port;
	private boolean isConnectionTimeout = false;
	/**
	 * Posts to the main looper, so the timeout flag is set on the main thread while this thread
	 * polls it.
	 */
	private Handler ConnectionTimeoutHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * onConnectFailed receives any exception leaving run's main steps, including the timeout and
	 * exceptions thrown by onConnected, onSocketConnect or onSocketDisconnect.
	 */
	public interface OnSocketConnectionedListener
	{
		void onConnected(SocketClientThread clientThreadInstance);
		void onConnectFailed(SocketClientThread clientThreadInstance, Throwable cause);
	}
	
	/**
	 * All callbacks run on this thread; onSocketDisconnect follows every return from the read
	 * loop, which catches its own failures.
	 */
	public static interface OnSocketDelegate 
	{
		public void onSocketConnect(SocketClientThread clientThreadInstance);
		public void onSocketDisconnect(SocketClientThread clientThreadInstance);
		public void onSocketReceviePacket(SocketClientThread clientThreadInstance, IPacket packet);
	}
	
	public SocketClientThread(Abortable abort, String host, int port) 
	{
		this.abort = abort;
		this.host = host;
		this.port = port;
	}

	private void doPacketReceive(SocketChannel client)
	{
		// Each header read fills 4 bytes, size then id, but only the size is used; the id is taken
		// again from the JSON body.
		ByteBuffer packetSize = ByteBuffer.allocate(4);
		packetSize.order(ByteOrder.LITTLE_ENDIAN);
		Selector selector = null;
		try
		{
			boolean isDisconnected = false;
			selector = Selector.open();
			this.client.register(selector, SelectionKey.OP_READ);
			while (!Thread.interrupted() && !abort.isDone() && isDisconnected == false)
			{
				// Abort and interrupt are checked only after select returns; an interrupt also
				// wakes the selector.
				selector.select();
				Set<SelectionKey> keys = selector.selectedKeys();
				Iterator<SelectionKey> iterator = keys.iterator();
				while (!Thread.interrupted() && 
						!abort.isDone() && 
						isDisconnected == false && 
						iterator.hasNext())
				{
					SelectionKey key = iterator.next();
					if (key.isReadable())
					{
						int readLength = client.read(packetSize);
						((Buffer) packetSize).position(0);
						// A negative count means the peer closed the stream, which ends both loops
						// and leads to onSocketDisconnect.
						if (readLength < 0)
						{
							key.cancel();
							isDisconnected = true;
							break;
						}
						else if (readLength == 0)
						{
							continue; // 새로운 데이터 없음
						}
						else
						{
							// The size is a signed little-endian short, so header bytes 0A 00 give
							// a 10-byte body; a negative size makes allocate throw, and the outer
							// catch then ends reading.
							ByteBuffer packetBuffer = ByteBuffer.allocate(packetSize.getShort(0));
							packetBuffer.order(ByteOrder.LITTLE_ENDIAN);
							((Buffer) packetBuffer).position(0);
							// A single non-blocking read may fill only part of the body, so reading
							// repeats until the body is full or the stream ends.
							while (packetBuffer.hasRemaining() && client.read(packetBuffer) >= 0)
							{
							}
							// Exceptions from building, delegating or logging one packet are
							// swallowed, and reading continues with the next frame.
							try
							{
								String strJSONBody = new String(packetBuffer.array());
								Packet packet = Packet.create(strJSONBody);
								if (socketDelegate != null)
								{
									socketDelegate.onSocketReceviePacket(this, packet);
								}

								// log print
								Log.d(
										"++++++++++++++++ Receive Packet +++++++++++++++");
								Log.d(String.format("%s", packet.toString()));
							}
							catch (Exception e)
							{
							}
						}
					}
				} 
			}
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			if (selector != null)
			{
				try
				{
					selector.close();
				}
				catch (Exception e)
				{
					
				}
			}
		}
	}
	
	public Abortable getAbort() 
	{
		return abort;
	}

	@Override
	public void run() 
	{
		super.run();
		try 
		{
			client = SocketChannel.open();
			client.configureBlocking(false);
			// In non-blocking mode connect returns at once, and the polling loop below waits until
			// the connection is made, fails, or times out.
			client.connect(new InetSocketAddress(host, port));

			ConnectionTimeoutHandler.postDelayed(new Runnable() 
			{
				@Override
				public void run() 
				{
					isConnectionTimeout = true;
				}
			}, CONNECTION_TIMEOUT);
			
			// finishConnect returns false while the connection is pending and throws if it is
			// refused; with 100 ms sleeps, the 5000 ms timer is seen after about 50 polls.
			while (!Thread.interrupted() && !abort.isDone() && !client.finishConnect())
			{
				if (isConnectionTimeout)
				{
					getAbort().done = true;
					throw new SocketTimeoutException();
				}
				Thread.sleep(100);
			}
			// An abort or interrupt ends the polling loop before the connection is made.
			if (!client.isConnected()) throw new IOException("not connected");
			
			if (connectionListener != null)
			{
				connectionListener.onConnected(this);
			}
			
			if (socketDelegate != null)
			{
				socketDelegate.onSocketConnect(this);
			}
			
			// Blocks until the peer closes, the Abortable is done, the thread is interrupted or
			// reading fails.
			doPacketReceive(client);

			if (socketDelegate != null)
			{
				socketDelegate.onSocketDisconnect(this);
			}
		}
		catch (Exception e)
		{
			if (connectionListener != null)
			{
				connectionListener.onConnectFailed(this, e);
			}
		}
		finally
		{
            // The socket is closed before the channel, and the field is cleared, so
            // writePacketToServer throws NullPointerException after run ends.
            if (client != null)
            {
                try
                {
                    client.socket().close();
                }
                catch (IOException e)
                {
                }
                
                try
                {
                    client.close();
                }
                catch (IOException e)
                {
                }
                client = null;
            }
			ConnectionTimeoutHandler = null;
		}
	}

	
	public void setOnSocketConnectionedListener(OnSocketConnectionedListener connectionListener)
	{
		this.connectionListener = connectionListener;
	}
	
	public void setOnSocketDelegate(OnSocketDelegate delegate)
	{
		this.socketDelegate = delegate;
	}
	
	public void writePacketToServer(IPacket packet) throws Exception
	{
		// Rewinding the frame lets the same packet be sent more than once.
		ByteBuffer byteBuffer = packet.getRawPacket();
		((Buffer) byteBuffer).position(0);
		// client is null before run opens the channel, so an early call throws
		// NullPointerException.
		client.write(byteBuffer);
		Log.d("++++++++++++++++ Send Packet +++++++++++++++");
		Log.d(packet.toString());
	}
}
