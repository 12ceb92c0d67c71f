/*
 * Lists the phone's paired Bluetooth devices and, when one is tapped, opens MainActivity with that
 * device's name and address as extras. onResume rebuilds the list every time the screen returns,
 * including after the enable-Bluetooth prompt closes, and stores each row as name, newline,
 * address. The click listener splits that row text back apart, so the row format and the parsing
 * must change together.
 */
package com.example.ds.blueterm_lap;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Set;

public class DeviceActivity extends Activity {

    TextView textInfo;
    ListView listDevice;
    /**
     * Extra keys that MainActivity reads in its onResume to pick the device to connect to and the
     * title to show.
     */
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    public static String EXTRA_DEVICE_NAME = "device_name";

    private ArrayAdapter<String> myPairedDevicesArrayAdapter;
    private BluetoothAdapter myBluetooth;
    private Set<BluetoothDevice> pairedDevices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device);
      }

    @Override
    public void onResume() {
        super.onResume();

        textInfo = findViewById(R.id.id_device_info);
        listDevice = findViewById(R.id.id_device_list);

        textInfo.setText("Wybierz urządzenie");
        // A fresh adapter on every resume keeps rows from piling up when the screen is shown
        // again.
        myPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.device_name);

        listDevice.setAdapter(myPairedDevicesArrayAdapter);
        listDevice.setOnItemClickListener(myDeviceClickListener);

        myBluetooth = BluetoothAdapter.getDefaultAdapter();
        // Called before the null check so that a device without Bluetooth still gets its message.
        checkBluetoothEnable();
        if (myBluetooth == null) {
            return;
        }

        // get a set of currently paired devices
        pairedDevices = myBluetooth.getBondedDevices();

        // if there are paired devices
        if (pairedDevices.size() > 0) {

            // add each device to the array adapter
            for (BluetoothDevice device : pairedDevices) {
                // The row holds the name, a newline and then the address, and onItemClick relies
                // on this layout.
                myPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
            }
        } else {
            Toast.makeText(getApplicationContext(), "brak sparowanych urządzeń...", Toast.LENGTH_SHORT).show();
        }
    }

    private void checkBluetoothEnable() {
        // device with bluetooth module?
        if (myBluetooth == null) {
            Toast.makeText(getApplicationContext(), "Brak modułu Bluetooth", Toast.LENGTH_SHORT).show();
        }
        // bluetooth is enable?
        else if (!myBluetooth.isEnabled()) {
            Intent intentBluetoothEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intentBluetoothEnable, 1);
            myBluetooth = BluetoothAdapter.getDefaultAdapter();
        }
    }

    private AdapterView.OnItemClickListener myDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick (AdapterView<?> parent, View v, int position, long id) {

            // show connecting message
            Toast.makeText(getBaseContext(), "Nawiązywanie połączenia...", Toast.LENGTH_SHORT).show();

            // get device name and address
            String info = ((TextView) v).getText().toString();

            // find first '\n'
            int charPos =  info.indexOf("\n", 0);
            // The name is the text before the newline.
            String name = info.substring(0, charPos);

            // getAddress gives a 17-character colon-separated address such as "00:11:22:33:44:55",
            // so the last 17 characters of the row are exactly the address added in onResume.
            String address = info.substring(info.length() - 17);

            // MainActivity starts on top of this screen, which stays in the back stack.
            Intent myIntent = new Intent(getApplicationContext(), MainActivity.class);
            myIntent.putExtra(EXTRA_DEVICE_ADDRESS, address);
            myIntent.putExtra(EXTRA_DEVICE_NAME, name);
            startActivity(myIntent);
        }
    };
}
