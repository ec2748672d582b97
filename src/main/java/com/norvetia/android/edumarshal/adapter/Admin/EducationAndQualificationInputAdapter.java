/*
 * Shows an editable table of education or work entries in a RecyclerView and keeps each row's
 * typed values in the EducationRVModel list passed in by the caller. The type given to the
 * constructor picks the hints, the headings and which of the seven columns appear. Types 0 and 1
 * show five text fields, type 2 shows three text fields plus From and To date pickers, and type 3
 * shows one text field plus the two date pickers. Text watchers, set up once per ViewHolder, copy
 * every edit into the model. onBindViewHolder fills the views from the model and attaches the date
 * picker listeners for the bound row.
 */
package com.norvetia.android.edumarshal.adapter.Admin;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.model.EducationRVModel;

import java.util.ArrayList;
import java.util.Calendar;

// type 0 --- Qualification (10th, 12th, Diploma rows) ; 1 --- Degree Achieved ; 2 --- Organization ; 3 --- Lab Taken ;
public class EducationAndQualificationInputAdapter extends RecyclerView.Adapter<EducationAndQualificationInputAdapter.MyViewHolder> {
	
	/**
	 * Used as the parent of each DatePickerDialog, so it holds the activity given to the
	 * constructor.
	 */
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Edits and picked dates are written straight into these items, and its size is the row count.
	 */
	private ArrayList<EducationRVModel> uiModel;
	/**
	 * Any value other than 0 to 3 leaves the hints and the first three headings empty and shows
	 * the same columns as types 0 and 1.
	 */
	private int type;
	
	/**
	 * Holds one row's seven column containers, its five EditTexts, two date TextViews and seven
	 * headings; onBindViewHolder shows or hides the containers according to the type.
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		
		LinearLayout first_row_ll1, first_row_ll2, first_row_ll3, first_row_ll4, first_row_ll5;
		EditText first_row_et1, first_row_et2, first_row_et3, first_row_et4, first_row_et5;
		
		LinearLayout first_row_ll6;
		TextView calendar_tv1;
		
		LinearLayout first_row_ll7;
		TextView calendar_tv2;
		
		TextView tv_h1, tv_h2, tv_h3, tv_h4, tv_h5, tv_h6, tv_h7;
		
		public MyViewHolder(@NonNull View itemView) {
			super(itemView);
			first_row_ll1 = itemView.findViewById(R.id.first_row_ll1);
			first_row_et1 = itemView.findViewById(R.id.first_row_et1);
			// Each watcher is added once, when the holder is created, not on every bind. It finds
			// its row through getAdapterPosition at the time of the edit, so a recycled holder
			// writes into whichever item it currently shows.
			first_row_et1.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					// This also fires when onBindViewHolder calls setText, which writes the item's
					// own value back into it unchanged.
					uiModel.get(getAdapterPosition()).getInput1().setText(String.valueOf(s));
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			
			first_row_ll2 = itemView.findViewById(R.id.first_row_ll2);
			first_row_et2 = itemView.findViewById(R.id.first_row_et2);
			first_row_et2.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					uiModel.get(getAdapterPosition()).getInput2().setText(String.valueOf(s));
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			
			
			first_row_ll3 = itemView.findViewById(R.id.first_row_ll3);
			first_row_et3 = itemView.findViewById(R.id.first_row_et3);
			first_row_et3.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					uiModel.get(getAdapterPosition()).getInput3().setText(String.valueOf(s));
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			
			
			first_row_ll4 = itemView.findViewById(R.id.first_row_ll4);
			// The fourth and fifth fields are looked up by the second_row ids although their names
			// say first_row; for type 1 they hold Passing Year and Percentage.
			first_row_et4 = itemView.findViewById(R.id.second_row_et1);
			first_row_et4.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					uiModel.get(getAdapterPosition()).getInput4().setText(String.valueOf(s));
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			
			first_row_ll5 = itemView.findViewById(R.id.first_row_ll5);
			first_row_et5 = itemView.findViewById(R.id.second_row_et2);
			first_row_et5.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
				}
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					uiModel.get(getAdapterPosition()).getInput5().setText(String.valueOf(s));
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				
				}
			});
			
			first_row_ll6 = itemView.findViewById(R.id.first_row_ll6);
			calendar_tv1 = itemView.findViewById(R.id.calendar_tv1);
			
			first_row_ll7 = itemView.findViewById(R.id.first_row_ll7);
			calendar_tv2 = itemView.findViewById(R.id.calendar_tv2);
			
			tv_h1 = itemView.findViewById(R.id.tv_h1);
			tv_h2 = itemView.findViewById(R.id.tv_h2);
			tv_h3 = itemView.findViewById(R.id.tv_h3);
			tv_h4 = itemView.findViewById(R.id.tv_h4);
			tv_h5 = itemView.findViewById(R.id.tv_h5);
			tv_h6 = itemView.findViewById(R.id.tv_h6);
			tv_h7 = itemView.findViewById(R.id.tv_h7);
		}
	}
	
	/**
	 * The activity is both the dialog context and the source of the inflater, which is created
	 * once here and reused for every row.
	 */
	public EducationAndQualificationInputAdapter(AppCompatActivity activity, ArrayList<EducationRVModel> uiModel, int type) {
		this.context = activity;
		this.inflater = LayoutInflater.from(activity);
		this.uiModel = uiModel;
		this.type = type;
	}
	
	@NonNull
	@Override
	public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = inflater.inflate(R.layout.education_and_qualification_input_layout, parent, false);
		return new MyViewHolder(view);
	}
	
	@Override
	public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
		
		// For type 0, all five fields of a row share one hint picked by position: row 0 gives
		// "10th", row 1 "12th", row 2 "Diploma", and any later row an empty hint. For the other
		// types the hint depends only on the type.
		holder.first_row_et1.setHint(type == 0 && position == 0 ? "10th" :
				type == 0 && position == 1 ? "12th" :
						type == 0 && position == 2 ? "Diploma" :
								type == 1 ? "Degree Achieved" :
										type == 2 ? "Organization" :
												type == 3 ? "Lab Taken" : "");
		
		holder.first_row_et2.setHint(type == 0 && position == 0 ? "10th" :
				type == 0 && position == 1 ? "12th" :
						type == 0 && position == 2 ? "Diploma" :
								type == 1 ? "Subject" :
										type == 2 ? "Designation" : "");
		
		holder.first_row_et3.setHint(type == 0 && position == 0 ? "10th" :
				type == 0 && position == 1 ? "12th" :
						type == 0 && position == 2 ? "Diploma" :
								type == 1 ? "Institute/University" : "");
		
		holder.first_row_et4.setHint(type == 0 && position == 0 ? "10th" :
				type == 0 && position == 1 ? "12th" :
						type == 0 && position == 2 ? "Diploma" :
								type == 1 ? "Passing Year" : "");
		
		holder.first_row_et5.setHint(type == 0 && position == 0 ? "10th" :
				type == 0 && position == 1 ? "12th" :
						type == 0 && position == 2 ? "Diploma" :
								type == 1 ? "Percentage" :
										type == 2 ? "Experience" : "");
		
		holder.calendar_tv1.setHint("From");
		holder.calendar_tv2.setHint("To");
		
		// Every field is set from the model on each bind, so a recycled holder does not keep text
		// from the row it showed before. These setText calls also run the watchers, which write
		// the same values back.
		EducationRVModel item = uiModel.get(position);
		holder.first_row_et1.setText(item.getInput1().getText());
		holder.first_row_et2.setText(item.getInput2().getText());
		holder.first_row_et3.setText(item.getInput3().getText());
		// When input4 or input5 is null, the fourth or fifth field keeps whatever text it already
		// had.
		if (item.getInput4() != null)
			holder.first_row_et4.setText(item.getInput4().getText());
		if (item.getInput5() != null)
			holder.first_row_et5.setText(item.getInput5().getText());
		// The date columns reuse model slots: type 2 keeps From in input3 and To in input4, and
		// type 3 keeps them in input2 and input3. The hidden EditTexts bound to those slots are
		// filled with the same values, so their watchers do not overwrite the dates.
		holder.calendar_tv1.setText(type == 2 ? item.getInput3().getText() :
				type == 3 ? item.getInput2().getText() : "");
		holder.calendar_tv2.setText(type == 2 ? item.getInput4().getText() :
				type == 3 ? item.getInput3().getText() : "");
		
		// Visibility is set both ways on every bind because holders are recycled. Column 1 is
		// never hidden; type 2 shows columns 1, 2, 5, 6 and 7, and type 3 shows only columns 1, 6
		// and 7.
		holder.first_row_ll6.setVisibility(type == 2 || type == 3 ? View.VISIBLE : View.GONE);
		holder.first_row_ll7.setVisibility(type == 2 || type == 3 ? View.VISIBLE : View.GONE);
		holder.first_row_ll2.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
		holder.first_row_ll3.setVisibility(type == 2 || type == 3 ? View.GONE : View.VISIBLE);
		holder.first_row_ll4.setVisibility(type == 2 || type == 3 ? View.GONE : View.VISIBLE);
		holder.first_row_ll5.setVisibility(type == 3 ? View.GONE : View.VISIBLE);
		
		// the column headings are only shown on the first row
		holder.tv_h1.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.tv_h2.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.tv_h3.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.tv_h4.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.tv_h5.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.tv_h6.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		holder.tv_h7.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
		
		
		// The headings follow the type. Where a type has no column at a place, the heading is set
		// to an empty string, except tv_h4 and tv_h5, which always get text.
		holder.tv_h1.setText(type == 0 ? "Qualification" :
				type == 1 ? "Degree Achieved" :
						type == 2 ? "Organization" :
								type == 3 ? "Lab Taken" : "");
		
		holder.tv_h2.setText(type == 0 || type == 1 ? "Subject" :
				type == 2 ? "Designation" : "");
		
		holder.tv_h3.setText(type == 0 ? "Board/College" :
				type == 1 ? "University" : "");
		
		holder.tv_h4.setText("Passing Year");
		
		holder.tv_h5.setText(type == 2 ? "Experience" : "% / Percentile");
		
		holder.tv_h6.setText("From");
		holder.tv_h7.setText("To");
		
		// Opens a picker that starts at today's date. The chosen date goes into the From view and,
		// for types 2 and 3, into the model slot that the next bind reads it back from.
		holder.calendar_tv1.setOnClickListener(v -> {
			final Calendar c = Calendar.getInstance();
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			int mMonth = c.get(Calendar.MONTH);
			int mYear = c.get(Calendar.YEAR);
			
			DatePickerDialog datePickerDialog = new DatePickerDialog(context, (view, year, monthOfYear, dayOfMonth) -> {
				
				// Calendar months are zero-based, hence the +1: dayOfMonth 7 and monthOfYear 0
				// give "7-1-" followed by the year, with no zero padding.
				holder.calendar_tv1.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
				// Uses the position captured at bind time, not getAdapterPosition, to pick the
				// item to update.
				if (type == 2)
					uiModel.get(position).getInput3().setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
				else if (type == 3)
					uiModel.get(position).getInput2().setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
				
			}, mYear, mMonth, mDay);
			datePickerDialog.show();
		});
		
		// Works like the From picker but writes the To slot: input4 for type 2 and input3 for type
		// 3.
		holder.calendar_tv2.setOnClickListener(v -> {
			final Calendar c = Calendar.getInstance();
			int mDay = c.get(Calendar.DAY_OF_MONTH);
			int mMonth = c.get(Calendar.MONTH);
			int mYear = c.get(Calendar.YEAR);
			
			DatePickerDialog datePickerDialog = new DatePickerDialog(context,
					(view, year, monthOfYear, dayOfMonth) -> {
						
						holder.calendar_tv2.setText(dayOfMonth + "-"
								+ (monthOfYear + 1) + "-" + year);
						if (type == 2)
							uiModel.get(position).getInput4().setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
						else if (type == 3)
							uiModel.get(position).getInput3().setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
						
					}, mYear, mMonth, mDay);
			datePickerDialog.show();
		});
	}
	
	@Override
	public int getItemCount() {
		// One row per model item; for type 0 only the first three rows get labelled hints.
		return uiModel.size();
	}
}
