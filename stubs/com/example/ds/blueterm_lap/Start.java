package com.example.ds.blueterm_lap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for the phone around the app: its launcher, its Bluetooth switch and the user's taps,
 * under Robolectric. The README's start command runs it; the test command does not. It bonds a
 * stand-in sensor module, starts the manifest's launcher activity, prints the device list, taps the
 * module's row, opens the screen that the tap asks for, has the module send each line of -Dlines
 * (lines split by '|') and prints the main screen after each.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        String address = System.getProperty("address", "00:11:22:33:44:55");
        SensorModule module = new SensorModule(System.getProperty("name", "LAP-01"), address);

        Activity devices = launch().get();
        System.out.println(((TextView) devices.findViewById(R.id.id_device_info)).getText());
        ListView list = devices.findViewById(R.id.id_device_list);
        int row = 0;
        for (int i = 0; i < list.getCount(); i++) {
            String text = (String) list.getItemAtPosition(i);
            System.out.println("  " + text.replace("\n", "  "));
            if (text.endsWith(address)) {
                row = i;
            }
        }
        Activity main = follow(tap(list, row)).get();
        print(main);
        for (String line : System.getProperty("lines", "").split("\\|")) {
            System.out.println("> " + line);
            module.send(line);
            print(main);
        }
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER, as the phone's launcher does. */
    public static ActivityController<Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Taps the list's row as the user does, and returns the activity the list belongs to. */
    public static Activity tap(ListView list, int row) {
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, list.getItemIdAtPosition(row));
        return (Activity) list.getContext();
    }

    /** Opens the screen that the activity asked for last. */
    public static ActivityController<Activity> follow(Activity from) throws ClassNotFoundException {
        return start(shadowOf(from).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<Activity> start(Intent intent) throws ClassNotFoundException {
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static void print(Activity main) {
        System.out.println("[" + text(main, R.id.id_module_name) + "]");
        System.out.println("  " + text(main, R.id.id_sensor1_name) + ": " + text(main, R.id.id_sensor1_value));
        System.out.println("  " + text(main, R.id.id_sensor2_name) + ": " + text(main, R.id.id_sensor2_value));
    }

    private static CharSequence text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }
}
