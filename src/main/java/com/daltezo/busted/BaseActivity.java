/*
 * Fixes the order in which a screen is set up: the layout from setLayout becomes the content view
 * first, so initComponents can look up its views, and addListeners runs only once those views
 * exist.
 */
package com.daltezo.busted;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * A screen that gives its layout, then builds its views and sets their listeners.
 */
public abstract class BaseActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		initComponents();
		addListeners();
	}

	public abstract int setLayout();

	public abstract void initComponents();

	public abstract void addListeners();
}
