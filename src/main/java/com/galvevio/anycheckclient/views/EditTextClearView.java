/*
 * An EditText that shows a clear icon at its right edge only while it has focus and text, and
 * empties the text when a touch ends on that icon. Focus changes and text changes both call
 * updateClearIcon, which leaves the other compound drawables as they are.
 */
package com.galvevio.anycheckclient.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class EditTextClearView extends EditText {
	/** 右侧的清除图标 */
	private Drawable mClearDrawable;

	public EditTextClearView(Context context) {
		super(context);
		init();
	}

	public EditTextClearView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextClearView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mClearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		// The icon is a square 1.5 times the text size; for example, 42 px text gives a 63 px
		// icon.
		int size = (int) (getTextSize() * 1.5f);
		mClearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
	}

	/** 获得焦点且内容不为空时显示清除图标，否则隐藏 */
	private void updateClearIcon() {
		// TextView's constructor sets the text before init() has run.
		if (mClearDrawable == null) {
			return;
		}
		boolean visible = isFocused() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		Drawable right = visible ? mClearDrawable : null;
		// The reference comparison skips setCompoundDrawables when nothing has changed, so typing
		// does not reset the drawables on every character.
		if (drawables[2] != right) {
			setCompoundDrawables(drawables[0], drawables[1], right, drawables[3]);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] == mClearDrawable) {
			// The hit area is the icon-wide band that ends at the right padding edge; the vertical
			// position is not checked.
			int right = getWidth() - getPaddingRight();
			int left = right - mClearDrawable.getBounds().width();
			if (event.getX() >= left && event.getX() <= right) {
				setText("");
				// Returning true consumes the touch, so the base class does not handle it.
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
