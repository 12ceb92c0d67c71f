/*
 * Checks the screen the launcher opens. With Bluetooth on, it lists each bonded module as its
 * name, a newline and its address, and a tap starts MainActivity with that device's name and
 * address as extras. With no bonded device or no adapter, it shows a toast and an empty list. With
 * Bluetooth off, it asks the system to turn Bluetooth on. Each test sets the adapter's state
 * before Start.launch, because launch runs setup and the results are read right after it.
 */
package com.example.ds.blueterm_lap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceActivityTest {

    @Test
    public void listsBondedDevicesAndStartsMainWithTheTappedOne() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Each SensorModule adds itself to the adapter's bonded set. The objects aren't kept,
        // because only the bonding matters here.
        new SensorModule("HC-05", "00:11:22:33:44:55");
        new SensorModule("Piwnica", "66:77:88:99:AA:BB");

        Activity devices = Start.launch().get();
        assertEquals("Wybierz urządzenie", ((TextView) devices.findViewById(R.id.id_device_info)).getText().toString());
        ListView list = devices.findViewById(R.id.id_device_list);
        // The rows are copied in list order, which follows the bonded set and isn't fixed, so the
        // tap below finds its row by text.
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            rows.add(list.getItemAtPosition(i));
        }
        Start.tap(list, rows.indexOf("HC-05\n00:11:22:33:44:55"));
        // Natural String order puts "HC-05" before "Piwnica", so the comparison doesn't depend on
        // list order. The index was taken before this sort.
        rows.sort(null);
        assertEquals(List.of("HC-05\n00:11:22:33:44:55", "Piwnica\n66:77:88:99:AA:BB"), rows);

        Intent intent = shadowOf(devices).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("HC-05", intent.getStringExtra(DeviceActivity.EXTRA_DEVICE_NAME));
        assertEquals("00:11:22:33:44:55", intent.getStringExtra(DeviceActivity.EXTRA_DEVICE_ADDRESS));
    }

    @Test
    public void noBondedDeviceShowsToastAndEmptyList() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        Activity devices = Start.launch().get();

        assertEquals("brak sparowanych urządzeń...", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) devices.findViewById(R.id.id_device_list)).getCount());
    }

    @Test
    public void noBluetoothShowsToastAndEmptyList() throws Exception {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);

        Activity devices = Start.launch().get();

        assertEquals("Brak modułu Bluetooth", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) devices.findViewById(R.id.id_device_list)).getCount());
    }

    @Test
    public void bluetoothOffAsksToTurnItOn() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        Activity devices = Start.launch().get();

        // The request goes through startActivityForResult, so it is read from the for-result
        // queue.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(devices).getNextStartedActivityForResult().intent.getAction());
    }
}
