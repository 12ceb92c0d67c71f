/*
 * Checks MainActivity once a module is chosen. Before each test, one module is bonded, its only
 * row is tapped and the main screen it starts is kept in main. Tests push lines from the module
 * with send and read the four TextViews. A sensor or module rename reaches the module as "\r@N" or
 * "\r@M", then the name and '\r', and it is written only when the next line arrives.
 */
package com.example.ds.blueterm_lap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private SensorModule module;
    private ActivityController<Activity> main;

    @Before
    public void chooseModule() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        module = new SensorModule("HC-05", "00:11:22:33:44:55");
        ListView list = Start.launch().get().findViewById(R.id.id_device_list);
        main = Start.follow(Start.tap(list, 0));
    }

    @Test
    public void showsReadingsOfLinesInPiecesAndIgnoresOtherLines() throws Exception {
        assertEquals("HC-05", text(R.id.id_module_name));

        // send adds '\r' only after the last piece, so the two halves are read as one line, giving
        // Temp 0023.50.
        module.send("@Temp=0023.", "50;Hum=0045.10");
        assertReadings("Temp", "0023.50", "Hum", "0045.10");

        // One write carries a line starting with '#', one with a single pair and one with names
        // but no values, and none of them changes the readings.
        module.send("#Wind=0001.00;Rain=0002.00\r@Temp=12\r@Temp;Hum");
        assertReadings("Temp", "0023.50", "Hum", "0045.10");

        // The leading '\r' ends an empty line. Of the two full lines that follow, the split second
        // one is the one left on screen.
        module.send("\r@Temp=0024.00;Hum=0044.90\r@Temp=0025.", "00;Hum=0043.00");
        assertReadings("Temp", "0025.00", "Hum", "0043.00");
    }

    @Test
    public void sensorRenameIsWrittenOnceAtNextLineAndCancelWritesNothing() throws Exception {
        module.send("@Temp=0023.50;Hum=0045.10");
        module.received();

        assertEquals("Temp", rename(R.id.id_sensor1_name, R.id.id_button_ok, "Salon"));
        // Nothing is written right after OK, and the same command text is also shown as a toast.
        assertEquals("", module.received());
        module.send("@Temp=0023.60;Hum=0045.10");
        assertEquals("\r@NSalon\r", module.received());
        assertEquals("\r@NSalon\r", ShadowToast.getTextOfLatestToast());
        module.send("@Temp=0023.70;Hum=0045.10");
        assertEquals("", module.received());

        rename(R.id.id_sensor2_name, R.id.id_button_cancel, "Piwnica");
        module.send("@Temp=0023.80;Hum=0045.10");
        assertEquals("", module.received());
        // The cancelled rename wrote nothing, and the shown names still come from the module's
        // line.
        assertReadings("Temp", "0023.80", "Hum", "0045.10");
    }

    @Test
    public void moduleRenameIsShownAndWritten() throws Exception {
        assertEquals("HC-05", rename(R.id.id_module_name, R.id.id_button_ok, "Kuchnia"));
        module.send("@Temp=0023.50;Hum=0045.10");

        assertEquals("\r@MKuchnia\r", module.received());
        assertEquals("Kuchnia", text(R.id.id_module_name));
    }

    @Test
    public void connectFailureIsShown() throws Exception {
        // Robolectric hands out one socket, which refuses to connect once closed, as a module out
        // of range does.
        main.pause().resume();

        assertEquals("Connection Failure", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Taps the name, types the new one and taps the button, handing the screens on as Android
     * does. Returns the name the field held when it opened.
     */
    private String rename(int nameId, int buttonId, String newName) throws Exception {
        Activity activity = main.get();
        activity.findViewById(nameId).performClick();
        main.pause();
        // The intent is peeked rather than taken, so follow still finds it, and it is kept to pair
        // the result with its request.
        Intent request = shadowOf(activity).peekNextStartedActivity();
        Activity name = Start.follow(activity).get();
        main.stop();
        EditText field = name.findViewById(R.id.id_editText_name);
        String shown = field.getText().toString();
        field.setText(newName);
        name.findViewById(buttonId).performClick();
        // Delivers the name screen's result to main against the original request, as Android does
        // once that screen finishes.
        shadowOf(activity).receiveResult(request, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        main.restart().resume();
        return shown;
    }

    private void assertReadings(String name1, String value1, String name2, String value2) {
        assertEquals(name1 + "=" + value1 + ";" + name2 + "=" + value2,
                text(R.id.id_sensor1_name) + "=" + text(R.id.id_sensor1_value) + ";"
                        + text(R.id.id_sensor2_name) + "=" + text(R.id.id_sensor2_value));
    }

    private String text(int id) {
        return ((TextView) main.get().findViewById(id)).getText().toString();
    }
}
