package com.galradex.hordings;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen that the home screen opens; its label in the manifest names it.
 */
public class TemplateActivity extends AppCompatActivity {
}
