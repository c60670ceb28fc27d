/*
 * Deferred shutdown posted by stopRev: sets stopping so failures go unreported, flushes and closes
 * both streams, then cancels the thread.
 */
package com.jalmerel.healthpedometer.bluetooth;

import java.io.IOException;

class ConnectedThreadCloser implements Runnable{
	final ConnectedThread thread;
	ConnectedThreadCloser(ConnectedThread thread){
		this.thread = thread;
	}
	@Override
	public void run() {
		try{
			thread.stopping = true;
			try{
				thread.outStream.flush();
			}catch(IOException e){
				e.printStackTrace();
			}
			thread.outStream.close();
			thread.inStream.close();
			thread.cancel();
		}catch(IOException e){
			e.printStackTrace();
		}catch(Exception e){
			
		}
	}
}
