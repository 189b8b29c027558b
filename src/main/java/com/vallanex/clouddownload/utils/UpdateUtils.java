/*
 * Checks for a newer app version by POSTing the current version name and channel to
 * APICommon.UPDATE_VERSIONS through AllenVersionChecker. The reply is a Result whose data field is
 * itself JSON for UpdateInfo. If the current version appears in the comma-separated remark, a
 * force-update listener is set that finishes the activity and ends the process. An update dialog
 * is returned only when coerceVersion is numerically higher than the current version; otherwise
 * the callback returns null. A second method fetches the "feedback_qq" system value and stores it
 * through SPUtils.
 */
package com.vallanex.clouddownload.utils;

import android.app.Activity;
import android.content.Context;

import com.allenliu.versionchecklib.core.http.HttpParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;
import com.vallanex.clouddownload.model.UpdateInfo;
import com.vallanex.download.model.Result;
import com.vallanex.download.tool.DataParseTools;
import com.vallanex.download.tool.NetWorkHelper;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.xutils.http.RequestParams;

public class UpdateUtils {

    public static void update(Context context) {
        try{
            // The same version name string is sent as a parameter, matched against the remark list
            // and parsed as a number.
            String versionCode = SPUtils.getAppVersionName();
            HttpParams params = new HttpParams();
            params.put("coerceVersion", versionCode);
            params.put("channel", SPUtils.getChannel());
            AllenVersionChecker
                    .getInstance()
                    .requestVersion()
                    .setRequestMethod(HttpRequestMethod.POST)
                    .setRequestParams(params)
                    .setRequestUrl(APICommon.UPDATE_VERSIONS)
                    .request(new RequestVersionListener() {
                        @Override
                        public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {
                            try{
                                // Parsing takes two steps, because Result.getData() carries
                                // UpdateInfo as a JSON string.
                                Result res= DataParseTools.gson.fromJson(result,Result.class);
                                UpdateInfo updateInfo= DataParseTools.gson.fromJson(res.getData(),UpdateInfo.class);
                                String forceUpdate=updateInfo.getRemark();
                                if(StringUtils.isNotBlank(forceUpdate)){
                                    // Matching is on exact strings: remark "1.0,1.1" forces
                                    // version "1.1" but not "1.10".
                                    List<String> datas= Arrays.asList(forceUpdate.split(","));
                                    if(datas.contains(versionCode)){
                                        // The listener casts context to Activity, so update must
                                        // be passed an Activity for it to work.
                                        downloadBuilder.setForceUpdateListener(() -> {
                                            ((Activity)context).finish();
                                            android.os.Process.killProcess(android.os.Process.myPid());
                                            System.exit(1);
                                        });
                                    }
                                }
                                // For example, new "2.1" against old "2.0" gives 1 and a dialog;
                                // "1.10" against "1.1" both parse to 1.1, give 0 and show nothing;
                                // a non-numeric version throws, lands in the catch and returns
                                // null.
                                double newVer=Double.valueOf(updateInfo.getCoerceVersion());
                                double oldVer=Double.valueOf(versionCode);
                                int compare = newVer > oldVer ? 1 : newVer == oldVer ? 0 : -1;
                                if (compare > 0) {
                                    return UIData.create().setTitle("发现新版本").setContent(updateInfo.getMessage())
                                            .setDownloadUrl(updateInfo.getUpdateUrl());
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                            // A null UIData tells the library to show no update dialog.
                            return null;
                        }

                        @Override
                        public void onRequestVersionFailure(String message) {
                        }
                    })
                    .executeMission(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void setQQ(){
        RequestParams params= NetWorkHelper.getInstance().getXParams(APICommon.GET_SYS_DATA);
        params.addBodyParameter("sys_key","feedback_qq");
        // The request is asynchronous; a null data value leaves any stored "feedback_qq"
        // unchanged.
        NetWorkHelper.getInstance().requestByXutils(params, new NetWorkHelper.ICallBackByString() {
            @Override
            public void onCallBack(Result result) throws Exception {
                String qq=result.getData();
                if(qq!=null){
                    SPUtils.putData("feedback_qq",qq);
                }
            }
        });
    }
}
