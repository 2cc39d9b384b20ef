package com.midevex.piceffects;

import android.support.v7.app.AppCompatActivity;

// SKELETON: to be written
public class Albums_Activity extends AppCompatActivity {
}
