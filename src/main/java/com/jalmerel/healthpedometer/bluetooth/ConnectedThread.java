/*
 * Runs a blocking read loop on a connected Bluetooth socket and rebuilds packets from the byte
 * stream. Each packet is an 8-byte header, with the command at offset 0 and the body length at
 * offset 4, followed by that many body bytes. run() hands each read to parsePackets, which keeps
 * partial headers and bodies in a PacketBuffer across reads and posts each finished packet to the
 * service handler. stopRev writes a shutdown text and schedules ConnectedThreadCloser, which
 * shares the streams and the stopping flag.
 */
package com.jalmerel.healthpedometer.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.jalmerel.healthpedometer.util.CommonUtils;
import com.jalmerel.healthpedometer.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This thread manage connecting device, receiving data and send data.
 */
class ConnectedThread extends Thread {

	/* module local members
	 * @{ 
	 */
	final BluetoothService service;
	/**
	 * Package-visible so ConnectedThreadCloser can flush and close them; both stay null if the
	 * socket failed to supply its streams.
	 */
	final OutputStream outStream;
	final InputStream inStream;
	/**
	 * While true, read and write failures are not reported to the service; it is true from
	 * construction until run() starts, and cancel() and the closer set it again.
	 */
	boolean stopping;
	private final BluetoothSocket socket;
	//@}
	
	private PacketBuffer buffer;
	
	/* module local
	 * @{
	 */
	private boolean parsePackets(final byte[] data, final int read){
		// Returns true only when the packet in progress completes within this read; the loop below
		// then handles the leftover bytes. Trace: a 20-byte read holding a header with length 4,
		// four body bytes and a second header with length 10 emits the first packet, then leaves
		// the second waiting with dataOffset 0 for the next read.
		LogUtils.d("BlueToothService", "packet len:" + buffer.length + " read:" + read + " position:" + buffer.dataOffset);
		int position = 0;
		int left = 0;
		int size = 0;
		// No body is pending, so the header is finished first; it may span reads because
		// headerOffset is kept between calls.
		if (buffer.length == 0){
			left = read;
			position = 0;
			size = Math.min(left, 8 - buffer.headerOffset);
			System.arraycopy(data, position, buffer.header, buffer.headerOffset, size);
			position += size;
			buffer.headerOffset += size;
			//头部读完了
			if (buffer.headerOffset == 8){
				//重置头部大小 ,从0开始
				buffer.headerOffset = 0;
				
				//读出数据长度和命令
				buffer.length = CommonUtils.bytesToIntBigEnd(buffer.header, 4);
				buffer.command = CommonUtils.bytesToIntBigEnd(buffer.header, 0);
				// Lengths outside 0..1024 (the size of the data array) drop the packet and the
				// rest of this read.
				if (!isValidLength(buffer.length)){
					discardPacket();
					return false;
				}
				
				//剩余数据长度和一次长度
				left -= size;
				size = Math.min(left, buffer.length);
				System.arraycopy(data, position, buffer.data, buffer.dataOffset, size);
				//重新赋值当前数据偏移量
				position += size;
				buffer.dataOffset += size;
			}
			else{
				return false;
			}
		}else{
			// a packet body is already in progress, continue filling it
			size = Math.min(read, buffer.length - buffer.dataOffset);
			System.arraycopy(data, position, buffer.data, buffer.dataOffset, size);
			position += size;
			buffer.dataOffset += size;
		}
		if (buffer.dataOffset == buffer.length){
			// The body is copied out so that the message keeps its bytes after the buffers are
			// reset; the message carries what 2, the command as arg1 and the length as arg2.
			byte[] flow = new byte[buffer.length];
			System.arraycopy(buffer.data, 0, flow, 0, buffer.length);
			//把读出来的命令和数据发送出去
			service.handler.obtainMessage(2, buffer.command, buffer.length, flow).sendToTarget();
			buffer.resetData();
			//数据放完以后，清空缓冲
			buffer.resetBuffer();
			
			left = read - position;
			while (left > 0){
				size = Math.min(left, 8 - buffer.headerOffset);
				System.arraycopy(data, position, buffer.header, buffer.headerOffset, size);
				buffer.headerOffset += size;
				position += size;
				if (buffer.headerOffset == 8){
					//读出指令和数据长度
					buffer.length = CommonUtils.bytesToIntBigEnd(buffer.header, 4);
					buffer.command = CommonUtils.bytesToIntBigEnd(buffer.header, 0);
					if (!isValidLength(buffer.length)){
						discardPacket();
						return false;
					}
					
					buffer.headerOffset = 0;
					
					// left still counts the header bytes just taken, so left - size is the number
					// of body bytes available.
					int datalen = Math.min(buffer.length, left - size);
					System.arraycopy(data, position, buffer.data, buffer.dataOffset, datalen);
					position += datalen;
					buffer.dataOffset += datalen;
					
					if (buffer.dataOffset == buffer.length){
						flow = new byte[buffer.length];
						System.arraycopy(buffer.data, 0, flow, 0, buffer.length);
						//把读出来的命令和数据发送出去
						service.handler.obtainMessage(2, buffer.command, buffer.length, flow).sendToTarget();
						
						buffer.resetBuffer();
						buffer.resetData();
					}
				}
				
				left = read - position;
			}
			return true;
		}else{
			return false;
		}
	}
	
	private boolean isValidLength(final int length){
		return length >= 0 && length <= buffer.data.length;
	}
	
	private void discardPacket(){
		LogUtils.e("BlueToothService", "invalid packet length:" + buffer.length);
		buffer.resetData();
		buffer.resetBuffer();
	}
	
	//@}
	
	/* constructor
	* @{
	*/
	public ConnectedThread(BluetoothService acceptThread, BluetoothSocket socket){
		super();
		this.service = acceptThread;
		this.stopping = true;
		buffer = new PacketBuffer(this);
		LogUtils.d("BlueToothService", "create ConnectedThread");
		this.socket = socket;
		InputStream tmpIn = null;
		OutputStream tmpOut = null;
		//get input stream and output stream
		try{
			tmpIn = socket.getInputStream();
			tmpOut = socket.getOutputStream();
		}catch(IOException e){
			LogUtils.e("BlueToothService", "Exception temp sockets not created" + e);
		}
		inStream = tmpIn;
		outStream = tmpOut;
	}
	// @}
	
	/* thread control
	* @{
	*/
	public void cancel(){
		// Closing the socket makes a blocked read in run() throw, which ends the loop. stopping
		// is set first, so that read failure is not reported.
		stopping = true;
		try{
			socket.close();
		}catch(IOException e){
			LogUtils.e("BlueToothService", "close() of connect socket failed" + e);
		}
		// 中断此线程
		this.interrupt();
	}
	@Override
	public void run() {
		LogUtils.d("BlueToothService", "BEGIN mConnectedThread and create file");
		int bytes;
		int errorCount = 0;
		final int MAX_ERROR_COUNT = 3;
		// This local is the raw read array, not the PacketBuffer field that parsePackets fills.
		byte[] buffer = new byte[256];
		stopping = false;
		while (! Thread.interrupted()) {
			try {
				bytes = inStream.read(buffer);
				if (bytes > 0){
					parsePackets(buffer, bytes);
				}
			} catch (IOException e) {
				// An IOException ends the thread at once and reports failure unless stopping is set.
				if(! stopping){
					service.readDataFail();
				}
				this.interrupt();
				break;
			}catch(Exception e){
				// Other exceptions are ignored three times over the thread's whole life, since
				// errorCount is never reset; the fourth one ends the loop.
				if (errorCount < MAX_ERROR_COUNT){
					errorCount ++;
					continue;
				}
				if(! stopping){
					service.readDataFail();
				}
				e.printStackTrace();
				this.interrupt();
				break;
			}
		}
	}
	public void stopRev(){
		LogUtils.d("BlueToothService", "thread receive stop and set isstop is true");
		// Closing is deferred 2 seconds on the service handler instead of following the SHUT write
		// at once.
		write("SHUT".getBytes());
		service.handler.postDelayed(new ConnectedThreadCloser(this), 2000);
	}
	public void write(byte[] buffer){
		int errorCount = 0;
		final int MAX_ERROR_COUNT = 3;
		while(true){
			if(errorCount >= MAX_ERROR_COUNT){
				break;
			}
			try{
				LogUtils.d("BlueToothService", "thread write to server and cmd = " + new String(buffer));

				// Thread.interrupted() clears the caller's interrupt flag; when the flag is set or
				// a stream is missing, the bytes are dropped without error.
				if (socket != null && ! Thread.interrupted() && outStream != null) {
					outStream.write(buffer);
				}
				break;
			}catch (IOException e){
				// An IOException gets three attempts in all: at errorCount 0 and 1 the write is
				// retried, and the third failure reports writeDataFail unless stopping is set.
				if (errorCount < MAX_ERROR_COUNT - 1){
					errorCount ++;
					continue;
				}
				if(!stopping){
					service.writeDataFail();
				}
				e.printStackTrace();
				break;
			}catch(Exception e){
				errorCount ++;
			}
		}
	}
	// @}
}
