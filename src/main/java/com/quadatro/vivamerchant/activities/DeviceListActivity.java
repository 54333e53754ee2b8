package com.quadatro.vivamerchant.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quadatro.vivamerchant.R;

import java.util.Set;

/**
 * This Activity lists the paired Bluetooth devices. When a device is chosen
 * by the user, the MAC address of the device is sent back to the parent
 * Activity in the result Intent.
 */
public class DeviceListActivity extends AppCompatActivity {

	// Member fields
	public BluetoothAdapter bluetoothAdapter;

	// Array adapter for the paired devices list
	public ArrayAdapter<String> deviceListAdapter;

	/**
	 * The list is rebuilt whatever the result. This covers returning from the Bluetooth settings
	 * opened with request code 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Refresh paired devices list
		refreshPairedDevices();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		setContentView(R.layout.device_list);
		getSupportActionBar().setTitle("Bluetooth Printers");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Set result CANCELED in case the user backs out
		setResult(Activity.RESULT_CANCELED);

		// Initialize array adapter for the paired devices list
		deviceListAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

		// Find and set up the ListView
		ListView listViewDevices = findViewById(R.id.paired_devices);
		listViewDevices.setAdapter(deviceListAdapter);
		listViewDevices.setOnItemClickListener(itemClickListener);

		// Get the local Bluetooth adapter
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// Refresh paired devices
		refreshPairedDevices();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is matched in onOptionsItemSelected to open the system Bluetooth settings.
		int group = 1;
		int id = 1;
		int order = Menu.FIRST;
		MenuItem item = menu.add(group, id, order, "Add Device");
		item.setIcon(R.drawable.ic_add_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (bluetoothAdapter != null) {
			bluetoothAdapter.cancelDiscovery();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id)
		{
		case android.R.id.home:
			onBackPressed();
			return true;
		// The "Add Device" item added in onCreateOptionsMenu.
		case 1:
			Intent btSettingsIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
			startActivityForResult(btSettingsIntent, 1);
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * To get and add paired devices to devices list.
	 */
	public final void refreshPairedDevices()
	{
		// Get paired devices
		Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

		// If there are paired devices, add each one to the ArrayAdapter
		deviceListAdapter.clear(); // Clear previous paired devices
		// Clearing first keeps repeat refreshes from duplicating rows. With no paired devices, a
		// single placeholder row is shown.
		if (pairedDevices.size() > 0)
			for (BluetoothDevice device : pairedDevices)
				deviceListAdapter.add(device.getName() + "\n" + device.getAddress());
		else
			deviceListAdapter.add("None Paired");
	}

	/**
	 * The on-click listener for all devices in the ListView
	 */
	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> av, View v, int position, long id) {
			try
			{
				// Cancel discovery
				bluetoothAdapter.cancelDiscovery();

				// Get the device MAC address, which is the last 17 chars in the View
				String info = ((TextView) v).getText().toString();
				// A 17-character address such as "00:11:22:33:44:55". The 11-character placeholder
				// makes substring throw, so the empty catch leaves the activity open.
				String address = info.substring(info.length() - 17);

				// Create the result Intent and include the MAC address
				Bundle extras = new Bundle();
				// The caller receives the chosen address under this key.
				extras.putString("DeviceAddress", address);
				Intent intent = new Intent();
				intent.putExtras(extras);

				// Set result and finish this Activity
				setResult(Activity.RESULT_OK, intent);
				finish();
			} 
			catch (Exception e) {}
		}
	};
}
