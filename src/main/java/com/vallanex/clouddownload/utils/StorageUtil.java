/*
 * Keeps login state, registered passwords, the last email-send record and integer refresh flags in
 * the "loginInfo" SharedPreferences file. Passwords are stored under USER_KEY plus the user name,
 * so both readPsw and isExistUserName look up that same key. Every write commits synchronously,
 * and getRefkey opens the file through ApplicationData.globalContext.
 */
package com.vallanex.clouddownload.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.vallanex.clouddownload.ApplicationData;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StorageUtil {
    /** Prefixes the user names, so none can stand for a settings key such as "email". */
    private static final String USER_KEY = "user_";

    //读取当前已登录的用户名
    public static String readLoginUserName(Context context) {
        SharedPreferences sp = context.getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        // Returns "" when no login has been saved.
        return sp.getString("login_info_name","");
    }
    //读取用户登录状态
    public static boolean readLoginStatus(Context context) {
        SharedPreferences sp = context.getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        return sp.getBoolean("isLogin",false);
    }
    //读取密码
    public static String readPsw(Context context, String userName) {
        SharedPreferences sp = context.getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        // For user "abc" the key is "user_abc"; an unregistered name gives "".
        return  sp.getString(USER_KEY + userName,"");
    }
    //保存登录状态
    public static void saveLoginStatus(Context context, boolean status, String userNmae) {
        SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Status and name are written in one commit, so they change together.
        editor.putBoolean("isLogin",status);
        editor.putString("login_info_name",userNmae);
        editor.commit();
    }
    //是否存在当前用户信息
    public static boolean isExistUserName(Context context, String userName) {
        boolean has_userName = false;
        SharedPreferences sp = context.getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        // A name counts as registered only when a non-empty password is stored, so registering
        // with an empty password reads back as not existing.
        String password = sp.getString(USER_KEY + userName,"");
        if(!TextUtils.isEmpty(password)){
            has_userName = true;
        }
        return has_userName;
    }
    //保存注册（用户名、密码）
    public static void saveRegisterInfo(Context context, String userName, String psw) {
        SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);//存的是用户名信息
        SharedPreferences.Editor editor = sp.edit();
        // Registering the same name again overwrites its password.
        editor.putString(USER_KEY + userName,psw);
        editor.commit();
    }

    /*
    说明：保存邮箱地址和当前时间到loginInfo文件里面
    * 参数1：上下文 ，参数2：邮箱地址
    * */
    public static void saveDateByxml(Context context, String email) {
        SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("email",email);//保存当前邮箱地址
        // Seconds since the epoch: milliseconds divided by 1000.
        long dataOne = (new Date().getTime()/1000);
        editor.putLong("click_send_date",dataOne);//当前时间搓
        editor.putString("warn","邮件可能被屏蔽,请注意垃圾箱");

       editor.commit();
    }
    /*
    读取保存的邮箱地址、点击时间和提示
    * */
    public static Map<String,Object> readDateEmail(Context context) {
        // Values are the email String, click_send_date as a Long, and warn as a String; their
        // defaults are "", 0 and "".
        Map<String,Object> mp = new HashMap<>();

        SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        mp.put("email",sp.getString("email",""));
        mp.put("click_send_date",sp.getLong("click_send_date",0));//之前点的时间
        mp.put("warn",sp.getString("warn",""));
        return mp;
    }
    /*
    存储刷新标志refkey*/
    public static void saveRefkey(Context context,Integer refkey,String refdata){
        SharedPreferences sp = context.getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // refdata is the key and refkey the value; a null refkey throws when it is unboxed.
        editor.putInt(refdata, refkey);
        editor.commit();
    }
    public static Integer getRefkey(Context context,String refdata){
        // Reads the same "loginInfo" file that saveRefkey writes, returning 0 for an absent key.
        SharedPreferences sp= ApplicationData.globalContext.getSharedPreferences("loginInfo",Context.MODE_PRIVATE);
        return  sp.getInt(refdata,0);
    }
}
