/*
 * Shows the test login's navigation host layout and nothing else.
 */
package com.lanvato;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The test login's entry: its layout holds the NavHostFragment whose graph starts at BlankFragment.
 */
public class BlankActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blank);
    }
}
