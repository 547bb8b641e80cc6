/*
 * Sends form-encoded POST requests, one new thread per call, and delivers the parsed JSON answer
 * on the main thread. getCommonReqParams adds game, channel and device fields to the caller's map,
 * plus the session fields once a user is logged in. Network, HTTP and parse failures become a
 * local JSON answer with code -1 and the exception text in msg. Each call therefore ends in either
 * onSuccess or onFailed.
 */
package com.belsano.main;

import android.os.Handler;
import android.os.Looper;

import com.belsano.helper.NBHTTPResult;
import com.belsano.helper.utils.NBUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单 POST 请求，在子线程发出，结果回到主线程
 */
public class NBHTTP {
    private static final String TAG = "NBHTTP";
    private static final NBHTTP sInstance = new NBHTTP();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static NBHTTP getInstance() {
        return sInstance;
    }

    /**
     * 添加每个请求都带的参数
     */
    public static Map<String, String> getCommonReqParams(Map<String, String> params) {
        NB nb = NB.getInstance();
        // Writes into the caller's map and returns it, so the fields it adds replace any existing
        // entries with the same name.
        params.put("game_id", String.valueOf(ConstSDK.GAME_ID));
        params.put("pfid", nb.getPFid());
        params.put("oaid", NBMsa.getOAID(nb.mActivity));
        // uid and token go out only with a logged-in session; before login the server receives
        // neither.
        if (nb.isLogined()) {
            params.put("uid", nb.getPFUid());
            params.put("token", nb.getNBToken());
        }
        return params;
    }

    public void post(final String url, final Map<String, String> params, final NBHTTPResult result) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer;
                try {
                    // A body that is not JSON also throws here and is handled the same way as a
                    // network error.
                    answer = new JSONObject(request(url, params));
                } catch (Exception e) {
                    answer = new JSONObject();
                    try {
                        // Code -1 marks a local failure; NB reads the same value when an answer
                        // has no code.
                        answer.put("code", -1).put("msg", e.toString());
                    } catch (Exception ignored) {
                    }
                }
                final JSONObject data = answer;
                NBUtils.log(TAG, url + " " + params + " -> " + data);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only code 0 counts as success; an answer without a code reads as -1 and
                        // goes to onFailed.
                        if (data.optInt("code", -1) == 0) {
                            result.onSuccess(data);
                        } else {
                            result.onFailed(data);
                        }
                    }
                });
            }
        }).start();
    }

    private static String request(String url, Map<String, String> params) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Pairs are joined with & in the map's iteration order, so the field order is not
            // fixed.
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Connecting and reading each wait at most ten seconds before the call fails.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws for HTTP error statuses, which then end in the code -1 answer.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            // disconnect runs even after a failure, releasing the connection.
            connection.disconnect();
        }
    }
}
