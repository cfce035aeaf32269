/*
 * Wraps the private SharedPreferences file "power_share" as a process-wide singleton. Booleans are
 * stored directly. Any Serializable object is turned into bytes with Java serialization, encoded
 * as an upper-case hex string and stored under its key, then decoded the same way on read. The
 * instance, preferences and editor are static, so every caller shares one editor, and each put
 * commits at once.
 */
package com.priridex.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;

/**
 * 本地存储的工具类
 * 1.存取boolean值
 * 2.支持存取对象,以对象的形式提供对外的接口
 */

public class PreferenceHelper {
    private static PreferenceHelper instance = null;
    /**
     * Set only by the constructor, which getInstance runs once.
     */
    private static SharedPreferences prefs;
    private static SharedPreferences.Editor editor;

    private PreferenceHelper(Context context) {
        prefs = context.getSharedPreferences("power_share",
                Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Checks again under the class lock, so two threads that both pass the first null check still
     * build only one instance.
     */
    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper(context);
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    /**
     * 清除其中的某一条键为key的记录
     *
     * @param key
     * @return
     */
    public boolean remove(String key) {
        // commit writes synchronously and returns whether the write reached storage.
        return editor.remove(key).commit();
    }

    /**
     * 存放bool值
     *
     * @param key
     * @param value
     * @return
     */
    public boolean putBoolean(String key, boolean value) {
        return editor.putBoolean(key, value).commit();
    }

    /**
     * 获取存放的bool值
     * @param key
     * @return
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * 以对象的形式存储值
     *
     * @param key
     * @param obj
     */
    public void putObject(String key, Serializable obj) {
        writeObject(key, obj);
    }

    /**
     * 以对象的方式获取值，使用者需要对其进行类型转换
     *
     * @param key
     * @return
     */
    public Object getObject(String key) {

        // readObject gives null when the key is absent, stored empty, or cannot be decoded or
        // deserialized, and instanceof is false for null, so every such case returns null here.
        Object obj = readObject(key);
        if (obj instanceof Serializable) {
            return obj;
        } else {
            return null;
        }

    }

    /**
     * 保存数据
     *
     * @param key
     * @param obj
     */
    private void writeObject(String key, Object obj) {
        // An object graph holding something not serializable throws here as an IOException, and
        // the key is then left unchanged.
        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            byte[] objBytes = baos.toByteArray();

            String objStr = toHex(objBytes);

            editor.putString(key, objStr);
            editor.commit();
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("", "保存obj失败");
        }
    }

    /**
     * Array[byte] to String(HexDecimal)
     * 给它转化成一个16进制的字符串
     *
     * @param bts array of byte which we want to convert
     * @return the content of Array[byte] by the format of HexDecimal
     */
    private String toHex(byte[] bts) {
        if (bts == null) {
            return null;
        } else if (bts.length == 0) {
            return "";
        }

        final StringBuffer strBuffer = new StringBuffer(bts.length);
        String sTmp;
        for (int i = 0; i < bts.length; i++) {

            // Masking with 0xFF maps negative bytes into 0 to 255. Example: byte -1 gives "ff",
            // then "FF"; byte 10 gives "a", padded to "0A".
            sTmp = Integer.toHexString(0xFF & bts[i]);
            if (sTmp.length() < 2) {
                strBuffer.append(0);
            }
            strBuffer.append(sTmp.toUpperCase());

        }
        return strBuffer.toString();
    }


    /**
     * 读取之前保存的Object(其实读出来是byte[],然后要进行二次转换)
     *
     * @param key
     * @return
     */
    private Object readObject(String key) {
        Object readObject = null;
        try {
            if (prefs.contains(key)) {
                // An empty string is skipped, matching toHex, which returns "" for an empty array.
                String objStr = prefs.getString(key, "");
                if (!TextUtils.isEmpty(objStr)) {
                    byte[] objBytes = fromHex(objStr);
                    ByteArrayInputStream bais = new ByteArrayInputStream(objBytes);
                    ObjectInputStream ois = new ObjectInputStream(bais);
                    readObject = ois.readObject();
                }
            }
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return readObject;
    }

    /**
     * String(HexDecimal) to Array[byte]
     *
     * @param token string which we want to convert
     * @return the content of string by the format of Array[byte]
     */
    private byte[] fromHex(String token) {

        // Input is upper-cased and trimmed, so lower-case hex is accepted; an odd length or any
        // non-hex character returns null.
        String hexString = token.toUpperCase().trim();
        if (hexString.length() % 2 != 0) {
            return null;
        }

        byte[] retData = new byte[hexString.length() / 2];
        for (int i = 0; i < hexString.length(); i++) {
            int int_ch;

            char hex_char1 = hexString.charAt(i);
            if (hex_char1 >= '0' && hex_char1 <= '9') {
                // '0' is code 48 and 'A' is 65, so subtracting 48 or 55 gives digit values 0 to
                // 15; the first char of each pair is the high nibble.
                int_ch = (hex_char1 - 48) * 16;
            } else if (hex_char1 >= 'A' && hex_char1 <= 'F') {
                int_ch = (hex_char1 - 55) * 16;
            } else {
                return null;
            }
            i++;

            char hex_char2 = hexString.charAt(i);
            if (hex_char2 >= '0' && hex_char2 <= '9') {
                int_ch += (hex_char2 - 48);
            } else if (hex_char2 >= 'A' && hex_char2 <= 'F') {
                int_ch += (hex_char2 - 55);
            } else {
                return null;
            }
            // i now points at the second char of the pair, which is odd, so i / 2 is the pair's
            // index. Example: "0A" gives 0 * 16 + 10, stored as byte 10 at index 0.
            retData[i / 2] = (byte) int_ch;
        }
        return retData;
    }
}
