/*
 * Stand-in: a small working replacement of the SlidingMenu library (not served by any registry),
 * with only the members that MenuClass calls. The menu is a panel on the left, drawn over the
 * activity's content with its shadow at the right edge, leaving the behind offset of content in
 * sight; toggle() shows and hides it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private LinearLayout panel;
	private View sombra;
	private int offset;

	public SlidingMenu(Context context) {
		super(context);
		panel = new LinearLayout(context);
		panel.setVisibility(View.GONE);
		sombra = new View(context);
		panel.addView(sombra, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT));
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	// Only the left menu, opened by toggle(), is offered: mode, touch mode and fade change nothing.
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setShadowWidthRes(int res) {
		sombra.getLayoutParams().width = getResources().getDimensionPixelSize(res);
	}

	public void setShadowDrawable(int res) {
		sombra.setBackgroundResource(res);
	}

	public void setBehindOffsetRes(int res) {
		offset = getResources().getDimensionPixelSize(res);
		panel.setPadding(0, 0, offset - sombra.getLayoutParams().width, 0);
	}

	/**
	 * Takes the activity's content view and puts it under the menu panel.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored, unlike the library, where it picks whether the window or the
		// content slides.
		ViewGroup contenido = (ViewGroup) activity.findViewById(android.R.id.content);
		View vista = contenido.getChildAt(0);
		contenido.removeView(vista);
		addView(vista, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		contenido.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int res) {
		View menu = LayoutInflater.from(getContext()).inflate(res, panel, false);
		menu.setClickable(true);
		panel.addView(menu, 0, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
	}

	public boolean isMenuShowing() {
		return panel.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		toggle(true);
	}

	public void toggle(boolean animate) {
		// animate is ignored: the panel shows or hides at once, unlike the library, which slides
		// it.
		panel.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}
}
