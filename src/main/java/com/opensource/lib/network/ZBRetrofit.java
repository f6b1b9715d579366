/*
 * Builds one Retrofit instance on the OkHttp client from ZBOkHttp, with RxJava2 call adapting and
 * JSON conversion, held in a lazily created singleton.
 */
package com.opensource.lib.network;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ZBRetrofit {

    private  Retrofit mRetrofit;
    private static String BASE_URL_DEBUG="https://app.debug.example/admin.php/";
    private static String BASE_URL_RELEASE="https://app.release.example/admin.php/";
    private String BASE_URL=BASE_URL_RELEASE;

    private ZBRetrofit(){
        // init must run before the builder reads ZBOkHttp.httpClient.
        ZBOkHttp.init(true);
        // Retrofit consults converter factories in the order they are added, so
        // NullOnEmptyConverterFactory sees each response body before Gson.
        Retrofit.Builder builder=new Retrofit.Builder()
                .client(ZBOkHttp.httpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())  //支持RxJava平台
                .addConverterFactory(new NullOnEmptyConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL);
        mRetrofit=builder.build();
    }

    /**
     * The holder class is loaded, and the instance built, only on the first getInstance call.
     */
    private static class ZBRetrofitHolder{
        private final static ZBRetrofit INSTANCE =new ZBRetrofit();
    }

    private static ZBRetrofit getInstance(){
        return ZBRetrofitHolder.INSTANCE;
    }

}
