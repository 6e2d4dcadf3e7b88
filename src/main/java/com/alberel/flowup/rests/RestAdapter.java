/*
 * Builds the Retrofit client for ApiInterface, with Gson reading each JSON reply.
 */
package com.alberel.flowup.rests;

import com.alberel.flowup.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * Config.SERVER_URL is read on every call, so a changed URL reaches every later client.
     */
    public static ApiInterface createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Config.SERVER_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(ApiInterface.class);
    }
}
