/*
 * Provides a retained alert dialog fragment built from an optional title, message, custom view and
 * two buttons. It records how the dialog ended in a state the caller can poll or receive through
 * the listener. show sets Show and posts the real show to the main looper; the buttons and Back
 * set Ok or Cancel, onCancel sets Cancel, and onDismiss passes the final state to the listener.
 * Assign the strings and view before show, because onCreateDialog reads them.
 */
package mitevel.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;

public final class DialogSimple extends DialogFragment {

	public enum State {
		None,
		Show,
		Ok,
		Cancel
	}

	private State _state = State.None;

	public State getState() { return _state; }
	public int getStateOrdinal() { return _state.ordinal(); }
	public void resetState() { _state = State.None; }

	public interface Listner {
		public void onEvent(State state);
	}

	public Listner listener = null;

	public View		view = null;
	public String	title = null;
	public String	message = null;
	public String	ok = null;
	public String	cancel = null;


	public void setString(String title_, String message_, String ok_, String cancel_) {
		title = title_;
		message = message_;
		ok = ok_;
		cancel = cancel_;
	}


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// Resets to None, so a dismissal without a button, such as dismiss() from code, reports
		// None.
		_state = State.None;
		// Kept through a configuration change, so the rebuilt dialog has its parts and listener.
		setRetainInstance(true);
		AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());

		if (title != null) dialog.setTitle(title);

		if (message != null) dialog.setMessage(message);

		if (view != null) dialog.setView(view);

		if (ok != null) { dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				_state = State.Ok;
				dlg.dismiss();
			}
		}); }

		if (cancel != null) { dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dlg, int which) {
				_state = State.Cancel;
				dlg.dismiss();
			}
		}); }


		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dlg, int keycode, KeyEvent event) {
				switch (keycode)
				{
				// Consumes Search so it has no effect while the dialog is up.
				case KeyEvent.KEYCODE_SEARCH:
					return true;

				case KeyEvent.KEYCODE_BACK:
					// Records Cancel and dismisses; returning false also lets the default Back
					// handling run.
					_state = State.Cancel;
					dlg.dismiss();
					return false;
				}
				return false;
			}
		});


		return dialog.create();
	}


	@Override
	public void onCancel(DialogInterface dialog) {
		_state = State.Cancel;
		super.onCancel(dialog);
	}


	@Override
	public void onDestroyView() {
		// The dialog dismissed for a configuration change is not closed: it reports nothing.
		if (getDialog() != null && getActivity().isChangingConfigurations()) getDialog().setDismissMessage(null);
		super.onDestroyView();
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener receives whatever state was set before dismissal: Ok, Cancel or None.
		if (listener != null) listener.onEvent(_state);
		super.onDismiss(dialog);
	}


	@Override
	public void show(final FragmentManager manager, final String tag) {
		// Show is set immediately, although the fragment is added only when the posted runnable
		// runs.
		_state = State.Show;
		Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				DialogSimple.super.show(manager, tag);
			}
		});
    }
}
