/*
 * Shows a Bluetooth LE device picker that also serves as a search for one known address. It
 * registers itself as the BluetoothLeHelper's scan listener. doDiscovery asks the helper to enable
 * Bluetooth LE, and DialogBleStateCallback then posts BleStateRunnable, which clears the list and
 * starts scanning. With no target address, each matching scan result is queued onto the handler as
 * AddDeviceRunnable and FoundDeviceRunnable. With a target set through seachAddress, the matching
 * device stops the scan and queues ConnectRunnable. Only the last chosen address and name are
 * saved, in the LEDeviceList preferences.
 */
package com.jalmerel.healthpedometer.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jalmerel.healthpedometer.R;
import com.jalmerel.healthpedometer.bluetoothle.LeScanListener;
import com.jalmerel.healthpedometer.bluetoothle.BluetoothLeHelper;
import com.jalmerel.healthpedometer.bluetoothle.libary.device.BluetoothLeDevice;
import com.jalmerel.healthpedometer.bluetoothle.libary.device.IBeaconDevice;
import com.jalmerel.healthpedometer.home.DeviceInfo;
import com.jalmerel.healthpedometer.home.DeviceListAdapter;
import com.jalmerel.healthpedometer.storage.SharePreferenceHelper;
import com.jalmerel.healthpedometer.util.LogUtils;

import java.util.ArrayList;

public class DeviceListDialog extends AlertDialog implements LeScanListener {

	private final int maxDevices = 5;
	private ListView listView;
	ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
	DeviceListAdapter adapter;
	DeviceListCallback callback;
	BluetoothLeHelper bluetoothManager;
	/**
	 * Null or empty means listing mode; any other value makes onLeScan look only for this exact
	 * address.
	 */
	String targetAddress;
	/**
	 * Bound to the constructing thread's looper; every list change and callback call that comes
	 * from a scan result is posted here.
	 */
	Handler handler = new Handler();

	public DeviceListDialog(Context context, BluetoothLeHelper bluetoothLeManager) {
		super(context);
		this.bluetoothManager = bluetoothLeManager;
		this.bluetoothManager.setOnBlueToothLeScanCallback(this);
		setCanceledOnTouchOutside(false);
		initAdapter();
	}

    private void initView() {
		setContentView(R.layout.dialog_device_list);
		listView = (ListView) this.findViewById(R.id.dg_devicelist_listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener = new DeviceClickListener(this);

    /**
     * Unlike the classic dialog, keeps no history list, only the latest address and name, and only
     * for a non-empty address.
     */
    public static void addHistoryAddress(Context context, String name, String address) {
		if(!TextUtils.isEmpty(address)) {
			SharePreferenceHelper preferenceHelper = new SharePreferenceHelper(context, "LEDeviceList");

			preferenceHelper.putString("LElraddrk", address);
			preferenceHelper.putString("LElrnamek", name);

			preferenceHelper.savePutData();
		}
	}

    private void initAdapter() {

		adapter = new DeviceListAdapter(getContext(), devices);

	}
  
    public static String getLastAddress(Context context){
		SharePreferenceHelper preferenceHelper = new SharePreferenceHelper(context, "LEDeviceList");
		return preferenceHelper.getString("LElraddrk" , null);
	}
	
	public static String getLastName(Context context){
		SharePreferenceHelper preferenceHelper = new SharePreferenceHelper(context, "LEDeviceList");
		return preferenceHelper.getString("LElrnamek" , null);
	}

	protected void setScanningState(boolean isScan) {
		
	}

	public void doDiscovery() {
		bluetoothManager.openBluetoothLe(new DialogBleStateCallback(this));
		
	}

	/**
	 * Same rule as the classic dialog: null or empty counts as listed, and a match is any listed
	 * address that contains the given one as a substring.
	 */
	public boolean isAdd(String address) {
		if (address == null || address.length() == 0)
			return true;
		boolean isAdd = false;
		for (int i = 0; i < devices.size(); i++)
			if (devices.get(i).address.contains(address)) {
				isAdd = true;
				break;
			}

		return isAdd;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

    @Override
	public void onLeScan(BluetoothLeDevice device) {
		final String name = device.getName();
        LogUtils.e("DeviceLEListDialog", device.toString());

		// Listing mode applies while targetAddress is null or empty.
		boolean isAdd = TextUtils.isEmpty(targetAddress);
		if(isAdd) {
			boolean hasName = true;
			final String deviceName;
			// Missing names, and the literal text null in any case, get a fixed placeholder name
			// and are always listed; named devices pass only if the name contains icom,
			// case-sensitive.
			if (name == null || name.length() == 0 || name.equalsIgnoreCase("null")) {
				deviceName = "未知设备";
			} else {
				hasName = name.contains("icom");
				deviceName = name;
			}

			if (hasName) {
				DeviceInfo info = new DeviceInfo();
				info.name = deviceName;
				info.address = device.getAddress();
				// Duplicates are checked inside AddDeviceRunnable on the handler thread, so
				// devices is only changed there.
				handler.post(new AddDeviceRunnable(this, info));

				if (callback != null){
					// Posted for every matching result, including repeats of a device already
					// listed, because this path never consults isAdd.
					handler.post(new FoundDeviceRunnable(this, info));
				}
			}

		} else if (targetAddress.equals(device.getAddress())){
			// Search mode acts only on an exact address match: the scan is stopped and the connect
			// is queued with the name from this result.
			bluetoothManager.stopScan();
			if (callback != null){
				handler.post(new ConnectRunnable(this, name));
			}
		}

	}

	@Override
	public void onLeScan(IBeaconDevice iBeaconDevice) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Whenever the dialog stops, it detaches itself as scan listener and stops scanning.
		bluetoothManager.setOnBlueToothLeScanCallback(null);
		bluetoothManager.stopScan();
	}

	/**
	 * Empty override, so the title set by BleStateRunnable never shows.
	 */
	@Override
	public void setTitle(CharSequence title) {
	}

	@Override
	public void setTitle(int titleId) {
	}
	
	/**
	 * A non-empty address switches onLeScan to search mode; null or empty switches it back to
	 * listing.
	 */
	public void seachAddress(String address){
		this.targetAddress = address;
	}

	public void setDeviceListDialogCallBack(DeviceListCallback callback) {
		this.callback = callback;
	}

}
