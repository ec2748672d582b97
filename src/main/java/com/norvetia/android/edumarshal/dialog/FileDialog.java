package com.norvetia.android.edumarshal.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Lists a folder's files in a dialog; a folder opens, ".." goes up, a file is handed to the listeners. */
public class FileDialog {
    private static final String PARENT_DIR = "..";
    private final Activity activity;
    private File currentPath;
    private String[] fileList;
    private final ListenerList<FileSelectedListener> fileListenerList = new ListenerList<>();

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    public FileDialog(Activity activity, File initialPath) {
        this.activity = activity;
        loadFileList(initialPath.exists() ? initialPath : initialPath.getParentFile());
    }

    public void addFileListener(FileSelectedListener listener) {
        fileListenerList.add(listener);
    }

    public void showDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(currentPath.getPath())
                .setItems(fileList, (dialog, which) -> {
                    String name = fileList[which];
                    File chosen = name.equals(PARENT_DIR) ? currentPath.getParentFile() : new File(currentPath, name);
                    dialog.dismiss();
                    if (chosen.isDirectory()) {
                        loadFileList(chosen);
                        showDialog();
                    } else {
                        fileListenerList.fireEvent(l -> l.fileSelected(chosen));
                    }
                }).show();
    }

    private void loadFileList(File path) {
        currentPath = path;
        List<String> names = new ArrayList<>();
        if (path.getParentFile() != null) names.add(PARENT_DIR);
        String[] files = path.list((dir, name) -> !new File(dir, name).isHidden());
        if (files != null) {
            Arrays.sort(files);
            names.addAll(Arrays.asList(files));
        }
        fileList = names.toArray(new String[0]);
    }
}
