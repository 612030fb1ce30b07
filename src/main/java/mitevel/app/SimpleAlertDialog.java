/*
 * Shows an AlertDialog built from the public title, message, view and button-label fields, which
 * must be set before the dialog is created, and reports how it was closed. A part left null is
 * left out of the dialog. Each close path (either button, the back key, or a cancel) stores its
 * code in event_tmp. onDismiss then hands that single code to the listener.
 */
package mitevel.app;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;

public final class SimpleAlertDialog extends DialogFragment {

	/**
	 * Cause of the pending close, read only in onDismiss; stays EVENT_NONE if the dialog closes
	 * without any handler setting it.
	 */
	private int event_tmp;
	public String title;
	public String message;
	public View view;
	public String ok;
	public String cancel;
	public Listner listener;
	
	public static interface Listner {
		void onEvent(int event);
	}
	
	static final int EVENT_NONE			= 0;
	static final int EVENT_BUTTON_P 	= 1;
	static final int EVENT_BUTTON_N 	= 2;
	static final int EVENT_CANCEL 		= 3;
	static final int EVENT_KEY_BACK 	= 4;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		// Reset on every build, so a dialog rebuilt by this retained fragment does not report an
		// older cause.
		event_tmp = EVENT_NONE;
		// Kept through a configuration change, so the rebuilt dialog has its parts and listener.
		setRetainInstance(true);
		
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        if (title != null)
        	dialog.setTitle(title);
        if (message != null)
        	dialog.setMessage(message);
        if (view != null)
        	dialog.setView(view);
        // With no ok label there is no positive button, so EVENT_BUTTON_P can never be reported.
        if (ok != null)
            dialog.setPositiveButton(ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	event_tmp = EVENT_BUTTON_P;
                        	dialog.dismiss();
                        }
                    }
            );
        if (cancel != null)
            dialog.setNegativeButton(cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	event_tmp = EVENT_BUTTON_N;
                        	dialog.dismiss();                        	
                        }
                    }
            );
        dialog.setOnKeyListener(
        		new DialogInterface.OnKeyListener() {

    				@Override
    				public boolean onKey(
    						DialogInterface dialog, 
    						int keyCode, 
    						KeyEvent event
    						) {
    					boolean consumed = false;
    					switch (keyCode) {
						// Back stores its own code and dismisses, but returns false, so the key is
						// not marked as consumed.
						case KeyEvent.KEYCODE_BACK:
    						event_tmp = EVENT_KEY_BACK;
    						dialog.dismiss();
    						break;
						case KeyEvent.KEYCODE_SEARCH:
							// swallow the search key while the dialog is shown
							consumed = true;
							break;
    					}
						return consumed;
    				}
                	
                }
        );
        
        return dialog.create();
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
    	// Set before the superclass call so the cancel cause is already stored when dismissal
    	// follows.
    	event_tmp = EVENT_CANCEL;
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
		// With no listener the close cause is simply dropped.
		if (listener != null)
			listener.onEvent(event_tmp);
		super.onDismiss(dialog);
	}
}
