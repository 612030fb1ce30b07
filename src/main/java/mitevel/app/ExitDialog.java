/*
 * Builds a full-screen, title-less quit confirmation. Its top shows the shared rectangle ad from
 * AdBanner.rect_static, or a grey 300x250 dp "no ads" box when there is none, above a prompt and
 * Quit and Cancel buttons. Text is Japanese when the default locale equals Locale.JAPAN and
 * English otherwise. Quit finishes the activity, plus its affinity on API 16 and up, while Cancel
 * only dismisses. On detach, the borrowed ad view is taken back out of this layout.
 */
package mitevel.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

public final class ExitDialog extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final Activity activity = getActivity();
		// Locale.equals compares language and country, so ja_JP matches but plain ja does not.
		boolean ja = Locale.JAPAN.equals(Locale.getDefault());

		//----

        LinearLayout layoutH = new LinearLayout(activity);
        layoutH.setOrientation(LinearLayout.HORIZONTAL);

        TextView text = new TextView(activity);
        text.setText(ja ? "終了しますか？" : "Quit?");
        text.setTextColor(Color.LTGRAY);
        text.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams param_text = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param_text.weight = 1.0f;
        layoutH.addView(text, param_text);

        Button buttonP = new Button(activity);
        buttonP.setText(ja ? "終了" : "Quit");
        buttonP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// finishAffinity exists from Jelly Bean (API 16); older devices finish only this
				// activity.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getActivity().finishAffinity();
				} else {
					getActivity().finish();
				}
				dismiss();
			}});
		LinearLayout.LayoutParams param_button = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param_button.weight = 1.02f;
        layoutH.addView(buttonP, param_button);

        Button buttonN = new Button(activity);
        buttonN.setText(ja ? "キャンセル" : "Cancel");
        buttonN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) { dismiss(); }});
        layoutH.addView(buttonN, param_button);

        //----

        LinearLayout layoutV = new LinearLayout(activity);
        layoutV.setOrientation(LinearLayout.VERTICAL);

		AdBanner ad_rect = AdBanner.rect_static;
		if (ad_rect != null) {
			// getViewExclusive fades the view in over 250 ms and turns a shown banner into a used
			// one, so AdBanner.show can run again later.
			layoutV.addView(ad_rect.getViewExclusive(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		} else {
			// The placeholder matches the 300x250 dp medium rectangle; for example, density 2.0
			// gives 600x500 px and a text size of 12.
			float density = getResources().getDisplayMetrics().density;
			int width_px = (int)(300 * density);
			int height_px = (int)(250 * density);
			int size_px = (int)(6 * density);
			TextView view = new TextView(activity);
			view.setText("no ads");
			view.setTextSize(size_px);
			view.setTextColor(Color.GRAY);
			view.setBackgroundColor(Color.DKGRAY);
			view.setGravity(Gravity.CENTER);
			layoutV.addView(view, new LinearLayout.LayoutParams(width_px, height_px));
		}

        layoutV.addView(layoutH, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		//----

		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
		dialog.setContentView(layoutV);
		// Touching outside cancels the dialog, while the key listener consumes Back and Search so
		// that neither closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				switch (keyCode)
				{
				case KeyEvent.KEYCODE_BACK:
					return true;
					
				case KeyEvent.KEYCODE_SEARCH:
					return true;
				}
				return false;
			}
		});

		return dialog;
	}


	@Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // A view can have only one parent, so the borrowed ad is detached here; AdBanner.show can
        // then attach it to the main layout again.
        AdBanner ad_rect = AdBanner.rect_static;
        if (ad_rect != null) ad_rect.removeView();
    }

}
