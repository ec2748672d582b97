/*
 * Lists assessments and holds a password-check flow for online quizzes. Rows are filled from
 * parallel lists (title, category, date, start and end time), plus AssessmentsModel for the icon,
 * score and row count. A tap on any row hands off to the activity through IMultiExamListener. In
 * the check flow, popup collects a password and getValidationSuccess sends it to the
 * AssessmentProperties endpoint. receiveValidationSuccess then opens OnlineQuizActivity, shows
 * popup again, or shows the server's message. These steps share partUrl and dialogsUtils, which
 * onBindViewHolder sets.
 */
package com.norvetia.android.edumarshal.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.norvetia.android.edumarshal.Interface.IMultiExamListener;
import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.Util.DialogsUtils;
import com.norvetia.android.edumarshal.Util.Utils;
import com.norvetia.android.edumarshal.activities.AssessmentsActivity;
import com.norvetia.android.edumarshal.activities.OnlineQuizActivity;
import com.norvetia.android.edumarshal.model.AssessmentsModel;
import com.norvetia.android.edumarshal.NetworkUtiles.SingletonRequestQueue;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AssessmentsAdapter extends RecyclerView.Adapter<AssessmentsAdapter.MyViewHolder> {
    private Context context;
    private ArrayList<Integer> resourceIdArray;
    private ArrayList<String> resourceTitleArray;
    private ArrayList<String> asessmentCategoryNameArray;
    private ArrayList<String> dateArray;
    /**
     * AssessmentsActivity is assigned here directly, so that class implements IMultiExamListener.
     */
    IMultiExamListener listener;
    private ArrayList<String> startDateArray;
    private ArrayList<String> endDateArray;
    private ArrayList<String> startTimeArray;
    private ArrayList<String> endTimeArray;
    /**
     * Supplies the row count, so each parallel list must have at least as many entries as this
     * one, or binding throws IndexOutOfBoundsException.
     */
    private ArrayList<AssessmentsModel> assessmentsModels;
    private String partUrl;
    private DialogsUtils dialogsUtils;

    public AssessmentsAdapter(Context context, AssessmentsActivity activity, ArrayList<String> resourceTitleArray,
                              ArrayList<Integer> resourceIdArray, ArrayList<String> asessmentCategoryNameArray,
                              ArrayList<String> dateArray, ArrayList<String> startDateArray, ArrayList<String> endDateArray,
                              ArrayList<String> startTimeArray, ArrayList<String> endTimeArray, ArrayList<AssessmentsModel> assessmentsModels) {
        this.context = context;
        this.resourceIdArray = resourceIdArray;
        this.resourceTitleArray = resourceTitleArray;
        this.asessmentCategoryNameArray = asessmentCategoryNameArray;
        this.dateArray = dateArray;
        listener = activity;
        this.startDateArray = startDateArray;
        this.endDateArray = endDateArray;
        this.startTimeArray = startTimeArray;
        this.endTimeArray = endTimeArray;
        this.assessmentsModels = assessmentsModels;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assessments_list_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // These are recreated on every bind. The validation methods read them, so they are set
        // only once at least one row has been bound.
        partUrl = new Url().volleyApi();
        dialogsUtils = new DialogsUtils();

        // Type 1 shows the folder icon and type 3 the quiz icon; any other type sets no image, so
        // the view keeps whatever it already shows.
        if (assessmentsModels.get(position).getResourceType() == 1) {
            holder.icon.setImageResource(R.drawable.folder_black_icon_24);
        } else if (assessmentsModels.get(position).getResourceType() == 3) {
            holder.icon.setImageResource(R.drawable.test_quiz_black_icon_24);
        }
        // An empty score hides the view; otherwise a score of 8 is shown as "Score Obtained: 8".
        if (assessmentsModels.get(position).getScore().equals("")) {
            holder.score.setVisibility(View.GONE);
        } else {
            holder.score.setVisibility(View.VISIBLE);
            holder.score.setText("Score Obtained: " + assessmentsModels.get(position).getScore());
        }
        holder.title.setText(resourceTitleArray.get(position));
        holder.category.setText("Category: " + asessmentCategoryNameArray.get(position));
        // Date, start time and end time follow the same rule: an empty string hides the view,
        // otherwise it is made visible again. This matters when a recycled holder was hidden for
        // an earlier row.
        if (dateArray.get(position).equals("")) {
            holder.date.setVisibility(View.GONE);
        } else {
            holder.date.setVisibility(View.VISIBLE);
            holder.date.setText("Date: " + dateArray.get(position));
        }

        if (startTimeArray.get(position).equals("")) {
            holder.time.setVisibility(View.GONE);
        } else {
            holder.time.setVisibility(View.VISIBLE);
            holder.time.setText("Start Time: " + startTimeArray.get(position));
        }

        if (endTimeArray.get(position).equals("")) {
            holder.endTime.setVisibility(View.GONE);
        } else {
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText("End Time: " + endTimeArray.get(position));
        }

        // Every row triggers the same callback with no position or id, so the activity decides
        // which page to open.
        holder.assessmentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.actionToOpenExaminationPage();
            }
        });

    }

    private RequestQueue getValidationSuccess(int resourceId, String password, String title) {
        // The password is percent-encoded before it joins the query, so characters such as &
        // cannot split it into extra parameters; for example, "a b&c" becomes "a%20b%26c".
        String url = partUrl + "AssessmentProperties?assessmentId=" + resourceId + "&password=" + Uri.encode(password);

        // The app's shared RequestQueue is used and returned to the caller.
        RequestQueue queue = SingletonRequestQueue.getInstance(context).getRequestQueue();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Parsing errors are only logged. The progress dialog is dismissed on both the
                // success and the failure path, and again after logging, so it does not stay open
                // once a response arrives.
                try {
                    receiveValidationSuccess(response, resourceId, title);
                    dialogsUtils.dismissProgressDialog();
                } catch (JSONException | ParseException e) {
                    e.printStackTrace();
                    dialogsUtils.dismissProgressDialog();
                }

                Log.d("response", response);
                dialogsUtils.dismissProgressDialog();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", error.toString());
                Toast.makeText(context, R.string.internet_error, Toast.LENGTH_SHORT).show();
                dialogsUtils.dismissProgressDialog();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Every request carries the headers that Utils.getHeaders builds from the context.
                return Utils.getHeaders(context);
            }
        };
        // Volley's DefaultRetryPolicy: a 100000 ms initial timeout and up to 3 retries, with the
        // timeout doubling on each retry because of the 2.0 backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(100000, 3, 2.0F));
        queue.add(stringRequest);
        return queue;
    }

    /**
     * Branches in order of priority. If validationSuccess is true, it opens OnlineQuizActivity
     * with the id as a string and the title. Otherwise, if showPasswordValidation is true, it
     * reopens the password popup; if neither is true, it shows validationMessage in an alert. For
     * example, {"validationSuccess":false,"showPasswordValidation":true} leads to the popup. A
     * missing key makes getBoolean or getString throw JSONException.
     */
    private void receiveValidationSuccess(String response, int resourceId, String title) throws JSONException, ParseException {
        JSONObject jsonObject = new JSONObject(response);
        boolean validationSuccess = jsonObject.getBoolean("validationSuccess");
        boolean showPasswordValidation = jsonObject.getBoolean("showPasswordValidation");

        if (validationSuccess) {
            Intent intent = new Intent(context, OnlineQuizActivity.class);
            intent.putExtra("resourceId", String.valueOf(resourceId));
            intent.putExtra("title", title);
            context.startActivity(intent);
        } else if (showPasswordValidation) {
            popup(resourceId, title);
        } else {
            showAlertDialog(jsonObject.getString("validationMessage"), "Alert");
        }
    }

    /**
     * Not cancelable, so a back press or an outside touch leaves the dialog open; only OK
     * dismisses it.
     */
    private void showAlertDialog(String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(title);
        alertDialog.show();
    }

    private void popup(int resourceId, String title) {
        Dialog updatePopup = new Dialog(context);
        updatePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A back press closes the popup, but a touch outside it does not.
        updatePopup.setCancelable(true);
        updatePopup.setCanceledOnTouchOutside(false);
        updatePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A throwaway parent lets the inflater apply the layout's root parameters; attachToRoot is
        // false, so the view is not added to it.
        LinearLayout layout = new LinearLayout(context); //Your topmost layout
        View layout_popup = layoutInflater.inflate(R.layout.online_quiz_validation_custom_popup, layout, false);

        final EditText passwordEt = layout_popup.findViewById(R.id.password);
        TextView cancel = layout_popup.findViewById(R.id.cancel_dialog);

        TextView validate = layout_popup.findViewById(R.id.validation);
        validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordEt.getText().toString();
                // An empty password only shows a toast and sends nothing. Otherwise a progress
                // dialog opens, which needs the context to be an AppCompatActivity, or the cast
                // throws ClassCastException.
                if (passwordEt.getText().toString().equals("")) {
                    Toast.makeText(context, "Please enter the password", Toast.LENGTH_SHORT).show();
                } else {
                    dialogsUtils.showProgressDialogs((AppCompatActivity) context, "Validation....");
                    getValidationSuccess(resourceId, password, title);
                }

            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatePopup.dismiss();
            }
        });
        updatePopup.setContentView(layout_popup);
        updatePopup.show();
        // Called after show(), this sizes the dialog window to wrap the popup content.
        updatePopup.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getItemCount() {
        return assessmentsModels.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title, category;
        TextView date, time, endTime;
        LinearLayout assessmentsLayout;
        TextView score;

        public MyViewHolder(@NonNull View view) {
            super(view);

            icon = view.findViewById(R.id.title_icon);
            title = view.findViewById(R.id.title);
            category = view.findViewById(R.id.category);
            date = view.findViewById(R.id.date);
            time = view.findViewById(R.id.time);
            endTime = view.findViewById(R.id.end_time);
            assessmentsLayout = view.findViewById(R.id.assessments_layout);
            score = view.findViewById(R.id.obtained_score);
        }
    }
}
