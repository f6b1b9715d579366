package com.sollator.logic;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollator.base.TCHttpEngine;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of rooms that are live now, fetched from the live backend with the same "FetchList"
 * request as TCMainFragment (flag 3, first page of 20).
 */
public class TCLiveListMgr {

    private static final int PAGE_SIZE = 20;

    private static TCLiveListMgr instance;

    private final ArrayList<TCLiveInfo> liveInfos = new ArrayList<>();
    private boolean isFetching;

    public static synchronized TCLiveListMgr getInstance() {
        if (instance == null) {
            instance = new TCLiveListMgr();
        }
        return instance;
    }

    public interface Listener {
        /**
         * retCode 0 is success; result is the manager's list (kept between calls), append tells
         * whether the answer put rooms into it.
         */
        void onLiveList(int retCode, ArrayList<TCLiveInfo> result, boolean append);
    }

    /**
     * Loads the list again for the user (empty id and phone when nobody is logged in). Returns
     * false, without a request, while an earlier load is still running.
     */
    public boolean reloadLiveList(String userId, String phone, final Listener listener) {
        if (isFetching) {
            return false;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("userid", TextUtils.isEmpty(userId) ? 0 : Integer.parseInt(userId));
            request.put("phone", TextUtils.isEmpty(phone) ? "0" : phone);
            request.put("flag", 3);
            request.put("pageno", 1);
            request.put("pagesize", PAGE_SIZE);
            request.put("Action", "FetchList");
        } catch (Exception e) {
            return false;
        }
        isFetching = true;
        TCHttpEngine.getInstance().post(request, new TCHttpEngine.Listener() {
            @Override
            public void onResponse(int retCode, String retMsg, JSONObject retData) {
                isFetching = false;
                if (retCode != 0 || retData == null) {
                    listener.onLiveList(retCode == 0 ? -1 : retCode, liveInfos, false);
                    return;
                }
                JSONArray pushers = retData.optJSONArray("pusherlist");
                List<TCLiveInfo> page = pushers == null ? new ArrayList<TCLiveInfo>()
                        : new Gson().<List<TCLiveInfo>>fromJson(pushers.toString(),
                        new TypeToken<List<TCLiveInfo>>() {
                        }.getType());
                liveInfos.clear();
                liveInfos.addAll(page);
                listener.onLiveList(0, liveInfos, !page.isEmpty());
            }
        });
        return true;
    }
}
