package com.sollator.base;

import com.dalnetro.skradio.extend.listen.RequestCallback;
import com.dalnetro.skradio.manage.RequestModel;

import org.json.JSONObject;

/**
 * Posts JSON requests ({"Action": ..., ...}) to the live backend that also serves the live list
 * (TCMainFragment) and hands back its answer {"returnValue", "returnMsg", "returnData"}.
 */
public class TCHttpEngine {

    private static final String SERVER_URL =
            System.getProperty("skradio.server", "http://api.sample.example") + "/sollator/interface.php";

    private static TCHttpEngine instance;

    private final RequestModel requestModel = new RequestModel();

    public static synchronized TCHttpEngine getInstance() {
        if (instance == null) {
            instance = new TCHttpEngine();
        }
        return instance;
    }

    /**
     * retCode is returnValue (0 is success) and retData returnData; a failed request or an answer
     * that is not JSON gives a non-zero code and null data.
     */
    public interface Listener {
        void onResponse(int retCode, String retMsg, JSONObject retData);
    }

    public void post(JSONObject request, final Listener listener) {
        requestModel.requestPostBody(SERVER_URL, request, new RequestCallback() {
            @Override
            public void onSuccess(String response, int id) {
                JSONObject answer;
                try {
                    answer = new JSONObject(response);
                } catch (Exception e) {
                    listener.onResponse(-1, e.getMessage(), null);
                    return;
                }
                listener.onResponse(answer.optInt("returnValue", -1), answer.optString("returnMsg"),
                        answer.optJSONObject("returnData"));
            }

            @Override
            public void onFail(int id, int errCode, String errMsg) {
                listener.onResponse(errCode == 0 ? -1 : errCode, errMsg, null);
            }
        });
    }
}
