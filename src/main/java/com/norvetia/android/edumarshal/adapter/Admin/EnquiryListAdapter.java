/*
 * Renders each enquiry as a card of coloured "label: value" lines plus a Convert button.
 * onBindViewHolder reads one Enquiries item and builds each line from two spans, the label in the
 * button colour and the value in black. It hides the source, enquirer and counselor lines when
 * their value is "-". For an enquiry not yet converted, the button opens ConvertEnquiryDialog on
 * the hosting activity. A converted enquiry shows "Converted" in the pending colour and ignores
 * taps.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewEnquiryAndRegistrationActivity;
import com.norvetia.android.edumarshal.dialog.ConvertEnquiryDialog;
import com.norvetia.android.edumarshal.model.Enquiries;

import java.util.ArrayList;

public class EnquiryListAdapter extends RecyclerView.Adapter<EnquiryListAdapter.MyViewHolder> {
	
	/**
	 * Its size is the number of cards.
	 */
	ArrayList<Enquiries> enquiries;
	private Context context;
	private ArrayList<String> currentList;
	
	/**
	 * Requiring this activity type is what makes the cast in the click listener hold.
	 */
	public EnquiryListAdapter(AdminViewEnquiryAndRegistrationActivity context, ArrayList<Enquiries> enquiries) {
		this.context = context;
		this.enquiries = enquiries;
	}
	
	@NonNull
	@Override
	public EnquiryListAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.enquiry_list, parent, false);
		return new EnquiryListAdapter.MyViewHolder(view);
	}
	
	
	@Override
	public void onBindViewHolder(@NonNull EnquiryListAdapter.MyViewHolder holder, int position) {
		// This local variable has the same name as the field, so inside this method the list
		// itself is reached only through this.enquiries.
		final Enquiries enquiries = this.enquiries.get(position);
		// setText puts the coloured label first and append adds the value after it, so each line
		// reads as one styled string; the two calls must run in this order.
		holder.created_on_date.setText(Utils.returnSpannableText("Created On: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.created_on_date.append(Utils.returnSpannableText(enquiries.getDate(), ContextCompat.getColor(context, R.color.text_black)));
		
		holder.enquirer_student_name.setText(Utils.returnSpannableText("Student Name: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.enquirer_student_name.append(Utils.returnSpannableText(enquiries.getName(), ContextCompat.getColor(context, R.color.text_black)));
		
		holder.phone_number.setText(Utils.returnSpannableText("Phone Number: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.phone_number.append(Utils.returnSpannableText(enquiries.getPhone(), ContextCompat.getColor(context, R.color.text_black)));
		
		// The line is hidden when the value is exactly "-", which serves as the empty marker here.
		// Visibility is set both ways because a recycled card may have been hidden by an earlier
		// item.
		holder.source.setVisibility(enquiries.getSource().equals("-") ? View.GONE : View.VISIBLE);
		holder.source.setText(Utils.returnSpannableText("Source: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.source.append(Utils.returnSpannableText(enquiries.getSource(), ContextCompat.getColor(context, R.color.text_black)));
		
		holder.father_name.setVisibility(enquiries.getFatherName().equals("-") ? View.GONE : View.VISIBLE);
		holder.father_name.setText(Utils.returnSpannableText("Enquirer: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.father_name.append(Utils.returnSpannableText(enquiries.getFatherName(), ContextCompat.getColor(context, R.color.text_black)));
		
		holder.counselor_name.setVisibility(!enquiries.getCounselorName().equals("-") ? View.VISIBLE : View.GONE);
		holder.counselor_name.setText(Utils.returnSpannableText("Counselor Name: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.counselor_name.append(Utils.returnSpannableText(enquiries.getCounselorName(), ContextCompat.getColor(context, R.color.text_black)));
		
		holder.token_amount.setText(Utils.returnSpannableText("Token Amount: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.token_amount.append(Utils.returnSpannableText(enquiries.getTokenAmount(), ContextCompat.getColor(context, R.color.text_black)));
		
		holder.email.setText(Utils.returnSpannableText("Email: ", ContextCompat.getColor(context, R.color.button_color)));
		holder.email.append(Utils.returnSpannableText(enquiries.getEmail(), ContextCompat.getColor(context, R.color.text_black)));
		
		// getConverted drives the button text, the click behaviour and both colours below, so the
		// card shows one consistent state.
		holder.convert_status.setText(enquiries.getConverted() ? "Converted" : "Convert");
		
		/*
		*  clicking "Convert" on an enquiry that is not converted yet
		*  opens the dialog for converting it
		* */
		holder.convert_status.setOnClickListener(v -> {
			// The check is made again when the button is tapped, against the bound item, so a
			// converted enquiry does nothing.
			if(!enquiries.getConverted()) {
				ConvertEnquiryDialog c = new ConvertEnquiryDialog();
				c.showDialog((AdminViewEnquiryAndRegistrationActivity) context, enquiries);
			}
		});
		holder.convert_status.setBackgroundColor(enquiries.getConverted() ?
				ContextCompat.getColor(context, R.color.pending_status) :
				ContextCompat.getColor(context, R.color.button_color));
		
		// The start_view strip and the button share one colour: pending_status when converted,
		// button_color otherwise.
		holder.start_view.setBackgroundColor(enquiries.getConverted() ?
				ContextCompat.getColor(context, R.color.pending_status) :
				ContextCompat.getColor(context, R.color.button_color));
	}
	
	@Override
	public int getItemCount() {
		return enquiries.size();
	}
	
	/**
	 * Maps an exact, case-sensitive status string to its colour resource, with green_bg for any
	 * value that does not match.
	 */
	private int getBgColor(String status) {
		switch (status) {
			case "Processing":
				return ContextCompat.getColor(context, R.color.processing_status);
			case "Dispatched":
				return ContextCompat.getColor(context, R.color.dispatched_status);
			case "Rejected":
				return ContextCompat.getColor(context, R.color.rejected_status);
			case "Pending":
				return ContextCompat.getColor(context, R.color.pending_status);
			default:
				return ContextCompat.getColor(context, R.color.green_bg);
		}
	}
	
	/**
	 * Holds one card's nine text lines and its coloured start strip, looked up once when the
	 * holder is created.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView enquirer_student_name, created_on_date, phone_number, source, father_name, counselor_name, token_amount, email,convert_status;
		View start_view;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			
			enquirer_student_name = itemView.findViewById(R.id.enquirer_student_name);
			created_on_date = itemView.findViewById(R.id.created_on_date);
			phone_number = itemView.findViewById(R.id.phone_number);
			source = itemView.findViewById(R.id.source);
			father_name = itemView.findViewById(R.id.father_name);
			counselor_name = itemView.findViewById(R.id.counselor_name);
			token_amount = itemView.findViewById(R.id.token_amount);
			email = itemView.findViewById(R.id.email);
			convert_status = itemView.findViewById(R.id.convert_status);
			start_view = itemView.findViewById(R.id.start_view);
		}
	}
}
