/*
 * Tests of the dialogs opened by onFinish, of DialogSimple and SimpleAlertDialog, of how both
 * survive recreating the activity, and of the Indicator spinner. DialogFragment.show commits
 * asynchronously, so shown idles the main looper before it looks the fragment up by tag and takes
 * its Dialog. exitButtons walks the quit dialog's content view down to its button row.
 */
package mitevel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

	private MainActivity activity;

	@Before
	public void setUp() {
		activity = Engine.start();
	}

	private Dialog shown(String tag) {
		// Without this idle the fragment transaction has not yet run and the tag lookup finds
		// nothing.
		Engine.idle(10);
		return ((DialogFragment)activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private static ViewGroup exitButtons(Dialog dialog) {
		ViewGroup layoutV = (ViewGroup)((ViewGroup)dialog.findViewById(android.R.id.content)).getChildAt(0);
		// With no rectangle ad loaded the first child is the "no ads" text; AdTest finds the
		// AdView in this place.
		assertEquals("no ads", ((TextView)layoutV.getChildAt(0)).getText().toString());
		return (ViewGroup)layoutV.getChildAt(1);
	}

	@Test
	public void quitDialogCancelsOrEndsTheApp() {
		// onFinish(0, null) pauses GL drawing at once and opens the "Quit" dialog.
		activity.onFinish(0, null);
		assertTrue(activity.gl_pause);
		Dialog dialog = shown("Quit");
		// Button 2 dismisses the dialog and leaves the activity running; button 1 below finishes
		// it.
		exitButtons(dialog).getChildAt(2).performClick();
		Engine.idle(10);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onFinish(0, null);
		exitButtons(shown("Quit")).getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void messageThenExitEndsTheApp() {
		// onFinish(1, message) opens the "Exit" alert instead, showing the message with a positive
		// button labelled "exit".
		activity.onFinish(1, "Update needed");
		AlertDialog dialog = (AlertDialog)shown("Exit");
		assertEquals("Update needed", shadowOf(dialog).getMessage().toString());
		assertEquals("exit", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle(10);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void simpleDialogStateFollowsItsButtonsAndBack() {
		final List<DialogSimple.State> events = new ArrayList<>();
		DialogSimple dialog = new DialogSimple();
		dialog.setString("Title", "Message", "OK", "Cancel");
		dialog.listener = state -> events.add(state);

		dialog.show(activity.getSupportFragmentManager(), "simple");
		// The state is Show straight after show, before the looper runs.
		assertEquals(DialogSimple.State.Show, dialog.getState());
		AlertDialog alert = (AlertDialog)shown("simple");
		assertEquals("Title", shadowOf(alert).getTitle().toString());
		assertEquals("Message", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle(10);
		assertEquals(DialogSimple.State.Ok, dialog.getState());

		// 0 stands for the back key; both a negative click and back must end in Cancel.
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, 0 }) {
			dialog.show(activity.getSupportFragmentManager(), "simple");
			alert = (AlertDialog)shown("simple");
			if (button == 0) alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			else alert.getButton(button).performClick();
			Engine.idle(10);
			assertEquals(DialogSimple.State.Cancel, dialog.getState());
		}
		// The listener hears each end state once, in order, and is not told about Show.
		assertEquals(Arrays.asList(DialogSimple.State.Ok, DialogSimple.State.Cancel, DialogSimple.State.Cancel), events);
	}

	@Test
	public void alertDialogReportsHowItClosed() {
		final List<Integer> events = new ArrayList<>();
		// Each round closes a fresh dialog a different way: positive, negative, back key and
		// cancel(); back and cancel() must report different events.
		for (int way = 0; way < 4; way++) {
			SimpleAlertDialog dialog = new SimpleAlertDialog();
			dialog.ok = "OK";
			dialog.cancel = "Cancel";
			dialog.listener = event -> events.add(event);
			dialog.show(activity.getSupportFragmentManager(), "alert" + way);
			AlertDialog alert = (AlertDialog)shown("alert" + way);
			if (way == 0) alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			if (way == 1) alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			if (way == 2) alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			if (way == 3) alert.cancel();
			Engine.idle(10);
		}
		assertEquals(Arrays.asList(SimpleAlertDialog.EVENT_BUTTON_P, SimpleAlertDialog.EVENT_BUTTON_N,
				SimpleAlertDialog.EVENT_KEY_BACK, SimpleAlertDialog.EVENT_CANCEL), events);
	}

	@Test
	public void dialogsKeepTheirPartsAndListenerWhenRecreated() {
		final List<Object> events = new ArrayList<>();
		// Its own controller lets the test recreate the activity; the restored fragments must keep
		// their texts, buttons and listener lambdas, which still add to events.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		SimpleAlertDialog alert = new SimpleAlertDialog();
		alert.message = "Message";
		alert.ok = "OK";
		alert.listener = event -> events.add(event);
		alert.show(controller.get().getSupportFragmentManager(), "alert");
		DialogSimple simple = new DialogSimple();
		simple.setString("Title", "Simple", "Yes", null);
		simple.listener = state -> events.add(state);
		simple.show(controller.get().getSupportFragmentManager(), "simple");
		Engine.idle(10);

		controller.recreate();
		// activity is reassigned so shown searches the recreated activity's fragment manager.
		activity = controller.get();
		AlertDialog shown = (AlertDialog)shown("alert");
		assertEquals("Message", shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shown = (AlertDialog)shown("simple");
		assertEquals("Simple", shadowOf(shown).getMessage().toString());
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Engine.idle(10);
		assertEquals(Arrays.asList(SimpleAlertDialog.EVENT_BUTTON_P, DialogSimple.State.Ok), events);
	}

	@Test
	public void indicatorShowsOneSpinnerAndHides() {
		Indicator.show(activity);
		// A second show while the spinner is up must not open another dialog, and a second hide
		// must be harmless.
		Indicator.show(activity);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		Dialog spinner = ShadowDialog.getLatestDialog();
		assertTrue(spinner.isShowing());

		Indicator.hide();
		Indicator.hide();
		assertFalse(spinner.isShowing());
	}
}
