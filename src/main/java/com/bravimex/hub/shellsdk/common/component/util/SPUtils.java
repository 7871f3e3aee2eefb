/*
 * Persists the logged-in User in shared preferences: the object is Java-serialized, encoded as
 * URL-safe Base64 and stored as a string under one key, and reading reverses these steps. The
 * instance and its SpConfig are static and created on the first getInstance call, so later calls
 * reuse that first context.
 */
package com.bravimex.hub.shellsdk.common.component.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.bravimex.hub.shellsdk.common.extension.BaseComponent;
import com.bravimex.hub.shellsdk.model.User;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SPUtils extends BaseComponent {

    /**
     * Both are set together only once. Calling getCurrentUser or saveUser before any getInstance
     * would find spConfig null.
     */
    private static SPUtils spUtil;
    private static SpConfig spConfig;
    public static final String SP_NAME = "bravimex_hub_pref_file";
    private static String CURRENT_LOGIN_USER = "current_login_user";

    public static SPUtils getInstance(Context context) {
        // Always passes SP_NAME, and only the first call has any effect.
        createInstance(context, SP_NAME);
        return spUtil;
    }

    private static void createInstance(Context context, String name) {
        if (spUtil == null) {
            spUtil = new SPUtils();
            spConfig = SpConfig.getInstance(context, name);
        }
    }

    public User getCurrentUser() {
        String userEncodedString = spConfig.getString(CURRENT_LOGIN_USER, "");
        // An empty string is how saveUser(null) stores a cleared user, so an absent key and a
        // cleared user both return null.
        if (TextUtils.isEmpty(userEncodedString)) {
            return null;
        }

        User user = null;

        byte[] decodeByte = Base64.decode(userEncodedString.getBytes(), Base64.URL_SAFE);
        ByteArrayInputStream bais = new ByteArrayInputStream(decodeByte);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            // The stored bytes must match the current User class. Any failure here is printed and
            // null is returned, the same result as having no user.
            user = (User) ois.readObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {

                }
            }
        }

        return user;
    }

    public boolean saveUser(User user) {

        // Null clears the user by writing an empty string; the key itself is not removed.
        if (user == null) {
            spConfig.putString(CURRENT_LOGIN_USER, "");
            return true;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = null;
        boolean saveSuccess = true;
        try {
            oos = new ObjectOutputStream(baos);
            oos.writeObject(user);

            // The URL_SAFE flag must match the one used to decode in getCurrentUser.
            String userEncodedString = new String(Base64.encode(baos.toByteArray(), Base64.URL_SAFE));
            spConfig.putString(CURRENT_LOGIN_USER, userEncodedString);
        } catch (IOException e) {
            e.printStackTrace();
            saveSuccess = false;
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {

                }
            }
        }

        // False only when serialization throws, such as when a field of User is not serializable;
        // the result of the preferences commit is not part of this value.
        return saveSuccess;
    }
}
