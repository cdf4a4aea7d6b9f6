/*
 * Declares the two Retrofit calls on the base URL's query routes: the paged entry list and the
 * version check.
 */
package com.ixtania.pterocarpus.engine;

import com.ixtania.pterocarpus.bean.DataModel;
import com.ixtania.pterocarpus.bean.VersionModel;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface Engine {
    /**
     * Both values go out as strings, built from the fragment's classId and page.
     */
    @GET("?r=site/index")
    public Call<DataModel> loadAllData(@Query("classid") String classid, @Query("pages") String pages);

    /**
     * The newest version of the app, checked by UpdateAppUtils.
     */
    @GET("?r=site/version")
    public Call<VersionModel> checkVersion();
}
