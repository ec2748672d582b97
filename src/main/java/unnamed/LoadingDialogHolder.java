package unnamed;

import android.app.Activity;
import android.app.Dialog;

public class LoadingDialogHolder {

	public static Dialog progressDialog;
	public static boolean isBackDisabled;
	public static boolean responseReceived;

	public static void show(Activity activity) {
		progressDialog = new Dialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setContentView(activity.getResources().getIdentifier(
				"processing", "layout", activity.getPackageName()));
		progressDialog.show();
	}
}
