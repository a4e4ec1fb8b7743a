/*
 * Drives Root's engine-facing calls: text fields, message boxes, progress dialogs, web views,
 * email and the back key. It checks both the Android views built and the calls sent back to the
 * engine. Creation runs through Engine.fromEngineThread. Removal, placement and visibility changes
 * are posted to the main looper and take effect only after idle(). Each test starts from a fresh
 * activity with no recorded calls and no started activities.
 */
package net.melderix.sdr.appui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.evtetec.nemo.NemoActivity;

import java.util.Arrays;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import net.melderix.sdr.Engine;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RootTest
{
    /**
     * Kept so a test can pause the activity.
     */
    private ActivityController<NemoActivity> controller;
    private NemoActivity activity;
    private Root root;

    @Before
    public void setUp()
    {
        controller = Robolectric.buildActivity(NemoActivity.class).setup();
        activity = controller.get();
        root = activity.getRoot();
        // Drops the activities started during setup, so later reads see only what the test starts.
        shadowOf(activity).clearNextStartedActivities();
        Engine.calls.clear();
    }

    private static void idle()
    {
        // Runs the work Root posted to the main thread; checks made before this would see the old
        // state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text field the engine made, read back from the layout. */
    private TextField createTextField(String value, int keyboard, int maxCharacters, int filter, String whiteList) throws Exception
    {
        Engine.fromEngineThread(() -> {
            // Position 10, 20 and size 300, 40 become the layout margins and size. 77 comes back
            // in valueChanged, and name becomes the hint.
            root.createTextField(value, 10, 20, 300, 40, 18, keyboard, maxCharacters, filter, whiteList, 77L, Color.RED, 2, "name", "");
            return null;
        });
        RelativeLayout layout = root.getLayout();
        // The new field is added last, so it is the layout's last child.
        return (TextField) layout.getChildAt(layout.getChildCount() - 1);
    }

    @Test
    public void textFieldFromTheEngineTakesInputAndIsRemoved() throws Exception
    {
        TextField field = createTextField("abc", TextField.EMAIL, 0, TextField.INPUT_FILTER_NONE, "");
        // An email keyboard is text with suggestions off and the email-address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                field.getInputType());
        assertEquals("name", field.getHint().toString());
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, field.getGravity());
        assertEquals(Color.RED, field.getCurrentTextColor());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) field.getLayoutParams();
        assertEquals(Arrays.asList(10, 20, 300, 40), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
        // A new field takes focus and opens the soft keyboard.
        assertTrue(field.hasFocus());
        assertTrue(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());

        Engine.calls.clear();
        field.append("d");
        // Enter is consumed and reports the value change with id 77 before focus is lost.
        assertTrue(field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertEquals(Arrays.asList("valueChanged 77", "focusLost"), Engine.calls);
        assertEquals("abcd", Engine.fromEngineThread(() -> root.getTextFieldValue()));

        // Removal returns the final text, detaches the field and hides the keyboard.
        assertEquals("abcd", Engine.fromEngineThread(() -> root.removeTextField()));
        assertNull(field.getParent());
        assertFalse(shadowOf(activity.getSystemService(InputMethodManager.class)).isSoftInputVisible());
    }

    @Test
    public void textFieldRulesKeyboardsFiltersAndPause() throws Exception
    {
        TextField field = createTextField("", TextField.NUMERIC, 0, TextField.INPUT_FILTER_NONE, "");
        assertEquals(InputType.TYPE_CLASS_NUMBER, field.getInputType());
        field.setKeyboardType(TextField.TEXT);
        // Switching to plain text keeps suggestions off.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS, field.getInputType());

        // Length first, then the characters: the first refused one cuts the rest.
        field.setInputFilters(TextField.INPUT_FILTER_ASCII_LETTERS | TextField.INPUT_FILTER_DIGITS, 5, null);
        // Cutting to five gives ab1_c; the underscore is neither a letter nor a digit, so ab1 is
        // left.
        field.setValue("ab1_cdefg");
        assertEquals("ab1", field.getValue());
        field.setInputFilters(TextField.INPUT_FILTER_UNDERSCORE | TextField.INPUT_FILTER_SPACE | TextField.INPUT_FILTER_CUSTOM, 0, "-");
        // A max of 0 sets no length limit. x is outside underscore, space and the custom set -, so
        // the text stops before it.
        field.setValue("_ -x");
        assertEquals("_ -", field.getValue());
        field.setInputFilters(TextField.INPUT_FILTER_NONE, 3, null);
        // With no character filter, only the length rule applies.
        field.setValue("abcdef");
        assertEquals("abc", field.getValue());

        // Pausing removes the open field and tells the engine to reset it.
        controller.pause();
        idle();
        assertNull(field.getParent());
        assertTrue(Engine.calls.contains("resetActiveTextField"));
    }

    @Test
    public void messageBoxShowsTheEngineButtonsAndReportsThePress() throws Exception
    {
        // Three buttons fill positive, neutral and negative in order. A press reports the button
        // index and the last value passed, 55.
        MessageBox box = Engine.fromEngineThread(() -> root.createMessageBox("Title", "Message", 3, 0L, 55L));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Message", shadowOf(dialog).getMessage().toString());
        assertEquals("button0", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("button1", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        assertEquals("button2", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("onButtonPress 2 55"), Engine.calls);
        root.removeMessageBox(box);
        idle();

        Engine.fromEngineThread(() -> root.createMessageBox("Title", "Two", 2, 0L, 56L));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With two buttons, the second goes on the negative slot and neutral is hidden.
        assertEquals("button1", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
        Engine.fromEngineThread(() -> root.createMessageBox("Title", "One", 1, 0L, 57L));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With one button only the positive remains, and pressing it reports index 0.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("onButtonPress 0 57", Engine.calls.get(Engine.calls.size() - 1));
    }

    @Test
    public void progressDialogShowsTheMessageUntilRemoved() throws Exception
    {
        ProgressDialog progress = Engine.fromEngineThread(() -> root.createProgressDialog("Loading"));
        assertTrue(progress.isShowing());
        assertEquals("Loading", shadowOf(progress).getMessage().toString());
        // Removal is posted, so the dialog stays up until idle.
        root.removeProgressDialog(progress);
        idle();
        assertFalse(progress.isShowing());
    }

    @Test
    public void webViewLoadsPlacesAndAsksTheEngineAboutLinks() throws Exception
    {
        WebView web = Engine.fromEngineThread(() -> root.createWebView());
        // A new web view starts hidden.
        assertEquals(View.GONE, web.getVisibility());
        root.loadUrl(web, "https://example.test/start");
        root.setComponentPosition(web, 5, 6, 200, 100);
        // Visibility 1 shows the view; 0, further down, hides it.
        root.setComponentVisibility(web, 1);
        idle();
        assertEquals("https://example.test/start", shadowOf(web).getLastLoadedUrl());
        assertSame(root.getLayout(), web.getParent());
        assertEquals(View.VISIBLE, web.getVisibility());

        Engine.urlAnswer = 0;
        // Each link asks the engine first. Answer 0 swallows the link: nothing loads and no
        // activity starts.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.test/drop"));
        assertEquals("https://example.test/start", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        Engine.urlAnswer = 1;
        // Answer 1 opens the link in an outside ACTION_VIEW activity.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.test/browser");
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://example.test/browser", browser.getDataString());
        Engine.urlAnswer = 2;
        // Answer 2 loads the link in this web view.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.test/load");
        assertEquals("https://example.test/load", shadowOf(web).getLastLoadedUrl());
        assertEquals(Arrays.asList("actionUrlPerformed https://example.test/drop", "actionUrlPerformed https://example.test/browser",
                "actionUrlPerformed https://example.test/load"), Engine.calls);
        // Without an answer from the engine the wait gives up and the link loads here (asked on a
        // thread of its own, so an endless wait fails the test instead of hanging it).
        Engine.urlAnswer = -1;
        FutureTask<Boolean> unanswered = new FutureTask<Boolean>(
                () -> shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.test/late"));
        Thread asking = new Thread(unanswered);
        asking.setDaemon(true);
        asking.start();
        assertTrue(unanswered.get(10, TimeUnit.SECONDS));
        // urlAnswer is static, so it is set back once the timeout case is done.
        Engine.urlAnswer = 2;
        assertEquals("https://example.test/late", shadowOf(web).getLastLoadedUrl());

        root.setComponentVisibility(web, 0);
        idle();
        assertEquals(View.GONE, web.getVisibility());
        root.removeComponent(web);
        idle();
        assertNull(web.getParent());
    }

    @Test
    public void emailIsSentWithSplitRecipientsSubjectAndHtmlText()
    {
        // Recipients are split on semicolons; an empty cc list adds no EXTRA_CC.
        root.sendEmail("a@example.test;b@example.test", "", "Subject", "<b>Hello</b>");
        root.sendEmail("a@example.test", "c@example.test;d@example.test", "Subject", "Hi");
        idle();
        // As the assertions show, the most recent start is read first, so the second mail comes
        // out before the first.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertArrayEquals(new String[] {"c@example.test", "d@example.test"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
        mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {"a@example.test", "b@example.test"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertFalse(mail.hasExtra(Intent.EXTRA_CC));
        assertEquals("Subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The HTML body arrives as its plain text.
        assertEquals("Hello", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void backKeyEventMovesTheTaskToTheBackground()
    {
        // Back coming from the engine moves the task to the background instead of finishing the
        // activity.
        root.backKeyEvent();
        idle();
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());
    }
}
