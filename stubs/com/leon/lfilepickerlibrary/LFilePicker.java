// Stand-in for LFilePicker (com.leon.lfilepickerlibrary), not served by the registries: a folder picker on android.app.AlertDialog.
package com.leon.lfilepickerlibrary;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Always picks one folder (the only mode the app uses: single choice, folder mode). */
public class LFilePicker {
    public interface IPathCall {
        void onCall(String path);
    }

    private Activity activity;
    private String startPath;
    private IPathCall pathCall;

    public LFilePicker withActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    /** The result goes to the IPathCall, so no request code is used. */
    public LFilePicker withRequestCode(int requestCode) {
        return this;
    }

    /** Only single choice is offered. */
    public LFilePicker withMutilyMode(boolean multiple) {
        return this;
    }

    /** Only folder choice (false) is offered. */
    public LFilePicker withChooseMode(boolean files) {
        return this;
    }

    /** The system dialog keeps its own colours. */
    public LFilePicker withBackgroundColor(String color) {
        return this;
    }

    public LFilePicker withStartPath(String path) {
        startPath = path;
        return this;
    }

    public LFilePicker withPathCall(IPathCall call) {
        pathCall = call;
        return this;
    }

    public void start() {
        File dir = startPath == null ? null : new File(startPath);
        while (dir != null && !dir.isDirectory()) dir = dir.getParentFile();
        show(dir != null ? dir : Environment.getExternalStorageDirectory());
    }

    /** Lists the subfolders of dir (and ".." to go up); tapping one opens it, "选择" hands dir to the IPathCall. */
    private void show(File dir) {
        File[] subs = dir.listFiles(File::isDirectory);
        List<File> dirs = new ArrayList<>(subs == null ? Collections.emptyList() : Arrays.asList(subs));
        Collections.sort(dirs);
        File parent = dir.getParentFile();
        if (parent != null) dirs.add(0, parent);
        String[] names = new String[dirs.size()];
        for (int i = 0; i < names.length; i++) names[i] = parent != null && i == 0 ? ".." : dirs.get(i).getName();
        new AlertDialog.Builder(activity)
                .setTitle(dir.getAbsolutePath())
                .setItems(names, (d, which) -> show(dirs.get(which)))
                .setPositiveButton("选择", (d, which) -> {
                    if (pathCall != null) pathCall.onCall(dir.getAbsolutePath());
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
