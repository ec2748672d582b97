package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

public class ExitOnClickListener implements DialogInterface.OnClickListener {

	private final Activity activity;

	public ExitOnClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
	}
}
