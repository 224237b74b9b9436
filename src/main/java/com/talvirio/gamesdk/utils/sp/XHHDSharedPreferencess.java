/*
 * Persists strings, Java-serialized objects and lists in one SharedPreferences file shared across
 * processes. Objects are written with ObjectOutputStream and stored as Base64 text. A list goes
 * through listToString first, so the list slot holds Base64 of a serialized String that is itself
 * Base64 of the serialized list. getDataByList unwinds both layers through
 * getSharedPreferencesByObject and then StringToList. Writes use commit, so they finish before the
 * call returns, and most failures are logged and swallowed rather than thrown.
 */
package com.talvirio.gamesdk.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.talvirio.gamesdk.utils.XHHDLogger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences工具类
 */
public class XHHDSharedPreferencess {

    /**
     * One preference file for every method, so all keys, including the public constants below,
     * share a single namespace.
     */
    private static String preferenceName = "xianyuRC";
    /**
     * Fixed key for the one stored list; saving a new list replaces the previous one.
     */
    private static String listKEY = "afsze4as";

    public static final String CHANNEL = "channeliqdpvsdfwe";
    public static final String CHANNEL_TYPE = "channelType";
    public static final String XIANYU_CACHE_LOGIN_EXTENSION = "automatic_login_UserJson";
    public static final String LOGIN_ACCOUNT_CURVE= "login_account_curve";

    private XHHDSharedPreferencess() {}

    /**
     * 存储LIST
     */
    public static void saveDataByList(Context context, List<?> list) throws Exception {
        // Serializes and Base64-encodes the list; saveSharedPreferencesByObject then serializes
        // the resulting String again, giving two encoding layers.
        String listString = listToString(list);
        XHHDLogger.getInstance().i("存储LIST：" + listString);
        if (TextUtils.isEmpty(listString)) {
            listString = "";
        }
        saveSharedPreferencesByObject(context, listKEY, listString);
    }

    /**
     * 获取LIST
     */
    public static List<?> getDataByList(Context context) throws StreamCorruptedException, ClassNotFoundException, IOException {
        // With nothing stored, the read gets an empty string and decodes it to zero bytes. The
        // ObjectInputStream constructor then fails and null comes back, so the check below returns
        // an empty list.
        String listString = (String) getSharedPreferencesByObject(context, listKEY);
        XHHDLogger.getInstance().i("取值LIST：" + listString);
        List<?> list = new ArrayList<>();
        if (!TextUtils.isEmpty(listString)) {
            // StringToList casts to ArrayList, so a stored list of another List type throws
            // ClassCastException to the caller.
            list = StringToList(listString);
        }
        return list;
    }

    /**
     * 存储简单的字符串
     */
    public static void saveSharedPreferences(Context context, String key, String value) throws Exception {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            XHHDLogger.getInstance().log(4086,1, "--saveSharedPreferences key " + key + " values " + value);
            // commit writes synchronously; its boolean result is ignored here, unlike in
            // removeByKey.
            editor.putString(key, value);
            editor.commit();
        } catch (Exception e) {
            XHHDLogger.getInstance().i(e.toString());
        }
    }

    /**
     * 获取简单的字符串
     */
    public static String getSharedPreferences(Context context, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        // The third argument is the default returned when the key is absent, not a value to store.
        String value = preferences.getString(key, defValue);
        XHHDLogger.getInstance().i("--getSharedPreferences key " + key + " values " + value);
        return value;
    }

    /**
     * 删除简单字符串
     */
    public static boolean removeByKey(Context context, String key) throws Exception {
        boolean removed = false;
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            XHHDLogger.getInstance().i("--removeByKey key " + key);
            editor.remove(key);
            // Returns commit's result; it stays false if an exception is thrown before commit
            // runs.
            removed = editor.commit();
        } catch (Exception e) {
            XHHDLogger.getInstance().i(e.toString());
        }
        return removed;
    }

    /**
     * 存储某对象
     */
    public static void saveSharedPreferencesByObject(Context context, String key, Object object) throws Exception {
        // null also fails instanceof, so a null object throws here before the preferences are
        // opened.
        if (!(object instanceof Serializable)) {
            throw new Exception("User must implements Serializable");
        }
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            // Base64.DEFAULT adds line breaks to long output; decoding with the same flag accepts
            // them.
            String encoded = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            editor.putString(key, encoded);
            editor.commit();
        } catch (IOException e) {
            XHHDLogger.getInstance().i(e.toString());
        } finally {
            if (baos != null) {
                baos.close();
            }
            if (oos != null) {
                oos.close();
            }
        }
    }

    /**
     * 获取某对象
     */
    public static Object getSharedPreferencesByObject(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        // A missing key gives an empty string and zero decoded bytes. The ObjectInputStream
        // constructor then throws an IOException, which is caught, so the method returns null.
        String encoded = preferences.getString(key, "");
        ByteArrayInputStream bais = new ByteArrayInputStream(Base64.decode(encoded.getBytes(), Base64.DEFAULT));
        ObjectInputStream ois = null;
        Object object = null;
        try {
            ois = new ObjectInputStream(bais);
            // Classes in the stream that cannot be found are caught as ClassNotFoundException and
            // also give null.
            object = ois.readObject();
        } catch (IOException e) {
            XHHDLogger.getInstance().i(e.toString());
        } catch (ClassNotFoundException e) {
            XHHDLogger.getInstance().i(e.getMessage());
        } 
        return object;
    }

    /**
     * 删除某对象
     */
    private static boolean removeSharedPreferencesByObject(Context context, String key) {
        // Same as removeByKey, but logs the commit result once it is known.
        boolean removed = false;
        SharedPreferences preferences = context.getSharedPreferences(preferenceName, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.remove(key);
            removed = editor.commit();
            XHHDLogger.getInstance().i("--removeByObject suc: " + removed);
        } catch (Exception e) {
            XHHDLogger.getInstance().i(e.toString());
        }
        return removed;
    }

    /**
     * 将List转换为String
     */
    public static String listToString(List<?> list) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(list);
        // Uses the same Base64.DEFAULT flag as saveSharedPreferencesByObject.
        String listString = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return listString;
    }

    /**
     * 将String转换为List
     */
    public static List<?> StringToList(String listString) throws StreamCorruptedException, IOException, ClassNotFoundException {

        byte[] bytes = Base64.decode(listString.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bytes);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // The cast requires an ArrayList; any other deserialized type throws ClassCastException,
        // which this method does not catch.
        List<?> list = (ArrayList<?>) objectInputStream.readObject();
        objectInputStream.close();
        return list;
    }
}
