/*
 * Runs Google text recognition with one current request: the image at a path is Base64-encoded on
 * an io thread and posted as JSON with a TEXT_DETECTION feature, and the first annotation's
 * description is delivered on the main thread through OcrCallback. All state is static and shared
 * across calls. currentPath and isActive mark the request whose result counts, and
 * timeoutDisposable holds a 15-second timer that is started before each request. recognize()
 * resets that state, while cancel() and the timer clear isActive. isStale() then drops any result
 * that does not match, so only the newest request that was not cancelled reaches its callback.
 */
package com.fenvidor.pdf.camera.scanner.OCR;

import android.text.TextUtils;
import android.util.Base64;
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
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleOcrUtil {

    /**
     * Subscription of the pending timeout; set in the timer's onSubscribe and cleared by
     * stopTimeout().
     */
    private static Disposable timeoutDisposable;
    /**
     * Path of the newest request; isStale() compares each result's code against it.
     */
    private static String currentPath = "";
    /**
     * True from recognize() until cancel() or the timeout; while it is false every result counts
     * as stale.
     */
    private static boolean isActive;

    /**
     * Base64编码的请求地址, from the system property ocr.google.address
     */
    public static volatile String encodedApiKey = System.getProperty("ocr.google.address", "");

    /**
     * Clears isActive and stops the timeout. An HTTP call already in flight still completes, but
     * its result is not delivered.
     */
    public static void cancel() {
        isActive = false;
        // Without stopping the timer, a cancelled request would still show the time-out toast and
        // call back after 15 seconds.
        stopTimeout();
    }

    private static void stopTimeout() {
        // The null check covers calls with no timer running, such as cancel() before any
        // recognize(); nulling the field makes a second call a no-op.
        if (timeoutDisposable != null) {
            timeoutDisposable.dispose();
            timeoutDisposable = null;
        }
    }

    public static void recognize(final String path, final OcrCallback callback) {
        // Both fields are set before the work starts so that this request's own result is not
        // judged stale; a later recognize() with another path makes this one's result stale.
        currentPath = path;
        isActive = true;
        // The path is passed twice: once as the file to read and once as the code that the result
        // is matched and reported with.
        doRecognize(path, path, callback);
    }

    private static void doRecognize(final String imagePath, final String verificationCode, final OcrCallback callback) {
        // The timer starts before the upload, so the 15 seconds cover encoding, network and
        // parsing; startTimeout() first stops the timer of any earlier request.
        startTimeout(callback);

        //在后台线程中编码并上传
        Observable.create(new ObservableOnSubscribe<List<String>>() {
                @Override
                public void subscribe( final ObservableEmitter<List<String>> emitter) {
                    //判断一下是否已经取消
                    if (isStale(verificationCode)) {
                        // The empty list still reaches deliverResults, which checks isStale again,
                        // so a stale request delivers nothing.
                        emitter.onNext(new ArrayList<String>());
                        return;
                    }

                    // Encoding runs on the io thread because subscribeOn(Schedulers.io()) applies
                    // to this subscribe method.
                    String base64String = BitmapUtils.encodeToBase64(imagePath);
                    // The emitter is called later from OkHttp's callback thread; observeOn still
                    // moves delivery to the main thread.
                    postImageRequest(base64String, new Callback() {
                        @Override
                        public void onFailure( Call call, IOException e) {
                            // A network failure is reported as an empty list, which deliverResults
                            // turns into onComplete(path, null).
                            emitter.onNext(new ArrayList<String>());
                            Logger.warn("GoogleOCRUtil", "OCR failed " + e.getMessage());
                        }

                        @Override
                        public void onResponse( Call call, Response response) throws IOException {
                            ResponseBody responseBody = response.body();
                            if (responseBody == null) {
                                emitter.onNext(new ArrayList<String>());
                                return;
                            }
                            // string() reads the whole body; a body without the expected JSON keys
                            // yields an empty list from parseResponse.
                            String result = responseBody.string();
                            Logger.debug("GoogleOCRUtil", result);
                            ArrayList<String> strings = parseResponse(result);
                            emitter.onNext(strings);
                        }
                    });
                }
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<List<String>>() {
                @Override
                public void onNext(List<String> strings) {
                    deliverResults(strings);
                }

                private void deliverResults(List<String> strings) {
                    // A result of an older request or after cancel() is dropped, so it cannot
                    // stop the newer request's timeout.
                    if (!isStale(verificationCode)) {
                        //已经收到结果了，所以撤销超时的订阅
                        stopTimeout();

                        // Example: a response with one annotation gives a one-element list to the
                        // callback; an empty list is passed as null, as OcrCallback documents.
                        if (strings.size() > 0) {
                            callback.onComplete(verificationCode, strings);
                        } else {
                            callback.onComplete(verificationCode, null);
                        }
                    }
                }

                @Override
                public void onError( Throwable e) {
                    // Errors in the stream are handled like an empty result, so the callback still
                    // fires with null unless the request is stale.
                    deliverResults(new ArrayList<String>());
                }

                @Override
                public void onSubscribe( Disposable d) {
                }

                @Override
                public void onComplete() {

                }
            });
    }

    /**
     * Only the first response's first textAnnotation is read, so the returned list holds at most
     * one element.
     */
    private static ArrayList<String> parseResponse( String body) {
        if (TextUtils.isEmpty(body)) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONArray responses = jsonObject.getJSONArray("responses");
            // getJSONArray and getJSONObject throw JSONException when a key or index is missing,
            // for example a response with no textAnnotations key; the catch then returns the list
            // built so far, which is empty.
            JSONObject response = responses.getJSONObject(0);
            JSONArray textAnnotations = response.getJSONArray("textAnnotations");
            if (textAnnotations.length() < 1) {
                return strings;
            }
            JSONObject annotation = textAnnotations.getJSONObject(0);
            String detection = annotation.getString("description");
            strings.add(detection);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strings;
    }

    /**
     * 15秒后超时回调
     */
    private static void startTimeout( final OcrCallback callback) {
        // Stopping first keeps at most one timer tracked, because onSubscribe overwrites
        // timeoutDisposable.
        stopTimeout();
        Observable.timer(15, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe( Disposable d) {
                        // Stored so that stopTimeout(), on a delivered result or on cancel(), can
                        // dispose the timer before onComplete runs.
                        timeoutDisposable = d;
                    }

                    @Override
                    public void onNext( Long aLong) {
                    }

                    @Override
                    public void onError( Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                        // The event name depends on which screen started OCR, read from OcrTask's
                        // static source type.
                        if (OcrTask.getSourceType() == OcrTask.TYPE_CAMERA) {
                            Analytics.getInstance().logEventParams("cemera_googleocr_return", new AnalyticsEvent("cemera_googleocr_return", "overtime"));
                        } else {
                            Analytics.getInstance().logEventParams("editor_googleocr_return", new AnalyticsEvent("editor_googleocr_return", "overtime"));
                        }
                        ToastUtils.show(MainApplication.getInstance(), R.string.ocr_time_out, new ToastConfig.ToastConfigBuilder().setGravity(Gravity.CENTER).build());
                        // An empty code is passed instead of a path. OcrTask only shows results
                        // whose code equals its current one; a later result is dropped.
                        isActive = false;
                        callback.onComplete("", null);
                    }
                });
    }

    /**
     * 判断当前处理线程的结果是不是已经作废了
     */
    private static boolean isStale( String path) {
        // Example: after recognize("a") and then recognize("b"), a late result for "a" is stale
        // because currentPath is "b"; after cancel(), both are stale.
        return !currentPath.equals(path) || !isActive;
    }

    private static void postImageRequest( String base64String, Callback callback) {
        // A new client is built for every request, and the system proxy is bypassed.
        OkHttpClient client = new OkHttpClient().newBuilder()
                //禁用代理
                .proxy(Proxy.NO_PROXY)
                .build();

        // Builds
        // {"requests":[{"image":{"content":base64},"features":[{"type":"TEXT_DETECTION"}]}]}.
        JSONObject json = new JSONObject();
        try {
            JSONObject requests = new JSONObject();
            JSONObject image = new JSONObject();
            image.put("content", base64String);
            requests.put("image", image);

            JSONObject feature = new JSONObject();
            feature.put("type", "TEXT_DETECTION");
            JSONArray features = new JSONArray();
            features.put(0, feature);
            requests.put("features", features);

            JSONArray array = new JSONArray();
            array.put(0, requests);
            json.put("requests", array);
            Logger.debug("GoogleOCRUtil", "request json-----:" + json.toString());
        } catch (JSONException e) {
            Logger.error("GoogleOCRUtil", e);
            callback.onFailure(null, null);
            return;
        }

        // The endpoint URL is decoded from encodedApiKey on each call, so a change to the volatile
        // field takes effect on the next request.
        String key = new String(Base64.decode(encodedApiKey, Base64.DEFAULT));
        Request request = new Request.Builder()
                .url(key)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json.toString()))
                .build();
        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's own threads and returns at once, so the io thread does
        // not wait for the network.
        call.enqueue(callback);
    }

    public interface OcrCallback {
        /**
         * verificationCode is the image path for real results and empty for a timeout. strings is
         * null when nothing was found.
         */
        void onComplete(String verificationCode, List<String> strings);
    }
}
