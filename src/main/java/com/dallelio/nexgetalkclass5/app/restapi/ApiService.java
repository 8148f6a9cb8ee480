package com.dallelio.nexgetalkclass5.app.restapi;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit requests to the opcode server and the app server. Each answer is a JSON object that
 * CommunicationManager reads itself.
 */
public interface ApiService {

    @GET("opcode")
    Call<ResponseBody> getOpcodeDetails(@Query("opcode") String opcode);

    @GET("balance")
    Call<ResponseBody> getCallPackageBalance(@Query("subscriberId") String subscriberId,
                                             @Query("password") String password,
                                             @Query("opcode") String opcode);

    @GET("addmoney")
    Call<ResponseBody> addMoneyOptions(@Query("subscriberId") String subscriberId,
                                       @Query("password") String password,
                                       @Query("opcode") String opcode);

    @GET("paymentgateway")
    Call<ResponseBody> getLinkForPaymentGateway(@Query("subscriberId") String subscriberId,
                                                @Query("password") String password,
                                                @Query("opcode") String opcode,
                                                @Query("patternId") String patternId);

    @GET("calleestatus")
    Call<ResponseBody> getCalleeCurrentAppStatus(@Query("opcode") String opcode,
                                                 @Query("subscriberId") String subscriberId,
                                                 @Query("callee") String callee);
}
