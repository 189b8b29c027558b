/*
 * Requests storage permissions through XXPermissions and passes the outcome to the caller's
 * OnPermissionCallback. The all-files helpers skip the request when access is already granted;
 * otherwise a non-cancelable explanation dialog appears first, and its confirm button starts the
 * request. Both cast the Context to AppCompatActivity, so they need an activity.
 */
package com.vallanex.download.tool;

import android.Manifest;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;

/**
 * 权限工具
 */
public class PermissionsUtils {
    /**
     * 请求读写权限
     */
    public static void reqRedAndWitPermissions(Context context, OnPermissionCallback mOnPermissionCallback) {
        // The result arrives asynchronously through the callback given here.
        XXPermissions.with(context)
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(mOnPermissionCallback);
    }

    /**
     * 请求相册权限
     */
    public static void reqManagePermissions(Context context, OnPermissionCallback mOnPermissionCallback) {
        if (XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            // When access is already granted the callback runs at once with a null permission list
            // and true, so callbacks must not rely on the list.
            mOnPermissionCallback.onGranted(null, true);
        } else {
            MessageDialog.show((AppCompatActivity) context, "提示", "申请开启“所有文件读取权限”，用于保存视频到相册", "去开启")
                    .setCancelable(false)
                    .setCancelable(false)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            XXPermissions.with(context)
                                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                                    .request(mOnPermissionCallback);
                            return false;
                        }
                    });
        }
    }

    /**
     * 请求相册权限
     */
    public static void reqManagePermissions(Context context, String content, OnPermissionCallback mOnPermissionCallback) {
        if (XXPermissions.isGranted(context, Manifest.permission.MANAGE_EXTERNAL_STORAGE)) {
            mOnPermissionCallback.onGranted(null, true);
        } else {
            // Same flow as the overload above, with the caller's text as the dialog message.
            MessageDialog.show((AppCompatActivity) context, "提示", content, "去开启")
                    .setCancelable(false)
                    .setCancelable(false)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            XXPermissions.with(context)
                                    .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                                    .request(mOnPermissionCallback);
                            return false;
                        }
                    });
        }
    }

}
