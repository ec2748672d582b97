/*
 * Lists fee collections for payment in a RecyclerView, each row showing a collection name, an
 * amount and a Pay or Paid label. The adapter reads a set of parallel lists by row index: names,
 * full amounts, partial amounts, schedule ids, paid and partial-paid flags, and per-row alert
 * flags and messages. Tapping the label re-reads those flags, then either shows a blocking alert
 * or opens OnlinePaymentActivity with the schedule id and an amount string. percentFee decides,
 * for display and for payment alike, whether the full or the partial amount is used.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.activities.OnlinePaymentActivity;

import java.util.ArrayList;

public class OnlinePaymentListAdapter extends RecyclerView.Adapter<OnlinePaymentListAdapter.MyViewHolder> {

	/**
	 * Parallel lists indexed by row position; each must hold at least as many entries as
	 * scheduleIdArray, whose size sets the item count.
	 */
	private ArrayList<String> collectionNameArray;
	private ArrayList<String> amountArray;
	private ArrayList<String> scheduleIdArray;

	private ArrayList<Boolean> isAlreadyPaidArray;
	private ArrayList<Boolean> isPartialPaidArray;
	private Context context;
	int height;

	boolean isHide = false;

	Url apiUrl;
	DialogsUtils dialogsUtils;
	String partUrl, dateTime;

	private String nameStr = "";
	private String emailStr = "";
	private String mobileStr = "";
	private String addressSTr = "";
	/**
	 * amtStr and amtFLoat are rewritten on every tap, so they only hold the amount of the last row
	 * tapped.
	 */
	private String amtStr = "";
	private Float amtFLoat;
	private String prodid = "";
	private String txnid = "";
	private String signature_request = "";
	private String signature_response = "";
	private String merchantId = "";
	private String password = "";

	private String stringUserId;
	private String accessToken;
	private String contextId;
	private String roleId;

	ArrayList<Boolean> showAlertArray;
	ArrayList<String> alertMsgArray;
	/**
	 * Compared as text against "100.0"; any other string, including "100", selects the partial
	 * amounts.
	 */
	String percentFee;
	ArrayList<Float> partialAmountArray;

	public OnlinePaymentListAdapter(Context context, int height, ArrayList<String> myDataset, ArrayList<String> myAmountDataset,
									ArrayList<String> myScheduleDataset, ArrayList<Boolean> isAlreadyPaidArray,
									ArrayList<Boolean> isPartialPaidArray, String accessToken, String stringUserId, String contextId, String roleId,
									ArrayList<Boolean> showAlertArray, ArrayList<String> alertMsgArray, ArrayList<Float> partialAmountArray,
									String percentFee){
		this.context = context;
		this.height = height;
		this.collectionNameArray = myDataset;
		this.amountArray = myAmountDataset;
		this.scheduleIdArray = myScheduleDataset;
		this.isAlreadyPaidArray = isAlreadyPaidArray;
		this.isPartialPaidArray = isPartialPaidArray;
		this.accessToken = accessToken;
		this.stringUserId = stringUserId;
		this.contextId = contextId;
		this.roleId = roleId;
		this.showAlertArray = showAlertArray;
		this.alertMsgArray = alertMsgArray;
		this.percentFee = percentFee;
		this.partialAmountArray = partialAmountArray;
	}

	/**
	 * Looks up every row view once per inflated layout, so binding does no view lookups.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView collectionNameTv;
		TextView amountTv;
		TextView payBtn;
		TextView hide;
		LinearLayout hideLayout;

		EditText nameEt;
		EditText emailEt;
		EditText mobileEt;
		EditText addressEt;
		EditText amountEt;

		Button payBt;

		public MyViewHolder(View view) {
			super(view);
			collectionNameTv = view.findViewById(R.id.text1);
			amountTv = view.findViewById(R.id.text2);
			payBtn = view.findViewById(R.id.download_button);

			hideLayout = view.findViewById(R.id.hide_data);
			// Collapsed when the holder is built, so a row starts with only name, amount and the
			// pay label visible.
			hideLayout.setVisibility(View.GONE);

			nameEt = view.findViewById(R.id.op_user_name);
			emailEt = view.findViewById(R.id.op_user_email);
			mobileEt = view.findViewById(R.id.op_user_contact_number);
			addressEt = view.findViewById(R.id.op_user_address);
			amountEt = view.findViewById(R.id.op_amount);

			payBt = view.findViewById(R.id.pay_amount);
			hide = view.findViewById(R.id.hide);
		}

	}

	@Override
	public OnlinePaymentListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent,
                                                                    int viewType) {
		// create a new view
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.online_pay_due_listview, parent, false);

		OnlinePaymentListAdapter.MyViewHolder vh = new OnlinePaymentListAdapter.MyViewHolder(itemView);
		return vh;
	}

	@Override
	public void onBindViewHolder(OnlinePaymentListAdapter.MyViewHolder holder, final int i) {
		apiUrl = new Url();
		partUrl = apiUrl.volleyApi();
		dialogsUtils = new DialogsUtils();

		holder.collectionNameTv.setText(collectionNameArray.get(i));
		// The full amount text is shown as given; otherwise the Float from partialAmountArray is
		// shown, e.g. 250.5f appears as "250.5".
		if (percentFee.equals("100.0")) {
			holder.amountTv.setText(amountArray.get(i));
		} else {
			holder.amountTv.setText(String.valueOf(partialAmountArray.get(i)));
		}
		boolean isAlreadyPaid = isAlreadyPaidArray.get(i);
		// Only the label changes here; the click handler checks the flag again itself.
		if (isAlreadyPaid){
			Log.d("isAlreadyPaid", String.valueOf(isAlreadyPaid));
			holder.payBtn.setText("Paid");
		} else {
			holder.payBtn.setText("Pay");
		}

		// The listener captures the bind-time position i, so every flag and amount lookup on tap
		// uses that index.
		holder.payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean isAlreadyPaid = isAlreadyPaidArray.get(i);
				boolean isPartialPaid = isPartialPaidArray.get(i);
				boolean showAlert = showAlertArray.get(i);
				String alertMsg = alertMsgArray.get(i);
				// Paid is checked before partial-paid, and either one stops before any amount is
				// computed.
				if (isAlreadyPaid){
					Log.d("isAlreadyPaid", String.valueOf(isAlreadyPaid));
					showAlertDialog("Fees is already paid.");
				} else if (isPartialPaid) {
					Log.d("isPartialPaid", String.valueOf(isPartialPaid));
					showAlertDialog("Please contact school. As per our records partial payment is not allowed.");
				} else {
					final String scheduleId = scheduleIdArray.get(i);
					// The full amount string is parsed and reformatted so both branches pass the
					// same Float text, e.g. "500" becomes 500.0f and then "500.0"; a non-numeric
					// string makes parseFloat throw NumberFormatException.
					if (percentFee.equals("100.0")) {
						amtStr = amountArray.get(i);
						amtFLoat = Float.parseFloat(amtStr);
						amtStr = String.valueOf(amtFLoat);
					} else {
						amtFLoat = partialAmountArray.get(i);
						amtStr = String.valueOf(amtFLoat);
					}

					// A row-level alert replaces navigation, so the payment screen opens only when
					// showAlert is false.
					if (showAlert) {
						showAlertDialog(alertMsg);
					} else {
						// OnlinePaymentActivity receives the schedule id and the amount under the
						// extra keys "scheduleId" and "amtStr".
						Intent gotoOnlinePaymentActivity = new Intent(context, OnlinePaymentActivity.class);
						gotoOnlinePaymentActivity.putExtra("scheduleId", scheduleId);
						gotoOnlinePaymentActivity.putExtra("amtStr", amtStr);
						context.startActivity(gotoOnlinePaymentActivity);
					}
				}
			}
		});

	}

	/**
	 * Shows a titled alert that back presses and outside taps cannot cancel; only the Close button
	 * dismisses it.
	 */
	private void showAlertDialog(String alertMsg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(alertMsg)
				.setCancelable(false)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		AlertDialog alert = builder.create();
		alert.setTitle("Alert");
		alert.show();
	}

	@Override
	public int getItemCount() {
		return scheduleIdArray.size();
	}
}
