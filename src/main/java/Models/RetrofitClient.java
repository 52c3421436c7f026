package Models;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The one Retrofit client of the wallpaper backend.
 */
public class RetrofitClient {

    /** The backend's address. The system property "wallpaper.backend" points the app at another host. */
    public static String baseUrl() {
        return System.getProperty("wallpaper.backend", "https://app-backend.example/Opti_Wallpapers/V2/Grim_wppr_V2/api/");
    }

    public interface WallpaperService {
        @GET("search.php")
        Call<JsonObject> search(@Query("app") String appId, @Query("query") String query);
    }

    private static RetrofitClient instance;

    private final WallpaperService wallpaperService;

    /** Callbacks run on the main thread, as the screens need, on any Java platform. */
    private RetrofitClient() {
        Handler mainThread = new Handler(Looper.getMainLooper());
        wallpaperService = new Retrofit.Builder()
                .baseUrl(baseUrl())
                .callbackExecutor(mainThread::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(WallpaperService.class);
    }

    public static synchronized RetrofitClient getInstance() {
        if (instance == null) {
            instance = new RetrofitClient();
        }
        return instance;
    }

    public WallpaperService getWallpaperService() {
        return wallpaperService;
    }
}
