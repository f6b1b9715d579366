/*
 * Turns JSON text into the app's bean types with Gson, and turns one object back into JSON. Each
 * parser builds a new Gson, stores it in the shared static field and passes a TypeToken, so the
 * element type of a list survives erasure. Empty input is handled differently by each method: some
 * return null and some return an empty list. An empty-list default is kept only when parsing is
 * skipped, because Gson's result replaces it. Malformed text makes Gson throw JsonSyntaxException
 * to the caller.
 */
package com.dalnetro.skradio.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalnetro.skradio.global.Resolve;
import com.dalnetro.skradio.bean.CollectionMusic;
import com.dalnetro.skradio.bean.Flashs;
import com.dalnetro.skradio.bean.FlowerRange;
import com.dalnetro.skradio.bean.Music;
import com.dalnetro.skradio.bean.MusicComment;
import com.dalnetro.skradio.bean.MyCollectionMusic;
import com.dalnetro.skradio.bean.MyUserInfo;
import com.dalnetro.skradio.bean.PictureBookLook;
import com.dalnetro.skradio.bean.PictureBookLookAudio;
import com.dalnetro.skradio.bean.PostUser;
import com.dalnetro.skradio.bean.Type;
import com.dalnetro.skradio.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class GsonUtils {
    /**
     * Every method assigns a new instance here right before using it.
     */
    private static Gson gson;

    /**
     * 将Object转换为特定格式的json
     */
    public static String EntityToString(Context context, Object obj) {
        // A null object gives an empty string rather than Gson's "null" text.
        String result = "";
        if (obj != null) {
            gson = new Gson();
            result = gson.toJson(obj);
        }
        return result;
    }

    /**
     * Only a null string is skipped here; any other text goes straight to Gson, and null input
     * gives null, not an empty list.
     */
    public static List<Music> StringToResultEntity(Context context, String string) {
        List<Music> result = null;
        if (string != null) {
            gson = new Gson();
            result = gson.fromJson(string, new TypeToken<List<Music>>() {
            }.getType());
        }
        return result;
    }

    public static ArrayList<String> StringToList(Context context, String string) {
        // The empty list is returned only for null input; parsed text replaces it.
        ArrayList<String> result = new ArrayList<String>();
        if (string != null) {
            gson = new Gson();
            result = gson.fromJson(string, new TypeToken<List<String>>() {
            }.getType());
        }
        return result;
    }

    /**
     * Duplicate strings in the JSON array collapse into one set element.
     */
    public static Set<String> StringToSet(Context context, String string) {
        Set<String> result = null;
        if (string != null) {
            gson = new Gson();
            result = gson.fromJson(string, new TypeToken<Set<String>>() {
            }.getType());
        }
        return result;
    }

    /**
     * Parses a JSON array of MyCollectionMusic into a list; null input gives null.
     */
    public static List<MyCollectionMusic> StringToSets(Context context, String string) {
        List<MyCollectionMusic> result = null;
        if (string != null) {
            gson = new Gson();
            result = gson.fromJson(string, new TypeToken<List<MyCollectionMusic>>() {
            }.getType());
        }
        return result;
    }

    public static List<CollectionMusic> getCollectionMusic(Context context, String string) {
        List<CollectionMusic> result = null;
        if (string != null) {
            gson = new Gson();
            result = gson.fromJson(string, new TypeToken<List<CollectionMusic>>() {
            }.getType());
        }
        return result;
    }

    /**
     * From here on, text is parsed only when Resolve.strIsNotNull accepts it; rejected text gives
     * null unless the method starts from an empty list.
     */
    public static List<Flashs> getFlashs(String result) {
        List<Flashs> dBase = null;
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<Flashs>>() {
            }.getType());
        }
        return dBase;
    }

    public static MyUserInfo getUserInfo(String result) {
        MyUserInfo userInfo = null;
        // The text "0" counts as no user and gives null, as does rejected text; any other text
        // must be a single JSON object.
        if (Resolve.strIsNotNull(result) && !"0".equals(result)) {
            gson = new Gson();
            userInfo = gson.fromJson(result, new TypeToken<MyUserInfo>() {
            }.getType());
        }
        return userInfo;
    }


    public static List<Type> getSeoWhys(String result) {
        List<Type> dBase = null;
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<Type>>() {
            }.getType());
        }
        return dBase;
    }

    public static List<Music> getMusics(String result) {
        // Starts as an empty list so rejected text gives an empty list instead of null;
        // getMusicComment and getPostUsers follow the same pattern.
        List<Music> dBase = new ArrayList<>();
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<Music>>() {
            }.getType());
        }
        return dBase;
    }

    /**
     * Each element of the JSON array becomes one PictureBookLook.
     */
    public static List<PictureBookLook> getPictureBookLook(String result) {
        List<PictureBookLook> dBase = null;
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<PictureBookLook>>() {
            }.getType());
        }
        return dBase;
    }

    public static List<PictureBookLookAudio> getPictureBookLookAudio(String result) {
        List<PictureBookLookAudio> dBase = null;
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<PictureBookLookAudio>>() {
            }.getType());
        }
        return dBase;
    }

    public static List<FlowerRange> getFlowerRange(String result) {
        List<FlowerRange> dBase = null;
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<FlowerRange>>() {
            }.getType());
        }
        return dBase;
    }

    /**
     * Parses one UserInfo object, not a list; unlike getUserInfo, "0" gets no special treatment
     * here.
     */
    public static UserInfo getUserInfo23(String result) {
        UserInfo dBase = null;
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<UserInfo>() {
            }.getType());
        }
        return dBase;
    }

    public static List<MusicComment> getMusicComment(String result) {
        List<MusicComment> dBase = new ArrayList<>();
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<MusicComment>>() {
            }.getType());
        }
        return dBase;
    }

    public static List<PostUser> getPostUsers(String result) {
        List<PostUser> dBase = new ArrayList<>();
        if (Resolve.strIsNotNull(result)) {
            gson = new Gson();
            dBase = gson.fromJson(result, new TypeToken<List<PostUser>>() {
            }.getType());
        }
        return dBase;
    }

}
