/*
 * A RelativeLayout that fills itself from a dialog layout once its own inflation finishes, then
 * looks up three option rows, their check boxes and a confirm button as public fields for the
 * caller to wire up.
 */
package com.zenredex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MainWifiSetDialog extends RelativeLayout {

	/**
	 * These fields stay null until onFinishInflate has run.
	 */
	public LinearLayout allShowLayout;
	public LinearLayout wifiShowLayout;
	public LinearLayout noShowLayout;
	public CheckBox allShowRadio;
	public CheckBox wifiShowRadio;
	public CheckBox noShowRadio;
	public Button sureBtn;
	
	public MainWifiSetDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// Inflates the layout for instances not created from XML
	public void forceInflate() {
		// Each call inflates the layout into this view again.
		onFinishInflate();
	}

	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// The two-argument inflate attaches the layout's views as children of this view, so the
		// lookups below can find them.
		mInflater.inflate(R.layout.main_wifi_set_dialog, this);
		internalOnFienishinflated();
	}

	/**
	 * If an ID is missing, its field is left null.
	 */
	private void internalOnFienishinflated() {
		allShowLayout = (LinearLayout) findViewById(R.id.allShowLayout);
		wifiShowLayout = (LinearLayout) findViewById(R.id.wifiShowLayout);
		noShowLayout = (LinearLayout) findViewById(R.id.noShowLayout);
		allShowRadio = (CheckBox) findViewById(R.id.allShowRadio);
		wifiShowRadio = (CheckBox) findViewById(R.id.wifiShowRadio);
		noShowRadio = (CheckBox) findViewById(R.id.noShowRadio);
		sureBtn = (Button) findViewById(R.id.sureBtn);
	}
}
