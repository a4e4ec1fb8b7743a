/*
 * Builds the activity's full-screen layout around an SdrView and manages on-screen components (a
 * text field, web views, progress dialogs and message boxes) held in a ComponentManager by index.
 * Most public methods don't touch views themselves; they wrap the work in a ProcessMessage and
 * pass it to a MessageHandler, which applies it later. Creation methods return the component: on
 * the thread that built Root they create it at once, otherwise they queue creation and poll the
 * index until it is filled.
 */
package net.melderix.sdr.appui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.evtetec.nemo.R;

import net.melderix.sdr.app.ComponentManager;
import net.melderix.sdr.app.MessageHandler;
import net.melderix.sdr.app.ProcessMessage;
import net.melderix.sdr.app.SdrActivity;
import net.melderix.sdr.app.SdrView;

public class Root {
    private ComponentManager _components = new ComponentManager();
    private MessageHandler _handler = new MessageHandler();

    private SdrView _view;
    private SdrActivity _context;
    private TextField _textField;
    /**
     * Set to the thread that constructs Root. createComponent compares against it to decide
     * whether to build directly or queue the work.
     */
    private Thread _uiThread = Thread.currentThread();

    private RelativeLayout _layoutR;

    public Root(SdrActivity context) {
        _context = context;
        // The title feature is requested before setContentView below, because Android needs window
        // features set before content is added.
        _context.requestWindowFeature(Window.FEATURE_NO_TITLE);
        _context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        _view = new SdrView(_context);
        // Children are added in order: the GL view, then a banner frame and an interstitial frame
        // that fill the layout. The frames therefore draw above the GL view.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        _view.setLayoutParams(params);
        _layoutR = new RelativeLayout(_context);
        LayoutParams layoutParamsR = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        _layoutR.setLayoutParams(layoutParamsR);
        _layoutR.addView(_view);

        FrameLayout bannerLayout = new FrameLayout(_context);
        LayoutParams bannerLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bannerLayout.setLayoutParams(bannerLayoutParams);
        bannerLayout.setForegroundGravity(Gravity.BOTTOM);
        bannerLayout.setId(R.id.fragment_layout_two);
        _layoutR.addView(bannerLayout);

        FrameLayout interstitialLayout = new FrameLayout(_context);
        LayoutParams interstitialLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        interstitialLayout.setLayoutParams(interstitialLayoutParams);
        interstitialLayout.setId(R.id.interstitial);
        _layoutR.addView(interstitialLayout);

        _context.setContentView(_layoutR);
    }

    public void onResume() {
        _view.onResume();
        _view.setVisibility(View.VISIBLE);
    }

    public void onPause() {
        // Any text field is dropped and its removal queued before the GL view pauses.
        removeTextField();
        TextField.resetActiveTextField();
        _view.onPause();
        _view.setVisibility(View.INVISIBLE);

    }

    public RelativeLayout getLayout() {
        return _layoutR;
    }

    public void forceHideKeyboard() {
        _context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        InputMethodManager mgr = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(_layoutR.getWindowToken(), 0);
    }

    public void createTextField(String value, int x, int y, int w, int h, int pointSize, int inputType, int flags,
                                int inputFilter, String whiteList, long listenerPointer, int color, int indentation, String hint, String fontFamily) {
        // An earlier field is removed first, so only one is on screen and its slot is freed.
        removeTextField();
        // Index -1 makes createComponent take the next free slot.
        _textField = (TextField) createComponent(NdkComponentType.NDK_COMPONENT_TEXT_FIELD, -1);

        _textField.setKeyboardType(inputType);
        _textField.setTextSize(TypedValue.COMPLEX_UNIT_PX, pointSize);
        _textField.setInputFilters(inputFilter, flags, whiteList);
        _textField.setNativeListenerPointer(listenerPointer);
        _textField.setTextColor(color);
        // indentation 1 aligns right and 2 centres; any other value keeps left. Each is combined
        // with vertical centring.
        int gravity = Gravity.LEFT;
        if (indentation == 1) {
            gravity = Gravity.RIGHT;
        } else if (indentation == 2) {
            gravity = Gravity.CENTER_HORIZONTAL;
        }
        _textField.setGravity(gravity | Gravity.CENTER_VERTICAL);
        _textField.setHint(hint);
        // An empty family name keeps the default typeface.
        if (fontFamily.length() != 0) {
            Typeface font = Typeface.create(fontFamily, Typeface.NORMAL);
            _textField.setTypeface(font);
        }
        _textField.setValue(value);
        // Placement is queued, so the field is positioned, focused and given the keyboard only
        // when the handler processes the message.
        _handler.sendMessage(new ProcessComponentPosition(_textField, x, y, w, h));
    }

    private class ProcessComponentPosition implements ProcessMessage {
        private View component;
        private int x, y, w, h;

        public ProcessComponentPosition(View component, int x, int y, int w, int h) {
            this.component = component;
            this.x = x;
            this.y = y;
            this.w = w;
            this.h = h;
        }

        /**
         * The view is removed first, since adding a view that already has a parent throws;
         * removing one not yet in the layout does nothing. A text field also gets focus and a
         * forced soft keyboard.
         */
        public void process() {
            _layoutR.removeView(component);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, h);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            _layoutR.addView(component, layoutParams);

            if (component instanceof TextField) {
                component.requestFocus();
                _context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                InputMethodManager mgr = (InputMethodManager) _context.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(component, InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * Returns the field's text, or "" when there is none. The reference is cleared at once, so
     * getTextFieldValue returns "" straight away even though the view goes only when the queued
     * removal runs.
     */
    public String removeTextField() {
        String value;
        if (_textField == null) {
            value = "";
        }
        else {
            value = _textField.getValue();
            _handler.sendMessage(new ProcessRemoveComponent(_textField));
            _textField = null;
        }
        return value;
    }

    public String getTextFieldValue() {
        return _textField == null ? "" : _textField.getValue();
    }

    private class ProcessSendEmail implements ProcessMessage {
        private String to;
        private String cc;
        private String subject;
        private String text;

        public ProcessSendEmail(String to, String cc, String subject, String text) {
            this.to = to;
            this.cc = cc;
            this.subject = subject;
            this.text = text;
        }

        @Override
        public void process() {
            try {
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/html");
                // Recipient lists are split on semicolons, so "a;b" gives two recipients. An empty
                // cc adds no CC extra.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, to.split(";"));
                if (cc.length() != 0) {
                    emailIntent.putExtra(android.content.Intent.EXTRA_CC, cc.split(";"));
                }
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                // The body is parsed as HTML into styled text.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(text));
                _context.startActivity(emailIntent);
            } catch (Exception e) {
                Log.e("SDR", "Exceptiopn thown while sending email");
                Log.e("SDR", e.getMessage());
                StackTraceElement[] trace = e.getStackTrace();
                for (StackTraceElement stackTraceElement : trace) {
                    Log.e("SDR", stackTraceElement.toString());
                }
            }
        }
    }

    public void sendEmail(String to, String cc, String subject, String text) {
        _handler.sendMessage(new ProcessSendEmail(to, cc, subject, text));
    }

    public MessageBox createMessageBox(String title, String message, int numButtons, long buttonNames, long listenerPointer) {
        // The slot index is chosen here and passed to the queued creation. This call then blocks,
        // polling that slot until the handler has built the dialog and stored it.
        int componentIndex = _components.getNextFreeIndex();
        _handler.sendMessage(new ProcessCreateMessageBox(componentIndex, title, message, numButtons, buttonNames, listenerPointer));
        return (MessageBox)getRequestedComponent(componentIndex);
    }

    public void removeMessageBox(MessageBox messageBox) {
        _handler.sendMessage(new ProcessRemoveComponent(messageBox));
    }

    public WebView createWebView() {
        return (WebView) createComponent(NdkComponentType.NDK_COMPONENT_WEB_VIEW, -1);
    }

    public void loadUrl(WebView wv, String url) {
        _handler.sendMessage(new WebView.ProcessLoadUrl(wv, url));
    }

    public ProgressDialog createProgressDialog(String message) {
        // createComponent shows the dialog with an empty title and message, so the message is
        // filled in afterwards.
        ProgressDialog progress = (ProgressDialog) createComponent(NdkComponentType.NDK_COMPONENT_PROGRESSDIALOG, -1);
        // The shown dialog's views may only be touched on the UI thread.
        _context.runOnUiThread(new Runnable() {
            public void run() {
                progress.setMessage(message);
                // An unfocusable dialog window plus refocusing the GL view keep input going to the
                // view while the dialog is shown.
                progress.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                _view.requestFocus();
            }
        });
        return progress;
    }

    public void removeProgressDialog(ProgressDialog progress) {
        _handler.sendMessage(new ProcessRemoveComponent(progress));
    }

    public void setComponentPosition(View component, int x, int y, int w, int h) {
        _handler.sendMessage(new ProcessComponentPosition(component, x, y, w, h));
    }

    private static class ProcessComponentVisibility implements ProcessMessage {
        private View component;
        private int state;

        public ProcessComponentVisibility(View component, int state) {
            this.component = component;
            this.state = state;
        }

        public void process() {
            // Any nonzero state shows the view. Zero uses GONE, so the view also gives up its
            // layout space.
            if (state != 0) {
                component.setVisibility(View.VISIBLE);
            } else {
                component.setVisibility(View.GONE);
            }
        }
    }

    public void setComponentVisibility(View component, int state) {
        _handler.sendMessage(new ProcessComponentVisibility(component, state));
    }

    private class ProcessRemoveComponent implements ProcessMessage {
        private Object component;

        public ProcessRemoveComponent(Object component) {
            this.component = component;
        }

        /**
         * The checks are independent: a dialog is dismissed, a view is taken out of the layout, a
         * text field also hides the keyboard, and the slot is freed last. A MessageBox matches
         * none of the type checks, so only its slot is freed.
         */
        public void process() {
            if (component instanceof ProgressDialog) {
                ((ProgressDialog)component).dismiss();
            }
            if (component instanceof View) {
                _layoutR.removeView((View)component);
            }
            if (component instanceof TextField) {
                forceHideKeyboard();
            }
            _components.freeComponent(component);
        }
    }

    public void removeComponent(View component) {
        _handler.sendMessage(new ProcessRemoveComponent(component));
    }

    private class ProcessMoveTaskToBack implements ProcessMessage {
        public ProcessMoveTaskToBack() {
        }
        public void process() {
            // true lets the task go to the back even when this activity is not the task's root.
            _context.moveTaskToBack(true);
        }
    }

    public void backKeyEvent() {
        _handler.sendMessage(new ProcessMoveTaskToBack());
    }

    enum NdkComponentType {
        NDK_COMPONENT_TEXT_FIELD,
        NDK_COMPONENT_WEB_VIEW,
        NDK_COMPONENT_PROGRESSDIALOG
    }

    private class ProcessCreateMessageBox implements ProcessMessage {

        private int _index;
        private String _title;
        private String _message;
        private int _buttonCount;
        private long _buttonNames;
        private long _listenerPointer;

        public ProcessCreateMessageBox(int index, String title, String message, int buttonCount, long buttonNames ,long listenerPointer) {
            _index = index;
            _title = title;
            _message = message;
            _buttonCount = buttonCount;
            _buttonNames = buttonNames;
            _listenerPointer = listenerPointer;
        }

        @Override
        public void process() {
            MessageBox messageBox = new MessageBox(_context, _title, _message, _buttonCount, _buttonNames, _listenerPointer);
            _components.createComponent(_index, messageBox);
        }
    }

    private class ProcessCreateComponent implements ProcessMessage {
        private NdkComponentType type;
        private int index;

        public ProcessCreateComponent(NdkComponentType type, int index) {
            this.type = type;
            this.index = index;
        }

        /**
         * Uses the index chosen by the caller, so the slot that caller is polling is the one that
         * gets filled.
         */
        public void process() {
            createComponent(type, index);
        }
    }

    private Object createComponent(NdkComponentType type, int index) {
        Object component;
        if (index == -1) {
            index = _components.getNextFreeIndex();
        }
        // On the constructing thread the component is built and stored at once. The switch covers
        // all three enum values, so the slot is filled before it is read.
        if (_uiThread == Thread.currentThread()) {
            switch (type) {
                case NDK_COMPONENT_TEXT_FIELD:
                    _components.createComponent(index, new TextField(_context));
                    break;
                case NDK_COMPONENT_WEB_VIEW:
                    _components.createComponent(index, new WebView(_context));
                    break;
                case NDK_COMPONENT_PROGRESSDIALOG:
                    _components.createComponent(index, ProgressDialog.show(_context, "", ""));
                    break;
            }
            component = _components.getComponent(index);
        }
        else {
            _handler.sendMessage(new ProcessCreateComponent(type, index));
            component = getRequestedComponent(index);
        }
        return component;
    }

    private Object getRequestedComponent(int index) {
        // Sleeps 1 ms between checks until the slot is non-null. An interrupt is swallowed and the
        // wait continues.
        while (_components.getComponent(index) == null) {
            try {
                Thread.sleep(1);
            }
            catch (InterruptedException e) {
            }
        }
        return _components.getComponent(index);
    }
}
