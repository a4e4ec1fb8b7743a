/*
 * Single-line, bold, transparent edit box that reports to native code through a listener handle:
 * text changes call valueChanged with the stored pointer, and Enter hides the keyboard and calls
 * focusLost. setKeyboardType and setInputFilters turn integer codes and bit flags into an Android
 * input type and input filters. The filters include CustomInputFilter, which cuts inserted text at
 * the first disallowed character. A ViewOreintation set through setViewOrientation makes onMeasure
 * swap the measure specs and onLayout remap edges via ViewOrientationUtils, so the field can be
 * laid out rotated.
 */
package net.melderix.sdr.appui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class TextField extends EditText {

	/**
	 * Keyboard kinds accepted by setKeyboardType; any other value returns without changing the
	 * input type.
	 */
	public static final int TEXT = 0;
	public static final int NUMERIC = 1;
	public static final int EMAIL = 2;

	/**
	 * Bit flags for setInputFilters that may be OR-ed together; a character passes if any set flag
	 * allows it, e.g. DIGITS|UNDERSCORE (0x0006) accepts "4_2" but stops at a letter.
	 */
	public static final int INPUT_FILTER_NONE = 0x0000;
	public static final int INPUT_FILTER_ASCII_LETTERS = 0x0001;
	public static final int INPUT_FILTER_DIGITS = 0x0002;
	public static final int INPUT_FILTER_UNDERSCORE = 0x0004;
	public static final int INPUT_FILTER_SPACE = 0x0008;
	public static final int INPUT_FILTER_CUSTOM = 0x0010;

	/**
	 * Native listener handle; while it is 0, onTextChanged does not call into native code.
	 */
	private long _nativeListenerPointer = 0L;
	private ViewOreintation _orientation = ViewOreintation.PORTRAIT;

	private static class Helper {

		/**
		 * ActionMode exists only from Honeycomb, so this method is reached only behind the version
		 * check in the constructor.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB)
		private static void setDummyActionModeCallback(TextField textField) {
			textField.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
					// Do nothing for now.
					return false;
				}

				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {
					// Returns true to return the built in controls.
					// For now returning false and no controls will be shown for copy and paste.
					return false;
				}

				@Override
				public void onDestroyActionMode(ActionMode mode) {
				}

				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					return false;
				}
			});
		}

	}

	public TextField(final Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		setSingleLine();
		setCompoundDrawablePadding(0);
		setCompoundDrawables(null, null, null, null);
		setPadding(0, 0, 0, 0);
		// disable select/paste alert in Honeycomb and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Helper.setDummyActionModeCallback(this);
		}
		// Enter on key-down hides the soft keyboard, tells native code that focus was lost and
		// consumes the event; every other key, and the key-up of Enter, falls through to normal
		// handling.
		setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindowToken(), 0);
					focusLost();
					return true;
				}
				return false;
			}
		});
	}

	public void setViewOrientation(ViewOreintation orientation) {
		_orientation = orientation;
	}

	public ViewOreintation getViewOrientation() {
		return _orientation;
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		// Both landscape orientations measure with the width and height specs exchanged, so the
		// measured size fits the rotated content.
		if (ViewOrientationUtils.shouldSwapDimensions(_orientation)) {
			super.onMeasure(heightSpec, widthSpec);
		} else {
			super.onMeasure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each edge is remapped for the current orientation; PORTRAIT passes l, t, r, b through
		// unchanged.
		super.onLayout(changed, 
				ViewOrientationUtils.getOrientedLeft(_orientation, l, t, r, b),
				ViewOrientationUtils.getOrientedTop(_orientation, l, t, r, b),
				ViewOrientationUtils.getOrientedRight(_orientation, l, t, r, b),
				ViewOrientationUtils.getOrientedBottom(_orientation, l, t, r, b) );
	}

	public String getValue() {
		return getText().toString();
	}

	public void setValue(String value) {
		setText(value);
	}

	public void setKeyboardType(int type) {
		if (type == TEXT) {
			int inputType = InputType.TYPE_CLASS_TEXT;
			inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			setInputType(inputType);
			return;
		} else if (type == NUMERIC) {
			setInputType(InputType.TYPE_CLASS_NUMBER);
			return;
		} else if (type == EMAIL) {
			int inputType = InputType.TYPE_CLASS_TEXT;
			inputType |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
			inputType |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			setInputType(inputType);
			return;
		}
	}

	/**
	 * Builds the filter array from the two limits: a length cap when maxCharacters is positive and
	 * a character filter when flags is not NONE. If neither applies, setFilters is not called and
	 * any filters set earlier remain. With INPUT_FILTER_CUSTOM set, customFilter must be non-null,
	 * because CustomInputFilter reads its length.
	 */
	public void setInputFilters(int flags, int maxCharacters, String customFilter) {
		if (maxCharacters > 0 && flags != INPUT_FILTER_NONE) {
			InputFilter inputFilters[] = new InputFilter[2];
			inputFilters[0] = new InputFilter.LengthFilter(maxCharacters);
			inputFilters[1] = new CustomInputFilter(flags, customFilter);
			setFilters(inputFilters);
		} else if (maxCharacters > 0) {
			InputFilter inputFilters[] = new InputFilter[1];
			inputFilters[0] = new InputFilter.LengthFilter(maxCharacters);
			setFilters(inputFilters);
		} else if (flags != INPUT_FILTER_NONE) {
			InputFilter inputFilters[] = new InputFilter[1];
			inputFilters[0] = new CustomInputFilter(flags, customFilter);
			setFilters(inputFilters);
		}
	}

	private static class CustomInputFilter implements InputFilter {

		private int _filter;
		private String _customFilter;

		public CustomInputFilter(int filter, String customFilter) {
			_filter = filter;
			_customFilter = customFilter;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			CharSequence result = null;
			if (source != null) {
				char currentChar;
				boolean accept = false;
				for (int i = start; i < end; i++) {
					currentChar = source.charAt(i);
					// Each character starts out rejected unless no flags are set, and each set
					// flag is tried only while the character is still rejected.
					accept = _filter == INPUT_FILTER_NONE;
					if (((_filter & INPUT_FILTER_ASCII_LETTERS) != 0) && !accept) {
						accept = (currentChar >= 'A' && currentChar <= 'Z') || (currentChar >= 'a' && currentChar <= 'z');
					}
					if (((_filter & INPUT_FILTER_DIGITS) != 0) && !accept) {
						accept = currentChar >= '0' && currentChar <= '9';
					}
					if (((_filter & INPUT_FILTER_UNDERSCORE) != 0) && !accept) {
						accept = currentChar == '_';
					}
					if (((_filter & INPUT_FILTER_SPACE) != 0) && !accept) {
						accept = currentChar == ' ';
					}
					if (((_filter & INPUT_FILTER_CUSTOM) != 0) && !accept) {
						for (int j = 0; j < _customFilter.length(); j++) {
							if (_customFilter.charAt(j) == currentChar) {
								accept = true;
								break;
							}
						}
					}
					if (!accept) {
						if (source instanceof Spanned) {
							result = new SpannableString(source.subSequence(start, i));
						} else {
							result = source.subSequence(start, i);
						}
						break;
					}
				}
			}
			return result;
		}
	}

	public void setNativeListenerPointer(long nativeListenerPointer) {
		_nativeListenerPointer = nativeListenerPointer;
	}

	private native void valueChanged(long native_pointer);
	private native void focusLost();

	public native static void resetActiveTextField();

	/**
	 * Every text change, once a pointer is set, is reported by pointer alone; neither the text nor
	 * the changed range is passed to native code.
	 */
	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int count) {
		if (_nativeListenerPointer != 0L) {
			valueChanged(_nativeListenerPointer);
		}
	}

}
