/*
 * Shows a dialog for picking a classic Bluetooth device, filling its list from saved history, from
 * paired devices named icom and from live discovery. The constructor loads up to five remembered
 * addresses, switches the adapter on or waits for it, and registers the state and discovery
 * receivers. DiscoveryReceiver then appends found devices to the shared devices list, and
 * ClassicItemClickListener ends the flow by saving the pick and calling the callback. History
 * lives in the DeviceList preferences as a comma-separated address list, plus one name entry per
 * address and the last chosen pair. The receivers stay registered until onStop or recyle
 * unregisters them.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.home.DeviceInfo;
import com.jalmerel.healthpedometer.home.DeviceListAdapter;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;

import java.util.ArrayList;
import java.util.Set;

public class BluetoothDeviceListDialog extends AlertDialog {

	BluetoothAdapter  bluetoothAdapter ;
	/**
	 * Caps the history entries read in initBluetooth and the paired devices added by
	 * loadBondedDevices; DiscoveryReceiver adds found devices without this cap.
	 */
	private final int maxDevices = 5;
	/**
	 * Delay in milliseconds before the first enable retry, used while the adapter is still turning
	 * off.
	 */
	private final int discoveryDelayMs = 2000;
	private ListView listView;
	/**
	 * Shared with DeviceListAdapter, DiscoveryReceiver and the click listener; positions in this
	 * list are the list view's row positions.
	 */
	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	DeviceListAdapter adapter;
	DeviceDiscoveryCallback callback;
	public  static String DEVICE_ADDRESS_KEY = "device_address";
	private TextView emptyView;
	private BroadcastReceiver stateReceiver;
	/**
	 * Built with the constructing thread's looper, so posted runnables such as enable retries and
	 * adapter refreshes run on that thread.
	 */
	Handler handler = new Handler();

	public BluetoothDeviceListDialog(Context context) {
		super(context);
		// stateReceiver must exist before initBluetooth runs, because registerReceivers registers
		// it there; discoveryReceiver and the click listener are already set, since field
		// initializers run before this constructor body.
		stateReceiver = new BluetoothStateReceiver(this);
		  initBluetooth();
	}
	
    /**
     * Called from onCreate, after the constructor has built the adapter, so the list view binds to
     * a list that may already hold history and paired entries.
     */
    private void initView(){
			setContentView(R.layout.dialog_device_list);
			emptyView = (TextView) this.findViewById(R.id.dg_devicelist_noneDevice);
		    listView  = (ListView) this.findViewById(R.id.dg_devicelist_listview);
		    listView.setAdapter(adapter);
		    listView.setEmptyView(emptyView);
		    listView.setOnItemClickListener(itemClickListener);
    }
	
	private AdapterView.OnItemClickListener itemClickListener = new ClassicItemClickListener(this);

    public static void addHistoryAddress(Context context,String name,String address) {
		// A null or empty address does nothing, so no blank entry enters the history.
		if(!TextUtils.isEmpty(address)) {
			SharePreferenceHelper preferenceHelper = new SharePreferenceHelper(context, "DeviceList");
			String jsonAddress = preferenceHelper.getString("drk", null);
			String saveAddress;
			ArrayList<String> addresses = new ArrayList<String>();
			if (jsonAddress != null) {
				// move the address to the front of the comma-separated history
				String temp[] = jsonAddress.split(",");
				for (int i = 0; i < temp.length; i++) {
					if (!temp[i].equals(address)) {
						addresses.add(temp[i]);
					}
				}

				addresses.add(0, address);

				jsonAddress = "";
				// Builds the string from the last element backwards, putting each one in front
				// with a trailing comma: for the list B, A it yields A, and then B,A, so the saved
				// string ends with a comma, which split drops on the next read.
				for (int i = addresses.size() - 1; i >= 0; i--) {
					jsonAddress = String.format("%s%s%s", addresses.get(i), ",", jsonAddress);
				}

				saveAddress = jsonAddress;


			} else {
				// The first save stores the bare address, with no trailing comma.
				saveAddress = address;

			}

			preferenceHelper.putString("drk", saveAddress);

			// The name is stored with the address itself as its key, which is how initBluetooth
			// looks it up; the last chosen address and name are kept separately for getLastAddress
			// and getLastName.
			preferenceHelper.putString(address, name);

			preferenceHelper.putString("lraddrk", address);
			preferenceHelper.putString("lrnamek", name);

			preferenceHelper.savePutData();
		}
	}

    private void initBluetooth(){
		adapter = new DeviceListAdapter(getContext(),devices);
		SharePreferenceHelper preferenceHelper = new SharePreferenceHelper(getContext(), "DeviceList");
		// Missing history defaults to the empty string, which splits into one empty entry; the
		// emptiness check below drops it.
		String addresses[] = preferenceHelper.getString("drk", "").split(",");
		if (addresses != null){
			// Only the first five entries are examined, and an entry skipped for lacking a name
			// still uses up one of those slots.
			for (int i = 0; i < Math.min(maxDevices, addresses.length); i++){
				DeviceInfo info = new DeviceInfo();
				String name = preferenceHelper.getString(addresses[i], null);
				info.address = addresses[i];
				// An entry is kept only when both its address and its saved name are non-empty.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(addresses[i])){
					devices.add(info);
					info.name = name;
				}
			}
		}

		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Off: request enable. Turning off: retry enabling after two seconds through
		// EnableBluetoothRunnable. On: load the paired devices now. A turning-on adapter gets none
		// of these here.
		if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF){
			bluetoothAdapter.enable();
		} else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_OFF ){
			handler.postDelayed(new EnableBluetoothRunnable(this) ,discoveryDelayMs);

		} else if(bluetoothAdapter.getState() == BluetoothAdapter.STATE_ON){
			loadBondedDevices();
		}
			
		
		// Registration happens whichever branch ran, so later state changes and discovery results
		// reach the dialog.
		registerReceivers();
    }
    
    
    private void registerReceivers(){
    	 
        // Register for broadcasts when the adapter state changes
        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.getContext().registerReceiver(stateReceiver, filter2);

        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        

    	// Found devices and the discovery-finished event both go to the same DiscoveryReceiver.
    	getContext().registerReceiver(discoveryReceiver,filter);
    	
    }
    
    
    /**
     * Each receiver is unregistered at most once: nulling the field afterwards lets onStop and
     * recyle both call this without a second unregister.
     */
    private void unregisterReceivers(){
	 	        
        if (discoveryReceiver != null) {
        	getContext().unregisterReceiver(discoveryReceiver);
        	discoveryReceiver = null;
        }
        if (stateReceiver != null) {
        	this.getContext().unregisterReceiver(stateReceiver);
			stateReceiver = null;
        }
    } 
 
    private BroadcastReceiver discoveryReceiver = new DiscoveryReceiver(this);
    
    /**
     * Runs when the adapter is already on; it adds bonded devices named icom, ignoring case, that
     * are not yet listed, until the list holds five.
     */
    final void loadBondedDevices()
    {
    	// Get a set of currently paired devices
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        // If there are paired devices, add the matching ones to the list
        if (pairedDevices.size() > 0) 
        {
            for (BluetoothDevice device : pairedDevices) 
            {
            	DeviceInfo info = new DeviceInfo();
                String name = device.getName();
                if (name != null && name.equalsIgnoreCase("icom") && !isAdd(device.getAddress()) && devices.size() < maxDevices)
                {
                	info.name = name ;
                	info.address = device.getAddress();
                	devices.add(info);
                }
            }
            // Refreshes the adapter once after the loop, and only when at least one device is
            // paired.
            adapter.notifyDataSetChanged();
        } 
        
    }
    
    public static String getLastAddress(Context context){
		SharePreferenceHelper preferenceHelper = new SharePreferenceHelper(context, "DeviceList");
		return preferenceHelper.getString("lraddrk" , null);
	}
	
	public static String getLastName(Context context){
		SharePreferenceHelper preferenceHelper = new SharePreferenceHelper(context, "DeviceList");
		return preferenceHelper.getString("lrnamek" , null);
	}
	
	/**
	 * Empty hook: calls from doDiscovery and DiscoveryReceiver have no visible effect unless a
	 * subclass overrides it.
	 */
	protected void setScanningState(boolean isScan) {
		
	}
	
	/**
	 * Restarts discovery: a discovery already running is cancelled first, then a new one begins,
	 * and the callback, if set, receives onDiscovery.
	 */
	public void doDiscovery(){
		 setScanningState(true);
		  // Indicate scanning in the title
         setTitle(R.string.scanning);

         
         
         if (bluetoothAdapter.isDiscovering()) {
        	 bluetoothAdapter.cancelDiscovery();

	   	  }
         
         bluetoothAdapter.startDiscovery();
         
         if(callback!=null)
         {
        	 callback.onDiscovery();
         }
	  }
	  
	  
	  
	  /**
	   * Reports whether an address should count as already listed; a null or empty address counts
	   * as listed, so callers skip it.
	   */
	  public boolean isAdd(String address)
	  {
		  if(address == null || address.length() == 0)
			  return true;
		  boolean isAdd = 	false;
		  for(int i =0; i<devices.size();i++)
		  {
			  // Matches when a listed address contains the given one as a substring, so equal
			  // addresses always match.
			  if(devices.get(i).address.contains(address)) 
				  {
				  	isAdd = true;
				  	break;
				  }
		  }
		 
		  return isAdd;
	  }

	 @Override
	  protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState); 
		 initView();
		 
	  }
	 
	 @Override
	protected void onStop() {
		 super.onStop();
		  // Whenever the dialog stops, discovery is cancelled and both receivers are unregistered.
		  if (bluetoothAdapter != null) {
			  bluetoothAdapter.cancelDiscovery();
		  }
		  unregisterReceivers();
	
	}

	
	  /**
	   * Unregisters the receivers without cancelling discovery; a receiver already removed by
	   * onStop is skipped because its field is null by then.
	   */
	  public void recyle(){
		  
		  unregisterReceivers();
		  
	  }
	  

	  
	  public void setDeviceListDialogCallBack(DeviceDiscoveryCallback callback)
	  {
		  this.callback = callback;
	  }
	  
	  /**
	   * Empty override, so titles passed by doDiscovery and DiscoveryReceiver never show on the
	   * dialog.
	   */
	  public void setTitle(CharSequence title){
		  
	  }
	    
	  /**
	   * Empty in the same way for resource-id titles.
	   */
	  public void setTitle(int titleId){
		  }
}
