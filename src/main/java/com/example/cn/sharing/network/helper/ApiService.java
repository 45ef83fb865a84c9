package com.example.cn.sharing.network.helper;

import com.google.gson.JsonObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/** Every endpoint is a form POST answering the {"code","msg","data"} envelope. **/
public interface ApiService {
    @FormUrlEncoded
    @POST
    Observable<JsonObject> post(@Url String path, @FieldMap Map<String, String> fields);
}
