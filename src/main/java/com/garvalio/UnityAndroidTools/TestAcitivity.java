/*
 * An Activity that shows the launching Intent's "testMes" String extra in the helloworld TextView
 * of the activity_main layout.
 */
package com.garvalio.UnityAndroidTools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.example.unityandroidtools.R;

public class TestAcitivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		((TextView) findViewById(R.id.helloworld)).setText(getIntent().getStringExtra("testMes"));
	}
}
