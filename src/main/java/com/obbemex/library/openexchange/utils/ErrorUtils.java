package com.obbemex.library.openexchange.utils;

import com.obbemex.library.openexchange.model.ApiError;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ErrorUtils {

    /**
     * Reads the error body of a failed response with the given Retrofit's converter. A body that
     * cannot be read gives an ApiError with no fields set.
     */
    public static ApiError parseError(Response<?> response, Retrofit retrofit) {
        Converter<ResponseBody, ApiError> converter =
                retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);
        ResponseBody errorBody = response.errorBody();
        if (errorBody == null) {
            return new ApiError();
        }
        try {
            ApiError error = converter.convert(errorBody);
            return error == null ? new ApiError() : error;
        } catch (IOException e) {
            return new ApiError();
        }
    }
}
