/*
 * Declares the two GET calls that count one play of a channel's first or second link, each
 * answered with a CallbackUser.
 */
package com.alberel.flowup.rests;

import com.alberel.flowup.callbacks.CallbackUser;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    @GET("api/update_link1_count")
    Call<CallbackUser> updateLink1Count(@Query("channel_id") int channelId);

    @GET("api/update_link2_count")
    Call<CallbackUser> updateLink2Count(@Query("channel_id") int channelId);
}
