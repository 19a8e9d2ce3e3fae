/*
 * Runs GET and POST requests on a shared background pool, turns the UTF-8 JSON body (optionally
 * decoded first) into the listener's generic type with Gson, and posts each callback through a
 * Handler. get and post stamp the request with its mode and submit a LoadThread. The LoadThread
 * posts PREPARE, then tries a fresh on-disk cache file named by the MD5 of the URL under the cache
 * path. Otherwise it fetches over HttpURLConnection and saves the raw bytes of non-empty results.
 * The outcome becomes one LOADED, EMPTY or ERROR command, and setCachePath must come before
 * requests because each LoadThread reads the path when it runs.
 */
package com.selvatix.video.coc.core.http.impl;

import android.os.Handler;
import android.util.Log;

import com.google.gson.Gson;
import com.selvatix.video.coc.core.http.DaoAPI;
import com.selvatix.video.coc.core.http.DaoListener;
import com.selvatix.video.coc.core.http.DaoRequest;
import com.selvatix.video.coc.core.http.ResponseResult;
import com.selvatix.video.coc.core.http.exception.ParseDataException;
import com.selvatix.video.coc.core.http.utils.HttpErrors;
import com.selvatix.video.coc.core.http.utils.HttpUtils;
import com.selvatix.video.coc.core.security.SecurityUtils;
import com.selvatix.video.coc.core.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public class URLConnectionDaoAPI implements DaoAPI {
    /**
     * Static cached pool shared by every instance of this class; it creates threads on demand and
     * reuses idle ones, so concurrent requests are not queued behind each other.
     */
    private static ExecutorService mThreadPool = Executors.newCachedThreadPool();
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * object; callbacks run there, which is the UI thread only if the object is created on it.
     */
    private Handler mHandler = new Handler();
    /**
     * Directory for cache files, joined as plain text: each file is this path, then "/", then the
     * MD5 of the request URL.
     */
    private String mCachePath;

    @Override
    public <T> void get(DaoRequest req, DaoListener<T> listener) {
        // The mode is written onto the caller's request object before submission; LoadThread reads
        // it back to choose between postRequest and getRequest.
        req.setMode(DaoRequest.Mode.GET);
        mThreadPool.execute(new LoadThread<T>(req, listener));
    }
    
    @Override
    public void setCachePath(String path){
        this.mCachePath = path;
    }

    @Override
    public <T> void post(DaoRequest req, DaoListener<T> listener) {
        req.setMode(DaoRequest.Mode.POST);
        mThreadPool.execute(new LoadThread<T>(req, listener));
    }

    /**
     * Selects which listener callback a MainListenerCommand fires; PREPARE opens a load and
     * LOADED, ERROR or EMPTY closes it.
     */
    public enum ListenerState {
        PREPARE, LOADED, ERROR, EMPTY
    }

    /**
     * 控制Listener回调方法的命令.runnable通过Handler将回调命令发送到UI线程中
     * 运行,以保证回调方法在UI线程中运行
     * 
     * @param <T>
     *            回调方法的返回类型
     */
    private static class MainListenerCommand<T> implements Runnable {
        private DaoListener<T> mListener;
        private ListenerState mState;
        private T mResult;
        private int mErrorCode;
        private Object tag;

        public MainListenerCommand(ListenerState state,
                DaoListener<T> listener, Object tag) {
            this.mState = state;
            this.mListener = listener;
            this.tag = tag;
        }

        public MainListenerCommand(ListenerState state,
                DaoListener<T> listener) {
            this.mState = state;
            this.mListener = listener;
        }

        public void setTag(Object tag) {
            this.tag = tag;
        }

        public void setErrorCode(int code) {
            this.mErrorCode = code;
        }

        public void setResult(T result) {
            this.mResult = result;
        }

        @Override
        public void run() {
            // Each closing state calls onPrepareLoaded first, pairing it with the earlier
            // onPrepare, then its own callback; mResult is only set for LOADED and mErrorCode only
            // for ERROR.
            switch (this.mState) {
            case PREPARE:
                this.mListener.onPrepare();
                break;
            case LOADED:
                this.mListener.onPrepareLoaded(tag);
                this.mListener.onLoaded(mResult, tag);
                break;
            case ERROR:
                this.mListener.onPrepareLoaded(this.tag);
                this.mListener.onError(this.mErrorCode, tag);
                break;

            case EMPTY:
                this.mListener.onPrepareLoaded(tag);
                this.mListener.onEmpty(tag);
                break;
            default:
                break;
            }
        }

    }

    /**
     * Inner, non-static class so it can use mHandler and mCachePath of the enclosing instance; one
     * is created per request and carries that request and its typed listener.
     */
    private class LoadThread<T> implements Runnable {

        private DaoRequest mRequest;
        private DaoListener<T> mListener;

        public LoadThread(DaoRequest request, DaoListener<T> listener) {
            this.mRequest = request;
            this.mListener = listener;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream ins = null;
            OutputStream out = null;
            PrintWriter print = null;

            T result = null;
            try {
                {
                    MainListenerCommand<T> command = new MainListenerCommand<T>(
                            ListenerState.PREPARE, mListener);
                    command.setTag(mRequest.getTag());
                    mHandler.post(command);
                }
                String url = mRequest.getUrl();
                // 是否需要缓存
                boolean cache = mRequest.isCache();
                File cacheFile = null;
                // url经过md5
                String cachePath = mCachePath + "/"
                        + SecurityUtils.getMd5(url, "UTF-8");
                cacheFile = new File(cachePath);

                // 判断缓存是否满足要求
                if (cache) {
                    // Example: getCacheTime of 60000 and a file last modified 30000 ms ago gives
                    // 30000 < 60000, so the cache is read; at 60000 ms or more, or with a missing
                    // or unreadable file, the network is used.
                    cache = cacheCriteriaJudge(cacheFile);
                }

                // 如果可以缓存,并且能从缓存中获取数据
                if (cache) {
                    // Cached bytes are the raw response, so they are decoded with the same
                    // isEncypt flag; a null from loadCache, including a parse failure it
                    // swallowed, falls through to the network.
                    result = loadCache(cacheFile, mRequest.isEncypt());
                    if (result != null) {
                        // 更新UI
                        processResult(result, mRequest.getTag());
                        // Returning inside try still runs finally, where conn is still null and
                        // nothing else has been opened.
                        return;
                    }
                }

                // 从网络中获取数据
                conn = (HttpURLConnection) new URL(url).openConnection();
                if (DaoRequest.Mode.POST == mRequest.getMode()) {
                    // result is null at this point on every path, since the cache branch returns
                    // on non-null; a stopped request skips the fetch, leaving null so
                    // processResult posts EMPTY.
                    if (result == null && !mRequest.isStoped()) {
                        result = postRequest(conn, url, out, ins, cacheFile);
                    }
                } else {
                    if (result == null && !mRequest.isStoped()) {
                        result = getRequest(conn, url, out, ins, cacheFile);
                    }
                }

                // 更新UI
                processResult(result, mRequest.getTag());

            } catch (Throwable e) {
                e.printStackTrace();
                // 提示UI 更新异常 e instanceof ParseDataException
                if (e instanceof IOException) {
                    reportError(HttpErrors.IOEXCEPTION);
                } else if (e instanceof ParseDataException) {
                    reportError(HttpErrors.PARSEEXCEPTION);
                } else {
                    reportError(HttpErrors.ORTHER);
                }
            } finally {
                if (print != null) {
                    try {
                        print.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    try {
                        conn.disconnect();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } 
            }
        }

        private T getRequest(HttpURLConnection conn, String url,
                OutputStream out, InputStream ins, File cacheFile)
                throws Exception {
            T result = null;
            // GET sets a 10-second connect timeout and a 15-second read timeout before the
            // connection is opened by getInputStream.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            // For HTTP error statuses getInputStream throws an IOException, which run reports as
            // IOEXCEPTION.
            ins = conn.getInputStream();
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            in2out(ins, os);
            // ins 只是参数,run() 的 finally 关不到
            ins.close();

            // If the request was stopped while reading, the buffer may be partial, so it is
            // neither parsed nor cached and null is returned.
            if (!mRequest.isStoped()) {
                byte[] buff = os.toByteArray();
                result = processContent(buff, mRequest.isEncypt());

                if (result != null) {
                    if (result instanceof ResponseResult<?, ?>) {
                        ResponseResult<?, ?> response = (ResponseResult<?, ?>) result;
                        List<?> rows = response.getRows();
                        // 空结果不写入缓存,由调用方统一回调
                        if (rows == null || rows.size() == 0) {
                            return result;
                        }
                    }

                    if (cacheFile != null) {
                        saveCache(buff, cacheFile);
                    }
                }

            }
            return result;
        }

        private T postRequest(HttpURLConnection conn, String url,
                OutputStream out, InputStream ins, File cacheFile)
                throws Exception {
            T result = null;
            byte[] postContent = mRequest.getPostContent();
            // setDoOutput must be set before getOutputStream; the body is the raw byte array from
            // getPostContent, written in one call.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            out = conn.getOutputStream();
            out.write(postContent);
            out.flush();
            // out、ins 只是参数,run() 的 finally 关不到
            out.close();

            ins = conn.getInputStream();
            String encoding = conn.getHeaderField("Content-Encoding");
            // Any non-blank Content-Encoding header makes the body be read through
            // GZIPInputStream.
            if (encoding != null && !encoding.trim().equals("")) {
                ins = new GZIPInputStream(ins);
            }

            ByteArrayOutputStream os = new ByteArrayOutputStream();
            in2out(ins, os);
            ins.close();
            if (!mRequest.isStoped()) {
                byte[] buff = os.toByteArray();
                result = processContent(buff, mRequest.isEncypt());
                if (result != null) {
                    if (result instanceof ResponseResult<?, ?>) {
                        ResponseResult<?, ?> response = (ResponseResult<?, ?>) result;
                        List<?> rows = response.getRows();
                        // 空结果不写入缓存,由调用方统一回调
                        if (rows == null || rows.size() == 0) {
                            return result;
                        }
                    }

                    if (cacheFile != null) {
                        saveCache(buff, cacheFile);
                    }
                }
            }
            return result;
        }

        /**
         * Overwrites the whole file and creates missing parent directories; a write error is only
         * printed, so the response is still delivered but stays uncached. A successful write also
         * resets lastModified, restarting the cache age.
         */
        private void saveCache(byte[] datas, File file) {
            if (file == null) {
                return;
            }
            OutputStream os = null;
            try {
                File dir = file.getParentFile();
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                os = new FileOutputStream(file);
                os.write(datas);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Returns null on any read or parse failure instead of throwing, which lets run fall back
         * to the network.
         */
        private T loadCache(File file, boolean encypt) {
            LogUtil.d("获取缓存数据");
            InputStream ins = null;
            try {
                ins = new FileInputStream(file);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                in2out(ins, os);
                byte[] buff = os.toByteArray();
                return processContent(buff, encypt);
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        /**
         * 缓存文件存在、可读且未超过缓存时间时返回true
         */
        private boolean cacheCriteriaJudge(File cacheFile) {
            boolean cache = false;
            cache = cacheFile.exists() && cacheFile.canRead();
            if (cache) {
                long time = System.currentTimeMillis()
                        - cacheFile.lastModified();
                cache = time < mRequest.getCacheTime();
            }
            return cache;
        }

        /**
         * Uses the same Handler as the other commands, so onError runs after the PREPARE command
         * posted earlier by this load.
         */
        private void reportError(int errorCode) {
            MainListenerCommand<T> command = new MainListenerCommand<T>(
                    ListenerState.ERROR, mListener);
            command.setErrorCode(errorCode);
            command.setTag(mRequest.getTag());
            mHandler.post(command);
        }

        /**
         * A null result, or a ResponseResult whose rows are null or empty, yields EMPTY; any other
         * value, including types that aren't ResponseResult, yields LOADED carrying the result.
         */
        private void processResult(T result, Object tag) {
            if (result != null) {
                if (result instanceof ResponseResult<?, ?>) {
                    ResponseResult<?, ?> response = (ResponseResult<?, ?>) result;
                    List<?> rows = response.getRows();
                    if (rows == null || rows.size() == 0) {
                        mHandler.post(new MainListenerCommand<T>(
                                ListenerState.EMPTY, mListener, tag));
                        return;
                    }
                }
                MainListenerCommand<T> command = new MainListenerCommand<T>(
                        ListenerState.LOADED, mListener, tag);
                command.setResult(result);
                mHandler.post(command);
            } else {
                mHandler.post(new MainListenerCommand<T>(ListenerState.EMPTY,
                        mListener, tag));
            }
        }

        /**
         * Copies in 1024-byte chunks until end of stream; checking isStoped before each read lets
         * a stopped request end early with partial output.
         */
        private void in2out(InputStream ins, OutputStream os) throws Exception {
            byte[] buff = new byte[1024];
            int len = 0;
            while (!mRequest.isStoped()) {
                len = ins.read(buff);
                if (len == -1) {
                    // 读取完毕
                    break;
                }
                os.write(buff, 0, len);
            }
        }

        private T processContent(byte[] buffers, boolean encypt)
                throws Exception {
            try {
                T result = null;
                // The body is always decoded as UTF-8; when isEncypt is set it goes through
                // HttpUtils.decodeResponse before Gson parses it.
                String content = new String(buffers, "UTF-8");
                if (encypt) {
                    content = HttpUtils.decodeResponse(content);
                }
                Gson gson = new Gson();
                // Any exception in this block, including a failure inside getType, is rethrown as
                // ParseDataException, which run maps to PARSEEXCEPTION.
                Type type = getType();
                result = gson.fromJson(content, type);
                return result;
            } catch (Exception e) {
                throw new ParseDataException(e);
            }
        }

        /**
         * Reads T from the listener's own class: its first declared interface must be
         * parameterized, so a listener class whose first interface is declared as X<Foo> yields
         * Foo. With no parameterized interface in first place, the cast or the array index throws.
         */
        private Type getType() {
            ParameterizedType type = (ParameterizedType) mListener.getClass()
                    .getGenericInterfaces()[0];
            Log.i("suwan_tv", "getType " + type.getActualTypeArguments()[0]);
            return type.getActualTypeArguments()[0];
        }
    }
}
