package com.obbemex.library.openexchange;

import com.obbemex.library.openexchange.service.OpenExchangeService;
import com.obbemex.library.openexchange.utils.OkHttpClientUtil;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the Retrofit instance and service shared by the rates manager.
 */
public class BaseOpenExchangeRatesManager {

    protected OpenExchangeService mService;
    protected Retrofit retrofit;

    public BaseOpenExchangeRatesManager(String key) {
        super();

        // The client appends app_id=key to every request. The base URL ends in "/" because
        // Retrofit rejects base URLs without it. The system property openexchange.api.url points
        // it elsewhere.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("openexchange.api.url", "https://openexchangerates.org/api/"))
                .client(OkHttpClientUtil.clientWithAutoQueryParams("app_id", key))
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        mService = retrofit.create(OpenExchangeService.class);
    }

}
