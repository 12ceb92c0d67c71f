/*
 * Lets the user type a new name, prefilled with the current one passed in EXTRA_NAME_ACTUAL, and
 * returns it to the caller through setResult. OK always returns result code 1 with the text, even
 * when the field is empty. Anuluj returns 0 with no name, which MainActivity ignores.
 */
package com.example.ds.blueterm_lap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class NameActivity extends Activity {

    TextView textViewInfo;
    EditText editTextName;
    /**
     * Must stay equal to MainActivity.EXTRA_NAME_NEW, the key MainActivity reads the new name
     * from.
     */
    public static String EXTRA_NAME_NEW = "name_new";
    Button buttonOk;
    Button buttonCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_name);

        textViewInfo = findViewById(R.id.id_textView_info);
        editTextName = findViewById(R.id.id_editText_name);
        buttonOk = findViewById(R.id.id_button_ok);
        buttonCancel = findViewById(R.id.id_button_cancel);

        textViewInfo.setText("Wprowadź nową nazwę");
        buttonOk.setText("   OK   ");
        buttonCancel.setText("Anuluj");

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myMainIntent = new Intent();
                setResult(MainActivity.RESULT_CANCEL, myMainIntent);
                finish();
            }
        });

        buttonOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent myMainIntent = new Intent();
                myMainIntent.putExtra(EXTRA_NAME_NEW, editTextName.getText().toString());
                // MainActivity compares against its own RESULT_OK of 1, not the platform constant,
                // so only this value triggers the rename.
                setResult(MainActivity.RESULT_OK, myMainIntent);
                finish();
            }
        });

        Intent intent = getIntent();
        String actualName = intent.getStringExtra(MainActivity.EXTRA_NAME_ACTUAL);

        // Set once here, so edits survive leaving the screen, and the field restores them on
        // rotation.
        editTextName.setText(actualName);
    }
}
