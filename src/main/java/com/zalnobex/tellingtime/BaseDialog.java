package com.zalnobex.tellingtime;

import android.graphics.Typeface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's dialogs. The activity, the listener and the title font are shared statics.
 */
public class BaseDialog extends DialogFragment {

	public interface BaseDialogInterface {
		void openInStore(String packageName);
	}

	static FragmentActivity baseActivity;
	static BaseDialogInterface baseDialogInterface;
	static Typeface tf = Typeface.DEFAULT_BOLD;
}
