package com.example.ds.blueterm_lap;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowLooper;

/**
 * Stand-in for the Bluetooth sensor module, the device at the far end of the RFCOMM link. It bonds
 * itself to Robolectric's default adapter under the name and address it is given, writes the lines
 * its caller gives it into the socket that the app opens, and hands back what the app wrote to it.
 */
public class SensorModule {

    private final BluetoothDevice device;

    public SensorModule(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
    }

    /**
     * Sends one line, ended by '\r', in the given pieces. Each piece is taken by the app's reader
     * and handed to the main thread before the next is sent.
     */
    public void send(String... pieces) throws Exception {
        for (int i = 0; i < pieces.length; i++) {
            write(i == pieces.length - 1 ? pieces[i] + "\r" : pieces[i]);
        }
    }

    /** What the app wrote to the module since the last call. */
    public String received() throws IOException {
        InputStream sink = shadowOf(socket()).getOutputStreamSink();
        byte[] bytes = new byte[sink.available()];
        sink.read(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    private void write(String text) throws Exception {
        ShadowLooper looper = shadowOf(getMainLooper());
        looper.idle();
        BluetoothSocket socket = socket();
        OutputStream feeder = shadowOf(socket).getInputStreamFeeder();
        feeder.write(text.getBytes(StandardCharsets.UTF_8));
        feeder.flush();
        InputStream appSide = socket.getInputStream();
        long end = System.currentTimeMillis() + 5000;
        while ((appSide.available() > 0 || looper.isIdle()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        looper.idle();
    }

    // Robolectric's devices share one RFCOMM socket: the one the app opened.
    private BluetoothSocket socket() throws IOException {
        return device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }
}
