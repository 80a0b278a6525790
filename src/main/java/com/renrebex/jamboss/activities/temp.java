/*
 * Shows the activity_temp layout and nothing else; it holds no state and handles no input.
 */
package com.renrebex.jamboss.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renrebex.jamboss.R;

public class temp extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temp);
    }
}
