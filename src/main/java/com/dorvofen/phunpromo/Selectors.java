/*
 * Builds state-dependent backgrounds and text colors for the promo UI's views. Each selector
 * method asks the shared DrawableHandler for named images. When it gets null, it falls back to
 * flat rectangles or solid colors, so a selector is always returned. StateListDrawable and
 * ColorStateList use the first entry whose states match, so every method adds its catch-all empty
 * state last.
 */
package com.dorvofen.phunpromo;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;

class Selectors {

	protected static final String Update="Update";
	protected static final String Price="Price";
	private DrawableHandler drawableHandler;
	protected Selectors(DrawableHandler drawableHandler) {
		this.drawableHandler = drawableHandler;
	}
	
	/**
	 * Pressed and focused both show the "bg_blank_down" image, or dark gray when it is missing;
	 * every other state is plain black.
	 */
	protected Drawable getSelectorBlank() {
		StateListDrawable states = new StateListDrawable();
		
		Drawable selected = drawableHandler.getDrawable("bg_blank_down");
		if (selected!=null) {
			ShapeDrawable unSelected = new ShapeDrawable(new RectShape());
			unSelected.getPaint().setColor(Colors.BLACK);
			
			// Pressed comes before focused and the empty set comes last, because the first
			// matching entry wins; an empty set added first would hide both.
			states.addState(new int[] {android.R.attr.state_pressed}, selected);
			states.addState(new int[] {android.R.attr.state_focused}, selected);
			states.addState(new int[] {}, unSelected);
		}
		else
		{
			ShapeDrawable selected2 = new ShapeDrawable(new RectShape());
			selected2.getPaint().setColor(Colors.DARK_GRAY);
			
			ShapeDrawable unSelected2 = new ShapeDrawable(new RectShape());
			unSelected2.getPaint().setColor(Colors.BLACK);
			
			states.addState(new int[] {android.R.attr.state_pressed}, selected2);
			states.addState(new int[] {android.R.attr.state_focused}, selected2);
			states.addState(new int[] {}, unSelected2);
		}
		
		
		return states;
	}
	
	/**
	 * Images load only for the Update or Price prefix. Any other string leaves both images null
	 * and gives the gray fallback, and a null prefix throws on equals.
	 */
	protected Drawable getSelectorHeaderButton(String ShapePrefix) {
		// Initialize
		StateListDrawable states = new StateListDrawable();
		Drawable selected=null;
		Drawable unSelected=null;
		
		
		if (ShapePrefix.equals(Update)) {
			selected = drawableHandler.getDrawable("button_downUpdate");
			unSelected = drawableHandler.getDrawable("buttonUpdate");	
		} else if (ShapePrefix.equals(Price)) {
			selected = drawableHandler.getDrawable("button_downPrice");
			unSelected = drawableHandler.getDrawable("buttonPrice");			
		}
		
		// Only the pressed image is checked here, so the image pair is used whenever that one
		// loaded.
		if(selected!=null)
		{
			states.addState(new int[] {android.R.attr.state_pressed}, selected);
			states.addState(new int[] {android.R.attr.state_focused}, selected);
			states.addState(new int[] {}, unSelected);
		}
		else
		{
			ShapeDrawable selected3 = new ShapeDrawable(new RectShape());
			selected3.getPaint().setColor(Colors.GRAY);
			
			ShapeDrawable unSelected3 = new ShapeDrawable(new RectShape());
			unSelected3.getPaint().setColor(Colors.LIGHT_GRAY);
			
			states.addState(new int[] {android.R.attr.state_pressed}, selected3);
			states.addState(new int[] {android.R.attr.state_focused}, selected3);
			states.addState(new int[] {}, unSelected3);
		}

		return states;
	}
	
	/**
	 * The checked state shows "bg_tab", or a red color when it is missing; unchecked shows gray.
	 */
	protected Drawable getSelectorRadio() {
		ColorDrawable colorGray = new ColorDrawable(Colors.FUN_GRAY_BTN);
		StateListDrawable states = new StateListDrawable();
		Drawable selected = drawableHandler.getDrawable("bg_tab");
		if (selected == null) {
			selected = new ColorDrawable(Colors.FUN_RED_BTN);
		}
		states.addState(new int[] {android.R.attr.state_checked}, selected);
		states.addState(new int[] {}, colorGray);
		
		return states;		
	}

	/**
	 * Checked items get the near-black color and every other state gets the faded white.
	 */
	protected ColorStateList getSelectorColor() {
		int whiteFade = Colors.WHITE_FADE;
		int black = Colors.BLACK_ISH;
		return new ColorStateList(
			new int[][] {
			      new int[] {android.R.attr.state_checked},  // checked
			      new int[] {}  // unchecked
			},
			new int[] {black, whiteFade});
	}
}
