package com.norvetia.android.edumarshal.adapter.Admin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Util.Constants;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewEmployeeActivity;
import com.norvetia.android.edumarshal.activities.Admin.AdminViewStudentsActivity;
import com.norvetia.android.edumarshal.activities.BaseActivity;
import com.norvetia.android.edumarshal.model.CheckModelClass;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdminSmsStudentNameRecyclerAdapter extends RecyclerView.Adapter<AdminSmsStudentNameRecyclerAdapter.MyViewHolder> {
	ArrayList<CheckModelClass> stName;
	ArrayList<CheckModelClass> smsMobileNum;
	ArrayList<CheckModelClass> admissionNumber;
	ArrayList<CheckModelClass> profilePictureId;
	Context context;
	BaseActivity activity;
	
	/**
	 * This is the constructor of this adapter,
	 * which helps us to populate the data in the RecyclerView
	 * and also helps to customize the CheckBox as per our need
	 * @param context this is the context of the activity
	 * @param stName this ArrayList contains the names of all students or employees
	 * @param admissionNumber this ArrayList contains the details of all students or employees
	 * @param smsMobileNum this ArrayList contains the mobile number of all students or employees
	 * @param profilePictureId this ArrayList contains the profile pictures number of all students or employees
	 */
	public AdminSmsStudentNameRecyclerAdapter(Context context, ArrayList<CheckModelClass> stName, ArrayList<CheckModelClass> admissionNumber, ArrayList<CheckModelClass> smsMobileNum, ArrayList<CheckModelClass> profilePictureId) {
		this.stName = stName;
		this.admissionNumber = admissionNumber;
		this.context = context;
		this.smsMobileNum=smsMobileNum;
		this.profilePictureId=profilePictureId;
	}
	
	/**
	 * this method in the adapter inflates the item layout
	 * and creates the viewHolder for it
	 */
	@NonNull
	@Override
	public AdminSmsStudentNameRecyclerAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sms_students_list, parent, false);
		return new AdminSmsStudentNameRecyclerAdapter.MyViewHolder(view);
	}
	
	/**
	 * this method in the adapter fills the views of an item
	 * with the data at the given position
	 * @param holder this object belongs to the class which holds all the views of the items or data
	 * @param position the position of the item in the lists
	 */
	@Override
	public void onBindViewHolder(final AdminSmsStudentNameRecyclerAdapter.MyViewHolder holder, final int position) {
		holder.studentName.setText("Name: " + stName.get(position).getName());
		holder.admissionNum.setText(admissionNumber.get(position).getName());
		
		if(context instanceof AdminViewStudentsActivity || context instanceof AdminViewEmployeeActivity)
			holder.checkBox.setVisibility(View.GONE);
		Picasso.with(context).
				load(Constants.base_url + "fileblob/" + profilePictureId.get(position).getName())
				.placeholder(R.drawable.avatar)
				.error(R.drawable.avatar)
				.into(holder.profile_pic_image);
		
		holder.checkBox.setTag(position);
		holder.checkBox.setChecked(stName.get(position).isSelected());
		
		// the CheckBox can only be used when the entry has a mobile number
		if(smsMobileNum.size()>0){
			if(smsMobileNum.get(position).getName().equals("null") || smsMobileNum.get(position).getName().equals("")) {
				holder.checkBox.setEnabled(false);
			} else holder.checkBox.setEnabled(true);}
		
		
		/*
		 * this method stores the checked/unchecked state of the CheckBox
		 * in the item that the user clicked in the RecyclerView
		 */
		holder.checkBox.setOnClickListener( v -> {
				CheckBox cb = (CheckBox) v;
				int clickedPos = ((Integer) cb.getTag()).intValue();
				stName.get(clickedPos).setSelected(cb.isChecked());
		});
		
	}
	
	/**
	 * this method help us to get the current number of items in the RecyclerView
	 * @return the number of the items in the RecyclerView
	 */
	@Override
	public int getItemCount() {
		return stName.size();
	}
	
	/**
	 * This is the ViewHolder class for this RecyclerView Adapter,
	 * this class holds all the views of the Card having items or data in the RecyclerView
	 */
	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView studentName, admissionNum;
		CheckBox checkBox;
		ImageView profile_pic_image;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			studentName = (TextView) itemView.findViewById(R.id.text1);
			admissionNum = (TextView) itemView.findViewById(R.id.text2);
			checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
			profile_pic_image = (ImageView) itemView.findViewById(R.id.profile_pic_image);
		}
	}
}
