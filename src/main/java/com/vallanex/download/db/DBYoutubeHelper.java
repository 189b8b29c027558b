/*
 * Stores YouTube link data per key in the YoutubeInfo table via the shared xUtils DbManager.
 * addOrUpdateData merges an incoming record into the stored one, and isComplete reports whether
 * both the video and voice URLs are known. getDataByKey reads a single row, and delete clears the
 * table along with a saved preference.
 */
package com.vallanex.download.db;

import android.util.Log;

import com.vallanex.download.db.table.YoutubeInfo;
import com.vallanex.download.tool.LogcatHelper;
import com.vallanex.download.tool.SPUtils;

import org.apache.commons.lang3.StringUtils;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class DBYoutubeHelper {
    private DBYoutubeHelper() {
        db = XUtilsDBBase.getInstance().getDbManager();
    }

    private static DbManager db = null;
    private static DBYoutubeHelper dbHelper = new DBYoutubeHelper();

    public static DBYoutubeHelper getInstance() {
        return dbHelper;
    }

    public void addOrUpdateData(YoutubeInfo youtubeInfo){
        try {
            LogcatHelper.getInstance().log("aaw 1"+Thread.currentThread().toString());

            YoutubeInfo saveData = null;
            String key = youtubeInfo.getKey();
            if(StringUtils.isNotBlank(key)){
                saveData = db.selector(YoutubeInfo.class).where("key", "=", key).findFirst();
            }
            // With a blank key, or no stored row, a new record is built, so blank keys never merge
            // with earlier rows.
            if(saveData == null){
                saveData = new YoutubeInfo();
                saveData.setKey(youtubeInfo.getKey());
            }
            // Fields that are already set are kept and only blank ones are filled, while videoSize
            // is replaced by any positive value. For example, a stored videoUrl a with a blank
            // voiceUrl, merged with videoUrl b, voiceUrl c and size 0, saves a, c and the old
            // size.
            if(StringUtils.isBlank(saveData.getVideoUrl())){
                saveData.setVideoUrl(youtubeInfo.getVideoUrl());
            }
            if(StringUtils.isBlank(saveData.getVoiceUrl())){
                saveData.setVoiceUrl(youtubeInfo.getVoiceUrl());
            }
            if(StringUtils.isBlank(saveData.getVideoType())){
                saveData.setVideoType(youtubeInfo.getVideoType());
            }
            if(youtubeInfo.getVideoSize() > 0){
                saveData.setVideoSize(youtubeInfo.getVideoSize());
            }

            db.saveOrUpdate(saveData);

            LogcatHelper.getInstance().log("aaw 2"+Thread.currentThread().toString());

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public boolean isComplete(String key){
        try {
            YoutubeInfo saveData = db.selector(YoutubeInfo.class).where("key", "=", key).findFirst();
            // When no row exists saveData is null, and the resulting exception is caught, so a
            // missing key reports false.
            if(StringUtils.isNotBlank(saveData.getVideoUrl()) && StringUtils.isNotBlank(saveData.getVoiceUrl())){
                return true;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return false;
    }

    public YoutubeInfo getDataByKey(String key) {
        YoutubeInfo data = null;
        try {
            data = db.selector(YoutubeInfo.class).where("key", "=", key).findFirst();
            // A missing row gives an empty YoutubeInfo, and null is returned only if the query
            // throws.
            if(data == null)
                data = new YoutubeInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public void delete() {
        // The preference is cleared before the rows, so it is cleared even if the delete fails.
        SPUtils.putData("getYoutubeDataType2","");
        Log.e("youtu_test","删除记录");
        try {
            db.execNonQuery("DELETE FROM YoutubeInfo");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
