/*
 * Holds a lazily built singleton Retrofit over OkHttp whose base URL is read from preferences
 * ("RetrofitUtil"/"serverUrl", default RELEASE_URL), and getAPI caches one service proxy per
 * interface. An interceptor adds token and version headers, cancels calls once isLogout is set,
 * and records selected in-flight calls in monitorRequest so cancel() can abort them. reset stores
 * a new server URL and drops the singleton and the service cache, so the next get() rebuilds with
 * that URL. initCache only affects clients built after it is called.
 */
package com.ixtaro.etcommon.domain.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.google.gson.Gson;
import com.ixtaro.etcommon.BaseApplication;
import com.ixtaro.etcommon.domain.database.LoginUser;
import com.ixtaro.etcommon.domain.model.BaseUserModel;
import com.ixtaro.etcommon.domain.model.VersionModel;
import com.ixtaro.lib.loglib.LogUtil;
import com.ixtaro.lib.toolslib.SPUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitUtil {
    private static Gson gson;
    public final static String RELEASE_URL = "https://api.company.example/";
    public final static String TEST_URL = "http://203.0.113.11:9527/";
    public final static String MOCK_URL = "http://203.0.113.10:9527/";
    /**
     * Overwritten from preferences by getCurrentUrl and buildClient, and set directly by reset.
     */
    private static volatile String CurrentUrl = RELEASE_URL;
    private static volatile RetrofitUtil instance;
    /**
     * Set by CommonCallback.goLogin; while it is true the interceptor cancels each call it sees.
     */
    public static final AtomicBoolean isLogout = new AtomicBoolean(false);
    private Retrofit retrofit = null;
    /**
     * Maps each service interface to its Retrofit proxy; read and written only inside the
     * class-locked getAPI.
     */
    private final Map<Class<?>, Object> services = new HashMap<>();
    private static String cachePath;

    /**
     * Guarded by its own monitor; holds calls to five specific endpoints only while they are in
     * flight.
     */
    final Set<Call> monitorRequest = new HashSet<>();

    /**
     * Returns true only if at least one tracked call was canceled. The set is cleared here, and
     * the interceptor's finally also removes each call.
     */
    public boolean cancel() {
        synchronized (monitorRequest) {
            if (monitorRequest.size() > 0) {
                for (Call i : monitorRequest) {
                    i.cancel();
                }
                monitorRequest.clear();
                return true;
            }
            return false;
        }
    }

    private RetrofitUtil() {
        buildClient();
    }

    /**
     * Double-checked locking on a volatile field; after reset sets instance to null, the next call
     * builds a fresh client.
     */
    public static RetrofitUtil get() {
        if (instance == null) {
            synchronized (RetrofitUtil.class) {
                if (instance == null)
                    instance = new RetrofitUtil();
            }
        }
        return instance;
    }

    //获取当前的服务器地址
    public static String getCurrentUrl() {
        if (BaseApplication.getContext() != null) {
            // Re-reads preferences on every call, so it reflects the last reset even before a
            // client is rebuilt.
            CurrentUrl = SPUtil.getData(BaseApplication.getContext(), "RetrofitUtil", "serverUrl", RELEASE_URL);
        }
        return CurrentUrl;
    }

    /**
     * Synchronized on the class, the same lock that reset and get's inner block use. The unchecked
     * cast holds because each entry is created from its own key.
     */
    public static synchronized <T> T getAPI(Class<T> clz) {
        RetrofitUtil r = RetrofitUtil.get();
        if (r.services.get(clz) == null) {
            r.services.put(clz, r.getRetrofit().create(clz));
        }
        return (T) r.services.get(clz);
    }

    public static RequestBody createBody(Object object) {
        if (gson == null) gson = new Gson();
        // Serializes any object to a JSON body of type application/json.
        return RequestBody.create(MediaType.parse("application/json"), gson.toJson(object));
    }

    /**
     * Only when the preference write succeeds are the caches dropped and the instance nulled; this
     * overload also stores an empty server name.
     */
    public static synchronized boolean reset(String url) {
        boolean ret = false;
        if (BaseApplication.getContext() != null) {
            ret = SPUtil.saveData(BaseApplication.getContext(), "RetrofitUtil", "serverUrl", url);
            SPUtil.saveData(BaseApplication.getContext(), "RetrofitUtil", "serverName", "");
        }
        if (ret) {
            if (instance != null) {
                instance.services.clear();
            }
            CurrentUrl = url;
            instance = null;
        }
        return ret;
    }

    /**
     * Same as reset(url), but it also stores the given display name.
     */
    public static synchronized boolean reset(String name, String url) {
        boolean ret = false;
        if (BaseApplication.getContext() != null) {
            ret = SPUtil.saveData(BaseApplication.getContext(), "RetrofitUtil", "serverUrl", url);
            SPUtil.saveData(BaseApplication.getContext(), "RetrofitUtil", "serverName", name);
        }
        if (ret) {
            if (instance != null) {
                instance.services.clear();
            }
            CurrentUrl = url;
            instance = null;
        }
        return ret;
    }

    public Pair<String, String> currentServer() {
        // Either value is null if it has never been saved.
        String url = SPUtil.getData(BaseApplication.getContext(), "RetrofitUtil", "serverUrl", null);
        String name = SPUtil.getData(BaseApplication.getContext(), "RetrofitUtil", "serverName", null);
        return new Pair<>(name, url);
    }

    public static void initCache(String cachePaths) {
        // Stores only the path; buildClient reads it when the next client is built.
        cachePath = cachePaths;
    }

    public Retrofit getRetrofit() {
        // Does nothing once retrofit exists, so this just returns the cached instance.
        buildClient();
        return retrofit;
    }

    private void buildClient() {
        if (retrofit == null) {
            if (BaseApplication.getContext() != null) {
                CurrentUrl = SPUtil.getData(BaseApplication.getContext(), "RetrofitUtil", "serverUrl", RELEASE_URL);
            }
            if (!CurrentUrl.endsWith("/")) {
                CurrentUrl += "/";
            }
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder()
                    .connectTimeout(20, TimeUnit.SECONDS)//连接时间
                    .readTimeout(60, TimeUnit.SECONDS)//读取时长
                    .writeTimeout(30, TimeUnit.SECONDS);
            //设置缓存
            if (!TextUtils.isEmpty(cachePath)) {
                // 10 * 1024 * 1024 = 10 MiB cache limit.
                builder.cache(new Cache(new File(cachePath), 10 * 1024 * 1024));
            }
            //设置拦截器
            builder.addInterceptor(chain -> {
                // The user and token are read per request, so a new login takes effect without
                // rebuilding the client.
                LoginUser user = BaseUserModel.currentUser(BaseApplication.getContext());
                Request.Builder rb = chain.request().newBuilder();
                if (user != null && !TextUtils.isEmpty(user.token)) {
                    rb.addHeader("token", user.token);
                }
                rb.addHeader("version", VersionModel.getVersionName(BaseApplication.getContext()));
                //中断请求
                if (isLogout.get()) {
                    // Marks the call as canceled, so CommonCallback.onFailure finds
                    // call.isCanceled() true and clears its message.
                    chain.call().cancel();
                    Log.i("RetrofitUtil", "已退出，取消网终请求");
                }
                Call call = chain.call();
                // Matched by URL substring; only these five endpoints can be aborted by cancel().
                synchronized (monitorRequest) {
                    String url = call.request().url().url().toString();
                    if (url.contains("rke/app/access-door/listLock")) {
                        monitorRequest.add(call);
                    } else if (url.contains("rke/app/advertising/userADStatus")) {
                        monitorRequest.add(call);
                    } else if (url.contains("rke/app/auth/room/apply/getToAuditCount")) {
                        monitorRequest.add(call);
                    } else if (url.contains("rke/app/manager-user-building/countRoom")) {
                        monitorRequest.add(call);
                    } else if (url.contains("rke/app/manager-user/getSelfInfo")) {
                        monitorRequest.add(call);
                    }
                }
                try {
                    Response response = null;
                    try {
                        response = chain.proceed(rb.build());
                    } catch (Exception ex) {
                        LogUtil.e("okhttp", ex);
                        throw ex;
                    }
                    return response;
                } finally {
                    // Runs whether proceed returned or threw, so the set only ever holds calls
                    // still in flight.
                    synchronized (monitorRequest) {
                        monitorRequest.remove(call);
                    }
                }
            });

            //日志显示级别
            BaseApplication app = BaseApplication.getContext();
            // Bodies are logged only when the application reports debug mode; otherwise nothing is
            // logged.
            HttpLoggingInterceptor.Level level = app != null && app.isDebug() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE;
            //新建log拦截器
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(level);

            builder.addInterceptor(loggingInterceptor);

            OkHttpClient client = builder.build();

            //设置
            retrofit = new Retrofit.Builder()
                    .baseUrl(TextUtils.isEmpty(CurrentUrl) ? "http://www.*.*" : CurrentUrl)
                    .addConverterFactory(GsonConverterFactory.create()) // 添加 Gson 转换器 ， 支持JSON类型
                    .client(client)
                    .build();
        }
    }

    /**
     * 判断网络是否连接
     */
    public static boolean isNetworkAvailable(Context context) {
        // False when there is no ConnectivityManager or no active, connected network.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo connectNet = connectivity.getActiveNetworkInfo();
            return connectNet != null && connectNet.isConnected();
        }
    }

    //基础地址
    public String getBaseUrl() {
        if (retrofit != null) {
            // Host and port are joined with no separator; for example host "a.b" with port 9527
            // gives "a.b9527".
            return retrofit.baseUrl().host() + retrofit.baseUrl().port();
        }
        return "";
    }
}
