package com.example.ds.blueterm_lap;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connects to the chosen device over RFCOMM, shows two sensor names and values from incoming
 * lines, and sends rename commands.
 */
public class MainActivity extends Activity {

    TextView textModuleName;
    TextView textSensor1Name;
    TextView textSensor1Value;
    TextView textSensor2Name;
    TextView textSensor2Value;

    EditText editSensor1text;
    EditText editSensor2text;

    Button btnOn, btnOff;
    public static final String EXTRA_NAME_ACTUAL = "name_actual";
    public static final String EXTRA_NAME_NEW = "name_new";
    public static final String COMMAND_MODULE_NAME = "@M";
    public static final String COMMAND_SENSOR1_NAME = "@N";
    public static final String COMMAND_SENSOR2_NAME = "@O";
    /**
     * 0 means no rename is pending. 1, 2 and 3 select the module, sensor 1 and sensor 2. It is
     * armed from nameIndex when NameActivity returns OK and cleared once the command is written.
     */
    private static int nameCommand;
    private static int nameIndex;
    private static String nameNew;
    final int handlerState = 0;
    Handler bluetoothIn;
    public static final int DEVICE_ACTIVITY_REQUEST_CODE = 1;
    public static final int MAIN_ACTIVITY_REQUEST_CODE = 2;
    public static final int NAME_ACTIVITY_REQUEST_CODE = 3;
    /**
     * These differ from Activity.RESULT_OK, which is -1. NameActivity sets its result with these
     * same constants, so both sides must change together.
     */
    public static final int RESULT_OK = 1;
    public static final int RESULT_CANCEL = 0;

    private BluetoothAdapter btAdapter = null;
    private BluetoothSocket btSocket = null;
    private StringBuilder recDataString = new StringBuilder();

    private ConnectedThread mConnectedThread;

    // SPP UUID
    private static final UUID BTMODULEUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        textModuleName = findViewById(R.id.id_module_name);
        textSensor1Name = findViewById(R.id.id_sensor1_name);
        textSensor2Name = findViewById(R.id.id_sensor2_name);
        textSensor1Value = findViewById(R.id.id_sensor1_value);
        textSensor2Value = findViewById(R.id.id_sensor2_value);

        // The handler runs on the main thread. Reads arrive in arbitrary chunks, so text is
        // buffered until a '\r' completes a line.
        bluetoothIn = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == handlerState) {                                     //if message is what we want
                    String readMessage = (String) msg.obj;
                    recDataString.append(readMessage);                                 //keep appending to string until '\r'
                    int endOfLineIndex = recDataString.indexOf("\r");                    // determine the end-of-line
                    while (endOfLineIndex >= 0) {                                  // each '\r' ends a line, which may be empty
                        Update(recDataString.substring(0, endOfLineIndex));
                        // Only the line and its '\r' go, so the start of the next line stays.
                        recDataString.delete(0, endOfLineIndex + 1);
                        endOfLineIndex = recDataString.indexOf("\r");
                    }
                }
            }
        };

        btAdapter = BluetoothAdapter.getDefaultAdapter();
        checkBTState();

        textModuleName.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            NameEdit(1);
            }
        });

        textSensor1Name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NameEdit(2);
            }
        });
        textSensor2Name.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                NameEdit(3);
            }
        });
    }

    //Create RFCOMM socket for the device
    private BluetoothSocket createBluetoothSocket(BluetoothDevice device) throws IOException {
        return device.createRfcommSocketToServiceRecord(BTMODULEUUID);
    }

    // UPDATE NEW VALUES
    // expected format: "@<name1>=<value1>;<name2>=<value2>", values 7 characters long
    private void Update(String rec) {
        String command = "";
        // Lines not in the format below, empty ones included, are ignored, and a pending rename
        // waits for the next line in it.
        if (rec.matches("(?s)@[^=]*=.{7}.*;[^=]*=.{7}.*")) {
            int charPos1 = rec.indexOf("=",0);
            String value1 = rec.substring(1, charPos1);
            textSensor1Name.setText(value1);
            charPos1 = rec.indexOf("=",0) + 1;
            // Example: "@Temp=0023.50;Hum=0045.10" gives names "Temp" and "Hum" and values
            // "0023.50" and "0045.10".
            value1 = rec.substring(charPos1, charPos1 + 7);

            charPos1 =  rec.indexOf(";",0) + 1;
            int charPos2 = rec.indexOf("=",charPos1);
            String value2 = rec.substring(charPos1, charPos2);
            textSensor2Name.setText(value2);
            charPos2 = rec.indexOf("=",charPos1) + 1;
            value2 = rec.substring(charPos2, charPos2 + 7);

            textSensor1Value.setText(value1);
            textSensor2Value.setText(value2);

            // A rename is only sent after a valid line is received. Only the module name is set
            // locally, because incoming lines carry just the sensor names.
            if (nameCommand > 0) {
                if (nameCommand == 1) {
                    textModuleName.setText(nameNew);
                    // The command is framed by '\r' on both sides. For example, sensor 1 renamed
                    // to "Temp" sends "\r@NTemp\r".
                    command = "\r" + COMMAND_MODULE_NAME + nameNew + "\r";
                }
                if (nameCommand == 2) {
                    command = "\r" + COMMAND_SENSOR1_NAME + nameNew + "\r";
                }
                if (nameCommand == 3) {
                    command = "\r" + COMMAND_SENSOR2_NAME + nameNew + "\r";
                }
                Toast.makeText(getBaseContext(), command, Toast.LENGTH_LONG).show();
                mConnectedThread.write(command);
                // Clearing the flag makes each rename go out once.
                nameCommand = 0;
            }
        }
    }

    /**
     * index uses the same 1..3 codes as nameCommand. It is kept in nameIndex because the result
     * intent does not say which field was edited.
     */
    private void NameEdit(int index) {
        nameIndex = index;
        String nameActual = "";
        if (index == 1) {
            nameActual = textModuleName.getText().toString();
        }
        if (index == 2) {
            nameActual = textSensor1Name.getText().toString();
        }
        if (index == 3) {
            nameActual = textSensor2Name.getText().toString();
        }
        Intent myNameIntent = new Intent(getApplicationContext(), NameActivity.class);
        myNameIntent.putExtra(EXTRA_NAME_ACTUAL, nameActual);
        startActivityForResult(myNameIntent, NAME_ACTIVITY_REQUEST_CODE);
    }

    // Activity results
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NAME_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                nameNew = data.getStringExtra(EXTRA_NAME_NEW);
                // Only an OK result arms the rename. A cancel leaves any earlier pending one
                // unchanged.
                nameCommand = nameIndex;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //Get MAC address & name from DeviceActivity via intent
        Intent intent = getIntent();
        //Get the MAC address
        String address = intent.getStringExtra(DeviceActivity.EXTRA_DEVICE_ADDRESS);
        //Get the name
        String name = intent.getStringExtra(DeviceActivity.EXTRA_DEVICE_NAME);
        textModuleName.setText(name);
        //create device and set the MAC address
        BluetoothDevice device = btAdapter.getRemoteDevice(address);

        try {
            btSocket = createBluetoothSocket(device);
        } catch (IOException e) {
            Toast.makeText(getBaseContext(), "Socket creation failed", Toast.LENGTH_LONG).show();
        }
        // Establish the Bluetooth socket connection.
        try {
            btSocket.connect();
        } catch (IOException e) {
            try {
                btSocket.close();
            } catch (IOException e2) {
            }
            Toast.makeText(getBaseContext(), "Connection Failure", Toast.LENGTH_LONG).show();
            return;
        }
        // A new reader thread is started on every resume that connects. The previous one ends when
        // onPause closes its socket and its blocked read throws.
        mConnectedThread = new ConnectedThread(btSocket);
        mConnectedThread.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        try
        {
            //Don't leave Bluetooth sockets open when leaving activity
            btSocket.close();
        }
        catch (IOException e2) {
        }
    }

    //Checks that the Android device Bluetooth is available and prompts to be turned on if off
    private void checkBTState() {
        if(btAdapter==null) {
            Toast.makeText(getBaseContext(), "Device does not support bluetooth", Toast.LENGTH_LONG).show();
        } else {
            if (btAdapter.isEnabled()) {
            } else {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // The result of this request arrives in onActivityResult, which acts only on
                // NAME_ACTIVITY_REQUEST_CODE.
                startActivityForResult(enableBtIntent, 1);
            }
        }
    }

    //create new class for connect thread
    private class ConnectedThread extends Thread {
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        //creation of the connect thread
        public ConnectedThread(BluetoothSocket socket) {
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                //Create I/O streams for connection
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }
            // Temporaries let the final fields be assigned exactly once. If getting the streams
            // throws, both stay null.
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        public void run() {
            byte[] buffer = new byte[256];
            int bytes;

            // Keep looping to listen for received messages
            while (true) {
                try {
                    // read blocks until at least one byte arrives. A chunk may hold part of a line
                    // or several lines.
                    bytes = mmInStream.read(buffer);        	        //read bytes from input buffer
                    String readMessage = new String(buffer, 0, bytes);
                    // Send the obtained bytes to the UI Activity via handler
                    bluetoothIn.obtainMessage(handlerState, bytes, -1, readMessage).sendToTarget();
                } catch (IOException e) {
                    break;
                }
            }
        }
        //write method
        public void write(String input) {
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] msgBuffer = input.getBytes();           //converts entered String into bytes
            try {
                mmOutStream.write(msgBuffer);                //write bytes over BT connection via outstream
            } catch (IOException e) {
                //if you cannot write, close the application
                Toast.makeText(getBaseContext(), "Connection Failure", Toast.LENGTH_LONG).show();
                finish();

            }
        }
    }

}
