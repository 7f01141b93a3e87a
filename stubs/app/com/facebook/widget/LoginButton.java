/*
 * Stand-in for the Facebook SDK 3.x LoginButton: a click opens the stand-in sign-in screen
 * (com.facebook.LoginActivity) for a result.
 */
package com.facebook.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.LoginActivity;

import java.util.List;

public class LoginButton extends Button {

	public static final int REQUEST_CODE = 2;

	public LoginButton(final Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Activity) context).startActivityForResult(new Intent(context, LoginActivity.class), REQUEST_CODE);
			}
		});
	}

	// The stand-in sign-in asks for no permissions.
	public void setReadPermissions(List<String> permissions) {
	}
}
