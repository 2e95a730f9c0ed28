/*
 * Settings screen backed by the "User_Set_2" preferences. Three checkboxes act as one exclusive
 * choice of display mode, and all three are saved together on each click. Two toggles, orderCheck
 * and autoUpdateCheck, save themselves through change listeners, and tapping their rows flips
 * them. SplashActivity reads autoUpdateCheck to decide whether to contact the server.
 */
package com.zenredex.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenredex.net.NetPath;
import com.zenredex.view.PublicDialog;

public class UserSetActivity extends Activity implements View.OnClickListener{
	public RelativeLayout allShowLayout,orderSetLayout;
	public RelativeLayout wifiShowLayout,autoUpdateLayout;
	public RelativeLayout noShowLayout;
	public CheckBox  allShowRadio;
	public CheckBox wifiShowRadio;
	public CheckBox noShowRadio;
	public CheckBox orderCheck,autoUpdateCheck;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.user_set_activity);
		// Registered in the shared NetPath.activityList so other code can reach this open screen.
		NetPath.activityList.add(this);
		((TextView) findViewById(R.id.top_title))
		.setBackgroundResource(R.drawable.txt_user_set);
		ImageView user_info = (ImageView) findViewById(R.id.user_info);
		user_info.setOnClickListener(this);
		allShowLayout = (RelativeLayout) findViewById(R.id.allShowLayout);
		wifiShowLayout = (RelativeLayout) findViewById(R.id.wifiShowLayout);
		noShowLayout = (RelativeLayout) findViewById(R.id.noShowLayout);
		allShowRadio = (CheckBox) findViewById(R.id.allShowRadio);
		wifiShowRadio = (CheckBox) findViewById(R.id.wifiShowRadio);
		noShowRadio = (CheckBox) findViewById(R.id.noShowRadio);
		autoUpdateCheck=(CheckBox)findViewById(R.id.autoUpdateCheck);
		orderCheck=(CheckBox)findViewById(R.id.orderCheck);
		orderSetLayout=(RelativeLayout)findViewById(R.id.orderSetLayout);
		autoUpdateLayout=(RelativeLayout)findViewById(R.id.autoUpdateLayout);

		orderSetLayout.setOnClickListener(this);
		autoUpdateLayout.setOnClickListener(this);

		SharedPreferences prefs = getSharedPreferences("User_Set_2",
				Activity.MODE_PRIVATE);
		// Defaults on a fresh install are Wi-Fi only checked and the other two unchecked.
		allShowRadio.setChecked(prefs.getBoolean("allShowRadio", false));
		wifiShowRadio.setChecked(prefs.getBoolean("wifiShowRadio", true));
		noShowRadio.setChecked(prefs.getBoolean("noShowRadio", false));

		allShowRadio.setOnClickListener(this);
		wifiShowRadio.setOnClickListener(this);
		noShowRadio.setOnClickListener(this);
	
		
		autoUpdateCheck.setChecked(prefs.getBoolean("autoUpdateCheck",true));
		// Saves each change at once, including changes made by a row tap through setChecked, since
		// the listener fires whenever the state changes.
		autoUpdateCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor editor = getSharedPreferences("User_Set_2",
						Activity.MODE_PRIVATE).edit();
				editor.putBoolean("autoUpdateCheck", isChecked);
				editor.commit();
			}
			
		});
		
		orderCheck.setChecked(prefs.getBoolean("orderCheck",true));
		orderCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				SharedPreferences.Editor editor = getSharedPreferences("User_Set_2",
						Activity.MODE_PRIVATE).edit();
				editor.putBoolean("orderCheck", isChecked);
				editor.commit();
			}
		});
		
	}


	/**
	 * Writes all three mode flags in one commit so the stored modes stay consistent with each
	 * other.
	 */
	private void saveSet() {
		SharedPreferences.Editor editor = getSharedPreferences("User_Set_2",
				Activity.MODE_PRIVATE).edit();

		editor.putBoolean("noShowRadio", noShowRadio.isChecked());
		editor.putBoolean("allShowRadio", allShowRadio.isChecked());
		editor.putBoolean("wifiShowRadio", wifiShowRadio.isChecked());
		editor.commit();

		PublicDialog.closeDialog();

	}



	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_info:
			finish();
			break;
		case R.id.wifiShowRadio:
			// The checkbox has already toggled itself when onClick runs, so isChecked is the new
			// state. Checking one clears the other two. Unchecking it leaves all three unchecked,
			// and that is saved too.
			if (wifiShowRadio.isChecked()) {
				wifiShowRadio.setChecked(true);
				allShowRadio.setChecked(false);
				noShowRadio.setChecked(false);
			} else {
				wifiShowRadio.setChecked(false);
			}
			saveSet();
			break;
		case R.id.allShowRadio:

			if (allShowRadio.isChecked()) {
				allShowRadio.setChecked(true);
				noShowRadio.setChecked(false);
				wifiShowRadio.setChecked(false);
			} else {
				allShowRadio.setChecked(false);
			}
			saveSet();

			break;
		case R.id.noShowRadio:
			if (noShowRadio.isChecked()) {
				noShowRadio.setChecked(true);
				allShowRadio.setChecked(false);
				wifiShowRadio.setChecked(false);
			} else {
				noShowRadio.setChecked(false);
			}
			saveSet();

			break;
		// Row taps only flip the checkbox; its change listener does the saving, so saveSet is not
		// called here.
		case R.id.orderSetLayout:
			if(orderCheck.isChecked()){
				orderCheck.setChecked(false);
			}else{
				orderCheck.setChecked(true);
			}

			break;
			
			
		case R.id.autoUpdateLayout:
			if(autoUpdateCheck.isChecked()){
				autoUpdateCheck.setChecked(false);
			}else{
				autoUpdateCheck.setChecked(true);
			}
			
			break;
		default:
			break;
		}
	}


}
