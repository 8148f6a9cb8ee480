/*
 * Declares the GET requests that Retrofit turns into calls; each method only builds a Call, and
 * nothing is sent until the caller runs execute or enqueue on it, once per Call. Every method but
 * getOpcodeDetails hands back the raw body, so parsing stays with the caller. All but that one and
 * getCalleeCurrentAppStatus send the same subscriberId, password and opcode triple before any
 * extra keys.
 */
package com.dallelio.nexgetalkclass5.app.restapi;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit requests to the opcode server and the app server. Each answer is a JSON object that
 * CommunicationManager reads itself.
 */
public interface ApiService {

    /** Read through the project's Gson converter (l.z.a) that RetrofitInstance installs. */
    @GET("opcode")
    Call<OpcodeResponseRetrofit> getOpcodeDetails(@Query("opcode") String opcode);

    /**
     * Query keys follow parameter order, so ("100", "pw", "7") becomes
     * balance?subscriberId=100&password=pw&opcode=7, with Retrofit URL-encoding each value.
     */
    @GET("balance")
    Call<ResponseBody> getCallPackageBalance(@Query("subscriberId") String subscriberId,
                                             @Query("password") String password,
                                             @Query("opcode") String opcode);

    /**
     * A null argument drops that key from the URL instead of sending the text null.
     */
    @GET("addmoney")
    Call<ResponseBody> addMoneyOptions(@Query("subscriberId") String subscriberId,
                                       @Query("password") String password,
                                       @Query("opcode") String opcode);

    /**
     * Same triple as the balance request, plus patternId appended last as a fourth key.
     */
    @GET("paymentgateway")
    Call<ResponseBody> getLinkForPaymentGateway(@Query("subscriberId") String subscriberId,
                                                @Query("password") String password,
                                                @Query("opcode") String opcode,
                                                @Query("patternId") String patternId);

    // My Account
    @GET("voucherrecharge")
    Call<ResponseBody> voucherRecharge(@Query("subscriberId") String subscriberId,
                                       @Query("password") String password,
                                       @Query("opcode") String opcode,
                                       @Query("voucherNumber") String voucherNumber,
                                       @Query("voucherType") String voucherType);

    /**
     * Whoever reads the raw ResponseBody must close it, or OkHttp does not release the connection.
     */
    @GET("callpackages")
    Call<ResponseBody> getCallPackages(@Query("subscriberId") String subscriberId,
                                       @Query("password") String password,
                                       @Query("opcode") String opcode);

    /**
     * Six keys; packageType and seqNo travel as strings, so the caller formats a numeric sequence
     * number itself, e.g. 3 as "3".
     */
    @GET("activatepackage")
    Call<ResponseBody> activateCallPackage(@Query("subscriberId") String subscriberId,
                                           @Query("password") String password,
                                           @Query("opcode") String opcode,
                                           @Query("packageId") String packageId,
                                           @Query("packageType") String packageType,
                                           @Query("seqNo") String seqNo);

    /**
     * Takes the same three credentials as getCallPackages and no selector.
     */
    @GET("myplans")
    Call<ResponseBody> getMyPlans(@Query("subscriberId") String subscriberId,
                                  @Query("password") String password,
                                  @Query("opcode") String opcode);

    /**
     * Shares the credential triple and, like getMyPlans, returns the unparsed body.
     */
    @GET("transactions")
    Call<ResponseBody> getTransactions(@Query("subscriberId") String subscriberId,
                                       @Query("password") String password,
                                       @Query("opcode") String opcode);

    // Voice mail. downloadVoicemail is called on a service built with
    // RetrofitInstance.getDownloadRetrofit, which reports the download's progress.
    @GET("voicemail/list")
    Call<ResponseBody> getVoicemails(@Query("subscriberId") String subscriberId,
                                     @Query("password") String password,
                                     @Query("opcode") String opcode);

    /**
     * Takes the same four keys as deleteVoicemail, so one id value serves both requests.
     */
    @GET("voicemail/download")
    Call<ResponseBody> downloadVoicemail(@Query("subscriberId") String subscriberId,
                                         @Query("password") String password,
                                         @Query("opcode") String opcode,
                                         @Query("id") String id);

    /**
     * To resend after a failure, clone the Call; executing the same Call twice throws
     * IllegalStateException.
     */
    @GET("voicemail/delete")
    Call<ResponseBody> deleteVoicemail(@Query("subscriberId") String subscriberId,
                                       @Query("password") String password,
                                       @Query("opcode") String opcode,
                                       @Query("id") String id);

    /**
     * Here opcode comes first and no password is sent, so the URL reads
     * calleestatus?opcode=…&subscriberId=…&callee=….
     */
    @GET("calleestatus")
    Call<ResponseBody> getCalleeCurrentAppStatus(@Query("opcode") String opcode,
                                                 @Query("subscriberId") String subscriberId,
                                                 @Query("callee") String callee);
}
