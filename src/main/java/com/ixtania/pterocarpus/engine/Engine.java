package com.ixtania.pterocarpus.engine;

import com.ixtania.pterocarpus.bean.DataModel;

import retrofit.Call;
import retrofit.http.GET;
import retrofit.http.Query;

public interface Engine {
    /**
     * Both values go out as decimal strings. The fragments start pages at 1 and count upward.
     */
    @GET("?r=site/index")
    public Call<DataModel> loadAllData(@Query("classid") String classid, @Query("pages") String pages);
}
