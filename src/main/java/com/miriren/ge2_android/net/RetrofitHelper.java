package com.miriren.ge2_android.net;

import com.miriren.ge2_android.constants.URLs;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the one Retrofit instance over URLs.BASE_URL. Clearing retrofitInstance makes the next
 * createApi build it again, e.g. after the server address changed.
 */
public class RetrofitHelper {
    public static Retrofit retrofitInstance;

    public static <T> T createApi(Class<T> clazz) {
        if (retrofitInstance == null) {
            retrofitInstance = new Retrofit.Builder()
                    .baseUrl(URLs.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofitInstance.create(clazz);
    }
}
