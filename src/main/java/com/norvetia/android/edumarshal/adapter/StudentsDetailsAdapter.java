/*
 * Lists students with a profile picture, name, course with batch, and admission number. The
 * picture is fetched from the server's fileblob endpoint. Tapping a row shows the student's name
 * in a toast. Tapping the picture stores that student's user id and login name in static fields.
 * It then either asks for camera permission (request code 12) or starts the camera to write a
 * timestamped JPEG, whose path goes into the static pictureImagePath (request code 122). The
 * results of both requests are delivered to the hosting activity, so the context must be an
 * Activity because it is cast to one.
 */
package com.norvetia.android.edumarshal.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norvetia.android.edumarshal.R;
import com.norvetia.android.edumarshal.Url;
import com.norvetia.android.edumarshal.data.StudentStatusData;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StudentsDetailsAdapter extends RecyclerView.Adapter<StudentsDetailsAdapter.MyViewHolder> {

    /**
     * These lists are parallel by index, and the row count comes from studentNameArray.
     */
    private ArrayList<String> batchNameArray;
    private ArrayList<String> admissionNumberArray;
    private ArrayList<String> courseNameArray;
    private ArrayList<String> studentNameArray;
    private ArrayList<Integer> profilePictureIdArray;

    private ArrayList<String> userIdArray;
    private ArrayList<String> loginNameArray;

    private SharedPreferences permissionStatus;

    private Url objUrl;
    private String partUrl, id;
    private Context context;
    private StudentStatusData[] studentStatusData;

    /**
     * These statics are shared by all instances and keep the last tapped student until another tap
     * overwrites them, so the activity can read them when a camera result or permission result
     * arrives.
     */
    public static String studentloginName = "";
    public static String studentUserid = "";

    /**
     * Set to the capture file path just before the camera starts, so the result handler can find
     * the image file.
     */
    public static String pictureImagePath = "";

    public StudentsDetailsAdapter(Context context,ArrayList<String> batchNameArray, ArrayList<String> admissionNumberArray,
                                  ArrayList<String> courseNameArray, ArrayList<String> studentNameArray,
                                  ArrayList<Integer> profilePictureIdArray,ArrayList<String> userIdArray, ArrayList<String> loginNameArray){
        this.context = context;
        this.batchNameArray = batchNameArray;
        this.admissionNumberArray = admissionNumberArray;
        this.courseNameArray = courseNameArray;
        this.studentNameArray= studentNameArray;
        this.profilePictureIdArray = profilePictureIdArray;

        this.userIdArray = userIdArray;
        this.loginNameArray = loginNameArray;

    }

    @NonNull
    @Override
    public StudentsDetailsAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.student_name_layout, parent, false);

        return new StudentsDetailsAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull StudentsDetailsAdapter.MyViewHolder holder, final int position) {
        objUrl = new Url();
        partUrl = objUrl.volleyApi();

        int id = profilePictureIdArray.get(position);

        // Builds the image URL from the API base, so an id of 57 loads "<base>fileblob/57".
        final String profile_path = partUrl + "fileblob/" + id;

        // Picasso shows the avatar drawable while loading and again if the load fails.
        Picasso.with(context).load(profile_path)
                .placeholder(R.drawable.avatar)
                .error(R.drawable.avatar).into(holder.imageView);

        holder.name.setText(studentNameArray.get(position));
        // Joins course and batch with a space, so "BTech" and "A" show as "BTech A".
        String classId = courseNameArray.get(position) + " " + batchNameArray.get(position);
        holder.classId.setText(classId);
        holder.admissionNo.setText(admissionNumberArray.get(position));


        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, studentNameArray.get(position),Toast.LENGTH_SHORT).show();
            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The student is recorded before any permission request, so the selection survives
                // the permission dialog.
                studentUserid = userIdArray.get(position);
                studentloginName = loginNameArray.get(position);
                requestCameraPermission();
            }
        });

    }

    @Override
    public int getItemCount() {
        return studentNameArray.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView name, classId, admissionNo;
        public LinearLayout linearLayout;
        public ImageView imageView;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            classId = itemView.findViewById(R.id.class_id);
            admissionNo = itemView.findViewById(R.id.admission_no);
            imageView = itemView.findViewById(R.id.imageViewIcon);
            linearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    /**
     * When permission is denied, this only asks for it with request code 12 and does not start the
     * camera. When it is granted, the capture starts at once.
     */
    private void requestCameraPermission() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA}, 12);
        }
        else
            cameraOnClick();
    }

    private void cameraOnClick(){


        String mPath;
        // The file name follows the yyyyMMdd_HHmmss pattern plus ".jpg", so two captures only get
        // the same name if they happen in the same second.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = timeStamp + ".jpg";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Camera/");

        // Falls back to the Pictures directory when DCIM/Camera does not exist
        if (storageDir.exists()) {
            File imageFile = null;
            mPath = storageDir.getAbsolutePath() + "/" + imageFileName;
            pictureImagePath = mPath;
            imageFile = new File(mPath);
            // The FileProvider authority is the app's package name, so a provider with that exact
            // authority must be declared; otherwise getUriForFile throws IllegalArgumentException.
            Uri capturedImageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), imageFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT set, the camera app writes the full-size image to that URI instead
            // of returning a thumbnail.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            ( (Activity) context).startActivityForResult(intent,122);
        }else{
            // Uses the same naming as the DCIM branch but places the file under the Pictures
            // directory.
            mPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + imageFileName;
            pictureImagePath = mPath;
            File file = new File(mPath);
            Uri capturedImageUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName(), file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, capturedImageUri);
            ( (Activity) context).startActivityForResult(intent,122);
        }

    }


}
