/*
 * Sends one image at a time to an OCR web service and returns the recognized text boxes on the
 * main thread. recognize records the path and sets running. requestOcr then starts a 15-second
 * timer and, on an io thread, builds signed form fields, posts them with OkHttp and parses the
 * JSON reply. The static running flag and currentImagePath are shared by all requests, so a newer
 * recognize, a cancel or a timeout makes older replies stale. Whichever reaches the main thread
 * first wins: a fresh reply stops the timer, and a fired timer clears running so the later reply
 * is dropped.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.text.TextUtils;
import android.view.Gravity;

import com.fenvidor.pdf.camera.scanner.MainApplication;
import com.fenvidor.pdf.camera.scanner.R;
import com.fenvidor.pdf.camera.scanner.analytics.Analytics;
import com.fenvidor.pdf.camera.scanner.analytics.AnalyticsEvent;
import com.fenvidor.pdf.camera.scanner.util.BitmapUtils;
import com.fenvidor.pdf.camera.scanner.util.Logger;
import com.fenvidor.pdf.camera.scanner.util.ToastConfig;
import com.fenvidor.pdf.camera.scanner.util.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Proxy;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 腾讯OCR
 */
public class TencentOcrUtil {
    /**
     * True from recognize until cancel or a timeout; while false, isStale is true for every path.
     */
    private static boolean running;
    /**
     * Shared generator for the nonce characters and digits in randomString.
     */
    private static Random random = new Random();
    /**
     * Path of the latest recognize call; replies for any other path count as stale.
     */
    private static String currentImagePath = "";
    /**
     * Handle of the single pending timer; startTimeout replaces it and stopTimeout disposes and
     * clears it.
     */
    private static Disposable timeoutDisposable;

    /**
     * Stops results from being delivered and disposes the timer. It does not stop the HTTP call
     * already started.
     */
    public static void cancel() {
        running = false;
        stopTimeout();
    }

    /**
     * A second call finds the field null and does nothing.
     */
    private static void stopTimeout() {
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    /**
     * Setting currentImagePath before the request starts makes replies of any earlier path stale.
     * The path is both the file that is encoded and the key handed back to the callback.
     */
    public static void recognize(String path, OcrCallback callback) {
        running = true;
        currentImagePath = path;
        requestOcr(path, path, callback);
    }

    /**
     * imagePath is the file that is encoded, and path is the key that isStale compares and the
     * callback receives; recognize passes the same value for both. The timer starts before any
     * work, so encoding and network time both count toward the 15 seconds.
     */
    private static void requestOcr(String imagePath, String path, OcrCallback callback) {
        startTimeout(callback);
        Observable.create(new ObservableOnSubscribe<List<TencentOcrResult>>() {
            @Override
            public void subscribe(@NonNull final ObservableEmitter<List<TencentOcrResult>> emitter) throws Exception {
                // Checked before encoding, which reads the whole image, so a request cancelled in
                // the meantime skips that work.
                if (isStale(path)) {
                    emitter.onNext(new ArrayList<TencentOcrResult>());
                    return;
                }
                HashMap<String, String> params = buildParams(imagePath);
                // Checked again because encoding can take long enough for cancel or a newer
                // recognize to happen in between.
                if (isStale(path)) {
                    emitter.onNext(new ArrayList<TencentOcrResult>());
                    return;
                }
                // The post is enqueued asynchronously and its callback runs on an OkHttp thread;
                // observeOn moves the emitted list to the main thread.
                postRequest(params, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A network failure becomes an empty list, which the callback receives as
                        // null.
                        emitter.onNext(new ArrayList<TencentOcrResult>());
                        Logger.warn("TencentOCRUtil", "OCR failed " + e.getMessage());

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        ResponseBody body = response.body();
                        if (body == null) {
                            emitter.onNext(new ArrayList<TencentOcrResult>());
                            return;
                        }
                        String r = body.string();
                        Logger.debug("TencentOCRUtil", r);
                        // Items are passed on in reply order; parseResult keeps whatever items it
                        // read before any JSON error.
                        emitter.onNext(parseResult(r));
                    }
                });
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<TencentOcrResult>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(List<TencentOcrResult> value) {
                // Results after cancel() or of an older request are dropped without touching the
                // timer.
                if (!isStale(path)) {
                    stopTimeout();
                    // An empty list reaches the callback as null. That covers a failed request, a
                    // missing body and a reply with no items.
                    if (value.size() > 0) {
                        callback.onComplete(path, value);
                    } else {
                        callback.onComplete(path, null);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // An error in the chain becomes an empty list, so it is reported the same way as a
                // failed request.
                onNext(new ArrayList<TencentOcrResult>());
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Expects msg, then data.item_list, whose items each hold itemstring and an itemcoord array of
     * x, y, width and height. An item with an empty itemcoord gets a 0,0,0,0 box. On a
     * JSONException the items added so far are returned; for example, a failure on the third item
     * returns two.
     */
    private static ArrayList<TencentOcrResult> parseResult(String r) {
        if(TextUtils.isEmpty(r))return null;
        ArrayList<TencentOcrResult> list = new ArrayList<>();

        try {
            JSONObject jsonObject = new JSONObject(r);
            // 获取"msg"的内容
            jsonObject.getString("msg");
            // 获取"data"的内容
            jsonObject = jsonObject.getJSONObject("data");
            JSONArray arr = jsonObject.getJSONArray("item_list");
            for (int i = 0; i < arr.length(); i++) {
                jsonObject = arr.getJSONObject(i);
                String str = jsonObject.getString("itemstring");
                JSONArray coordArr = jsonObject.getJSONArray("itemcoord");
                if (null != coordArr && coordArr.length() > 0) {
                    // Only the first coordinate object is read; any further ones are ignored.
                    jsonObject = coordArr.getJSONObject(0);
                    int x = jsonObject.getInt("x");
                    int y = jsonObject.getInt("y");
                    int width = jsonObject.getInt("width");
                    int height = jsonObject.getInt("height");


                    list.add(new TencentOcrResult(x, y, width, height, str));
                }else {
                    list.add(new TencentOcrResult(0, 0, 0, 0, str));

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Disposing the earlier timer first keeps at most one pending. The callback given here is the
     * one told about the timeout.
     */
    private static void startTimeout(final OcrCallback callback) {
        stopTimeout();
        Observable.timer(15, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NonNull Disposable d) {
                // Stored at subscribe time so stopTimeout can dispose the timer before it fires.
                timeoutDisposable = d;
            }

            @Override
            public void onNext(@NonNull Long aLong) {
            }

            @Override
            public void onError(@NonNull Throwable e) {

            }

            @Override
            public void onComplete() {
                // 识别超时
                if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                    // The event name depends on OcrTask.getSourceType; both events carry the value
                    // overtime.
                    Analytics.getInstance().logEventParams("cemera_ocr_return", new AnalyticsEvent("cemera_ocr_return", "overtime"));

                } else {
                    Analytics.getInstance().logEventParams("editor_ocr_return", new AnalyticsEvent("editor_ocr_return", "overtime"));
                }
                ToastUtils.show(MainApplication.getInstance(), R.string.ocr_time_out, new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
                // A result that arrives later is dropped.
                running = false;
                // A timeout reports an empty path and null, unlike a reply, which carries the
                // request path.
                callback.onComplete("", null);
            }
        });
    }

    /**
     * Example: after recognize("a") and then recognize("b"), a reply for "a" is stale because
     * currentImagePath is "b". After cancel or a timeout, every path is stale.
     */
    private static boolean isStale(String path) {
        return !currentImagePath.equals(path) || !running;
    }

    /**
     * Builds every signed field except sign itself; image holds the string that
     * BitmapUtils.encodeToBase64 returns for the path.
     */
    private static HashMap<String, String> buildParams(String imgPath) {
        HashMap<String, String> params = new HashMap<>();
        params.put("app_id", "YOUR_APP_ID");

        // Eight characters from randomString, so two requests in the same second still differ.
        params.put("nonce_str", randomString(8));
        // Whole seconds, e.g. 1234567890123 ms gives "1234567890".
        params.put("time_stamp", System.currentTimeMillis() / 1000 + "");
        String imgBase64 = BitmapUtils.encodeToBase64(imgPath);
        Logger.debug("TencentOCRUtil", "base64编码：" + imgBase64);
        params.put("image", imgBase64);
        return params;
    }

    /**
     * Every entry goes into the form, then sign is added last; buildSign reads the same map, so
     * the map must not change between the two steps. When buildSign returns null, nothing is sent
     * and only the timer ends the request.
     */
    private static void postRequest(HashMap<String, String> params, Callback callback) {
        long start = System.currentTimeMillis();
        // A new client is built for each call; NO_PROXY makes it connect directly, ignoring any
        // system proxy setting.
        OkHttpClient client = new OkHttpClient().newBuilder().proxy(Proxy.NO_PROXY)
                .build();

        FormBody.Builder builder = new FormBody.Builder();

        // add parameter
        for (String key : params.keySet()) {
            builder.add(key, params.get(key));
        }
        String sign;
        try {
            sign = buildSign(params);
            if (sign != null) {
                builder.add("sign", sign);
            } else {
                return;
            }
        } catch (IOException e) {
            callback.onFailure(null, null);
            return;
        }
        FormBody formBody = builder.build();
        // 添加请求; the system property ocr.tencent.url can point it elsewhere
        client.newCall(new Request.Builder().url(System.getProperty("ocr.tencent.url", "https://api.ai.qq.com/fcgi-bin/ocr/ocr_generalocr")).post(formBody)
                .build()).enqueue(callback);
    }

    /**
     * 随机字符串
     */
    public static String randomString(int length) {
        StringBuffer sb = new StringBuffer();
        int j = 0;
        for (int i = 0; i < length; i++) {
            // Each character is an upper-case letter, a lower-case letter or a digit, each with
            // chance 1/3, so the default branch is never taken. Math.round(Math.random() * 25 +
            // 65) gives 65 to 90, which is 'A' to 'Z' in ASCII; for example, 0.5 gives 77.5, which
            // rounds to 78, 'N'. The base 97 gives 'a' to 'z'.
            j = random.nextInt(3);
            switch (j) {
                case 0:
                    sb.append(String.valueOf((char) (Math.round(Math.random() * 25 + 65))));
                    break;
                case 1:
                    sb.append(String.valueOf((char) (Math.round(Math.random() * 25 + 97))));
                    break;
                case 2:
                    sb.append(String.valueOf(random.nextInt(10)));
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }

    /**
     * Returns the 16-byte MD5 digest of the string's default-charset bytes as 32 upper-case hex
     * characters, or null if hashing throws.
     */
    private static String md5Hex(String str) {
        char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8',
                '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] input = str.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(input);
            byte[] md = mdInst.digest();
            int j = md.length;
            char strHex[] = new char[j * 2];
            int k = 0;
            for (byte byte0 : md) {
                // This parses as (byte0 >>> 4) & 0xf; the mask drops the sign bits that a negative
                // byte gains when widened. For example, (byte) 0xA7 gives 'A' and then '7'.
                strHex[k++] = hexDigits[byte0 >>> 4 & 0xf];
                strHex[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(strHex);
        } catch (Exception e) {
            return null;
        }
    }

    /***
     * get sign string
     */
    private static String buildSign(HashMap<String, String> params)
            throws UnsupportedEncodingException {

        // The TreeMap sorts keys, so the string reads app_id, image, nonce_str, time_stamp in that
        // order whatever the HashMap's order is.
        Set<Map.Entry<String, String>> entries = new TreeMap<>(params).entrySet();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : entries) {

            // Null or blank values, blank keys and a sign key are left out of the signed string.
            if ((entry.getValue() != null)
                    && (!"".equals(entry.getKey().trim()))
                    && (!"sign".equals(entry.getKey().trim()))
                    && (!"".equals(entry.getValue().trim()))) {
                builder.append(entry.getKey().trim());
                builder.append("=");
                builder.append(
                        URLEncoder.encode(entry.getValue().trim(), "UTF-8"));
                builder.append("&");
            }

        }
        if (builder.length() > 0) {
            // The trailing '&' is replaced by "&app_key=" and the key, so the key ends the signed
            // string but is never sent as a form field.
            builder.deleteCharAt(builder.length() - 1).append("&")
                    .append("app_key").append("=").append("YOUR_APP_KEY");
        }

        String sign;
        try {
            sign = md5Hex(builder.toString());
        } catch (Exception e) {
            return null;
        }
        return sign;
    }


    /**
     * Called on the main thread; path is the request's path, or empty after a timeout. result is
     * null when nothing was recognized, the request failed or time ran out.
     */
    public interface OcrCallback {
        void onComplete(String path, List<TencentOcrResult> result);
    }
}
