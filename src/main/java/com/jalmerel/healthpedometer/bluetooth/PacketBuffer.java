/*
 * Holds reassembly state for one packet: an 8-byte header being filled, then a body of up to 1024
 * bytes. resetData zeroes the counters and resetBuffer allocates fresh arrays.
 */
package com.jalmerel.healthpedometer.bluetooth;

class PacketBuffer{

	/* module local members
	 * @{ 
	 */
	final ConnectedThread owner;
	int command;
	int length;
	byte[] header;
	byte[] data;
	int headerOffset;
	int dataOffset;
	//@}

	/* constructor
	 * @{ 
	 */
	public PacketBuffer(ConnectedThread thread){
		this.owner = thread;
		command = 0;
		length = 0;
		this.resetData();
		this.resetBuffer();
	}
	//@}
	
	/*
	 * @{
	 */
	public void resetBuffer(){
		this.data = new byte[1024];
		this.header = new byte[8];
	}
	public void resetData(){
		command = 0;
		length = 0;
		dataOffset = 0;
		headerOffset = 0;
	}
	// @}
}
