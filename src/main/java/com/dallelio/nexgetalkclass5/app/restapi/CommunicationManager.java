/*
 * Sends each request the app needs to the opcode server, the OTP server or the app server, then
 * turns the JSON answer into a call on one listener. A caller builds an instance with the
 * constructor that matches the request, which stores that request's parameters and listener, and
 * then calls the matching request method. Requests to the app server read the subscriber's id,
 * password and opcode from the app preferences. They use the shared Retrofit service from
 * ApplicationServerCommunicator, which is rebuilt from the preferences if it is missing. Each
 * answer is sorted into success, server failure, unreadable answer or no answer, and each case
 * calls its own listener method.
 */
package com.dallelio.nexgetalkclass5.app.restapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dallelio.nexgeplatinum.R;
import com.dallelio.nexgetalkclass5.app.network.VolleyManager;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ActivatePackageListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.AddMoneyListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.ApplicationServerListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallDetailRecordsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallForwardResponseListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackageBalanceListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.CallPackagesListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.MyPlansListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.TransactionsListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoucherRechargeListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCredentialsRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.GetCurrentCalleeAppStatusListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.OpcodeRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.PaymentGatewayListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.SendOTPRequestListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacelistener.VoicemailListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyCurrencyDetailsResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.BalanceSuccessResponseObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CFRecords;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CallPackagesResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.MyPlanRecord;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransactionRecord;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.CdrSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DefaultFailureResponseClass;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.GetCredentialsSuccessResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.OpcodeResponseRetrofit;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.RechargePinSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransferfundSuccessObject;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.DownloadVoicemailListener;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.VoicemailRecord;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.CallForwardRequestType;
import com.dallelio.nexgetalkclass5.app.vasservices.callforward.ForwardedTo;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.MalformedJsonException;

import network.request.error.ErrorDetail;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import utility.AndroidLogger;

/**
 * Sends the app's requests to the opcode server and the app server and hands each answer to the
 * listener given to the constructor, on the main thread. Requests whose listeners take a
 * VolleyError go through VolleyManager, the others through Retrofit. The String given to a
 * request is its transaction id; Volley errors hand it back.
 * Every answer is a JSON object with "status" ("success" or anything else for a failure),
 * "statusCode" and, on failure, "message".
 */
public class CommunicationManager {
    /**
     * Tag for every AndroidLogger line written here.
     */
    private static final String TAG = CommunicationManager.class.getSimpleName();
    /**
     * One Gson per instance; it maps whole answers, and the "records" arrays in them, onto the
     * model classes.
     */
    private final Gson gson = new Gson();
    /**
     * Used for string resources, the app preferences and the VolleyManager instance; every
     * constructor sets it.
     */
    private Context context;
    /**
     * Request parameters. Each one is set only by the constructors whose request sends it; all
     * others stay null.
     */
    private String phoneNumber;
    private String opcode;
    private String otpApiUrl;
    private String otp;
    private String mailId;
    private String affiliateCode;
    private String toAccount;
    private String amount;
    private String pin;
    private String opcodeNumber;
    private String service;
    private String action;
    private ForwardedTo forwardedTo;
    private String patternId;
    /**
     * Listeners. Each constructor sets one of them, so on any instance only the request methods
     * that report to that listener are usable.
     */
    private SendOTPRequestListener sendOTPRequestListener;
    private GetCredentialsRequestListener getCredentialsRequestListener;
    private CallPackageBalanceListener callPackageBalanceListener;
    private CallForwardResponseListener callForwardResponseListener;
    private ApplicationServerListener applicationServerListener;
    private CallDetailRecordsListener callDetailRecordsListener;
    private OpcodeRequestListener opcodeRequestListener;
    private GetCurrentCalleeAppStatusListener getCurrentCalleeAppStatusListener;
    private AddMoneyListener addMoneyListener;
    private PaymentGatewayListener paymentGatewayListener;

    /**
     * Send OTP; the context is the SendOTPRequestListener.
     */
    public CommunicationManager(Context context, String phoneNumber, String opcode, String otpApiUrl) {
        // The cast throws ClassCastException at construction if the context does not implement
        // SendOTPRequestListener.
        this(context, phoneNumber, (SendOTPRequestListener) context, opcode, otpApiUrl);
    }

    /**
     * Resend OTP.
     */
    public CommunicationManager(Context context, String phoneNumber, SendOTPRequestListener listener, String opcode, String otpApiUrl) {
        // These are the values sendOtp puts into the URL later; the request is not sent until
        // getOtpMethod or getResendOtp is called.
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.sendOTPRequestListener = listener;
        this.opcode = opcode;
        this.otpApiUrl = otpApiUrl;
    }

    /**
     * Get credentials for the OTP the user entered. mailId and affiliateCode may be null.
     */
    public CommunicationManager(Context context, String phoneNumber, GetCredentialsRequestListener listener, String opcode,
                                String otpApiUrl, String otp, String mailId, String affiliateCode) {
        // A null mailId or affiliateCode leaves that parameter out of the getcredentials URL.
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.getCredentialsRequestListener = listener;
        this.opcode = opcode;
        this.otpApiUrl = otpApiUrl;
        this.otp = otp;
        this.mailId = mailId;
        this.affiliateCode = affiliateCode;
    }

    /**
     * For getCallPackageBalance, whose credentials come from the preferences rather than from
     * arguments.
     */
    public CommunicationManager(Context context, CallPackageBalanceListener listener) {
        this.context = context;
        this.callPackageBalanceListener = listener;
    }

    /**
     * View the call forward settings.
     */
    public CommunicationManager(Context context, CallForwardResponseListener listener) {
        // For viewCallForward; service, action and forwardedTo stay null because the view request
        // sends only the credentials.
        this.context = context;
        this.callForwardResponseListener = listener;
    }

    /**
     * Enable a call forward service.
     */
    public CommunicationManager(Context context, CallForwardResponseListener listener, ForwardedTo forwardedTo,
                                String phoneNumber, String service, String action) {
        // Builds on the disable constructor and adds the forwarding target. updateCallForward
        // sends forwardedTo and phoneNumber only when forwardedTo is non-null, so this constructor
        // is the only one that sends them.
        this(context, listener, service, action);
        this.forwardedTo = forwardedTo;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Disable a call forward service.
     */
    public CommunicationManager(Context context, CallForwardResponseListener listener, String service, String action) {
        // forwardedTo stays null here, so the update URL carries only service and action.
        this.context = context;
        this.callForwardResponseListener = listener;
        this.service = service;
        this.action = action;
    }

    /**
     * For sendTransferAmountAndToTransfer; amount is sent as the text it is given, unchecked.
     */
    public CommunicationManager(Context context, String toAccount, String amount, ApplicationServerListener listener) {
        this.context = context;
        this.toAccount = toAccount;
        this.amount = amount;
        this.applicationServerListener = listener;
    }

    /**
     * For validateRechargePinNumber, which shares the ApplicationServerListener with the transfer
     * request.
     */
    public CommunicationManager(Context context, String pin, ApplicationServerListener listener) {
        this.context = context;
        this.pin = pin;
        this.applicationServerListener = listener;
    }

    /**
     * For getCdrDetails, which takes no transaction id of its own.
     */
    public CommunicationManager(Context context, CallDetailRecordsListener listener) {
        this.context = context;
        this.callDetailRecordsListener = listener;
    }

    /**
     * Send the SIP registration status; see sendStatusToAppServer.
     */
    public CommunicationManager(String otpApiUrl, String opcode, String username, Context context) {
        this.context = context;
    }

    /**
     * For getOpcodeDetails; opcodeNumber is the code that is looked up on the opcode server.
     */
    public CommunicationManager(Context context, String opcodeNumber, OpcodeRequestListener listener) {
        this.context = context;
        this.opcodeNumber = opcodeNumber;
        this.opcodeRequestListener = listener;
    }

    /**
     * For getCalleeCurrentAppStatus; the request goes to otpApiUrl, not to the app server.
     */
    public CommunicationManager(Context context, String otpApiUrl, String opcode, GetCurrentCalleeAppStatusListener listener) {
        this.context = context;
        this.otpApiUrl = otpApiUrl;
        this.opcode = opcode;
        this.getCurrentCalleeAppStatusListener = listener;
    }

    /**
     * For addMoneyOptions.
     */
    public CommunicationManager(Context context, AddMoneyListener listener) {
        this.context = context;
        this.addMoneyListener = listener;
    }

    /**
     * Activate a call package; see activateCallPackage.
     */
    public CommunicationManager(Context context, ActivatePackageListener listener, String packageId, String packageType, String seqNo) {
        // These fields are declared further down with the other My Account fields; Java lets a
        // constructor use fields declared after it.
        this.context = context;
        this.activatePackageListener = listener;
        this.packageId = packageId;
        this.packageType = packageType;
        this.seqNo = seqNo;
    }

    /**
     * For getLinkForPaymentGateway; patternId is sent and is also the fallback when the answer has
     * none.
     */
    public CommunicationManager(Context context, PaymentGatewayListener listener, String patternId) {
        this.context = context;
        this.paymentGatewayListener = listener;
        this.patternId = patternId;
    }

    /**
     * Lets an instance built for another request also report transfer and recharge answers, which
     * go to this listener.
     */
    public void setApplicationServerListener(ApplicationServerListener applicationServerListener) {
        this.applicationServerListener = applicationServerListener;
    }

    /**
     * GET {opcode server}opcode?opcode=..., answered with the opcode's settings.
     */
    public void getOpcodeDetails(final String transactionId) {
        // The opcode server URL comes from the resources. createApiService builds a separate
        // service for it each time, so the shared app server service is not touched.
        String opcodeServerUrl = context.getResources().getString(R.string.opcode_server_url);
        AndroidLogger.log(5, TAG, "opcode request " + opcodeNumber + " to " + opcodeServerUrl);
        ApplicationServerCommunicator.createApiService(opcodeServerUrl).getOpcodeDetails(opcodeNumber).enqueue(new Callback<OpcodeResponseRetrofit>() {
            @Override
            public void onResponse(Call<OpcodeResponseRetrofit> call, Response<OpcodeResponseRetrofit> response) {
                // body() is null for a non-2xx answer or an empty one. Both cases go to the
                // network error path with the HTTP code, for example "HTTP 503".
                OpcodeResponseRetrofit answer = response.body();
                if (answer == null) {
                    opcodeRequestListener.onOpcodeRequestNetworkError(transactionId, new ErrorDetail("HTTP " + response.code()));
                } else if ("success".equalsIgnoreCase(answer.getStatus())) {
                    // A status of "success" in any letter case counts as success.
                    opcodeRequestListener.OnOpcodeRequestSuccessResponse(answer);
                } else {
                    // a failure answer holds the status code and the message
                    opcodeRequestListener.OnOpcodeRequestFailureResponse(gson.fromJson(gson.toJsonTree(answer), DefaultFailureResponseClass.class));
                }
            }

            @Override
            public void onFailure(Call<OpcodeResponseRetrofit> call, Throwable t) {
                // Gson errors while reading the body arrive here instead of in onResponse. They
                // are reported as a JSONException, the type the listener takes; every other
                // failure counts as a network error.
                if (t instanceof JsonParseException || t instanceof MalformedJsonException) {
                    opcodeRequestListener.OnOpcodeRequestJsonException(new JSONException(t.getMessage()));
                } else {
                    opcodeRequestListener.onOpcodeRequestNetworkError(transactionId, new ErrorDetail(t.getMessage()));
                }
            }
        });
    }

    /**
     * getOtpMethod and getResendOtp send the same request; only the constructor that was used
     * differs.
     */
    public void getOtpMethod(String transactionId) {
        sendOtp(transactionId);
    }

    public void getResendOtp(String transactionId) {
        sendOtp(transactionId);
    }

    /**
     * GET {otpApiUrl}sendotp?phoneNumber=...&opcode=..., answered with "otp" when it is sent.
     */
    private void sendOtp(final String transactionId) {
        // appendQueryParameter encodes each value, so a phone number such as "+49 170" is sent as
        // "%2B49%20170". The path is joined to otpApiUrl as plain text, so otpApiUrl has to end
        // with a slash.
        String url = Uri.parse(otpApiUrl + "sendotp").buildUpon()
                .appendQueryParameter("phoneNumber", phoneNumber)
                .appendQueryParameter("opcode", opcode)
                .build().toString();
        // Volley calls back with a parsed JSONObject, so an answer that is not a JSON object never
        // reaches this lambda. A missing "status" makes isSuccess throw, and that goes to the JSON
        // exception callback.
        VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url, answer -> {
            try {
                if (isSuccess(answer)) {
                    // optString gives "" for a missing key, so a success answer without "otp"
                    // still reaches the listener, with an empty OTP. phoneNumber is the number
                    // that was sent, not a value from the answer.
                    sendOTPRequestListener.sendOTPSuccessResponse(answer.optString("statusCode"), answer.optString("message"),
                            phoneNumber, answer.optString("otp"));
                } else {
                    sendOTPRequestListener.sendOTPFailureResponse(answer.optString("statusCode"), answer.optString("message"));
                }
            } catch (JSONException e) {
                sendOTPRequestListener.sendOTPJsonExceptionResponse(e);
            }
        }, error -> sendOTPRequestListener.sendOTPRequestNetworkError(transactionId, error), transactionId);
    }

    /**
     * GET {otpApiUrl}getcredentials?phoneNumber=...&opcode=...&otp=...[&mailId=...][&affiliateCode=...],
     * answered with "subscriberId" and "password".
     */
    public void getCredentialMethod(final String transactionId) {
        // phoneNumber, opcode and otp are always appended. The two optional values follow only
        // when they are non-null.
        Uri.Builder builder = Uri.parse(otpApiUrl + "getcredentials").buildUpon()
                .appendQueryParameter("phoneNumber", phoneNumber)
                .appendQueryParameter("opcode", opcode)
                .appendQueryParameter("otp", otp);
        if (mailId != null) {
            builder.appendQueryParameter("mailId", mailId);
        }
        if (affiliateCode != null) {
            builder.appendQueryParameter("affiliateCode", affiliateCode);
        }
        // The built URL also serves as the key VolleyManager gets together with the transaction
        // id; the error lambda returns that id to the listener.
        VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, builder.build().toString(), answer -> {
            try {
                if (isSuccess(answer)) {
                    // Gson reads the whole answer; keys that the model class has no field for are
                    // ignored.
                    getCredentialsRequestListener.getCredentialsSuccessResponse(gson.fromJson(answer.toString(), GetCredentialsSuccessResponse.class));
                } else {
                    getCredentialsRequestListener.getCredentialsFailureResponse(gson.fromJson(answer.toString(), DefaultFailureResponseClass.class));
                }
            } catch (JSONException e) {
                getCredentialsRequestListener.getCredentialsJsonExceptionResponse(e);
            }
        }, error -> getCredentialsRequestListener.getCredentialsNetworkError(transactionId, error), transactionId);
    }

    /**
     * GET balance?subscriberId=...&password=...&opcode=..., answered with "balanceStringForDialer".
     */
    public void getCallPackageBalance(final String transactionId) {
        // getApiService makes sure the shared service exists. The preferences give "" for any
        // credential that was never stored, and the request is still sent.
        getApiService().getCallPackageBalance(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode)).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // The body text is parsed again by Gson for the typed object; answer is the
                    // same text as a JSONObject and is used only for the status check.
                    callPackageBalanceListener.getBalanceSuccessResponse(gson.fromJson(body, BalanceSuccessResponseObject.class));
                } else {
                    // "Balance" marks which request failed; every failure path here passes the
                    // same tag, and only the message differs.
                    callPackageBalanceListener.getBalanceFailureResponse(answer.optString("message"), "Balance");
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                // An answer that is not a JSON object, or lacks "status", is shown with the
                // generic network error text.
                callPackageBalanceListener.getBalanceFailureResponse(context.getResources().getString(R.string.network_error), "Balance");
            }

            @Override
            void onNetworkError(Throwable t) {
                // The cause is only logged; the listener gets a fixed text.
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                callPackageBalanceListener.getBalanceFailureResponse(context.getResources().getString(R.string.no_response_from_server), "Balance");
            }
        });
    }

    /**
     * GET callforward/view?subscriberId=...&password=...&opcode=..., answered with "records", a list
     * of CFRecords.
     */
    public void viewCallForward(String transactionId) {
        // getAppServerUrl puts the credentials first; the view request adds nothing else.
        String url = getAppServerUrl("callforward/view").build().toString();
        VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url, answer -> {
            try {
                if (isSuccess(answer)) {
                    // getJSONArray throws when "records" is missing or is not an array, so that
                    // case is reported as a JSON exception. The TypeToken keeps the CFRecords
                    // element type, which a plain List.class would lose.
                    List<CFRecords> records = gson.fromJson(answer.getJSONArray("records").toString(),
                            new TypeToken<List<CFRecords>>() {
                            }.getType());
                    callForwardResponseListener.viewCallForwardSuccessResponse(records);
                } else {
                    // optInt gives 0 when "statusCode" is missing or not a number.
                    callForwardResponseListener.callForwardFailureResponse(answer.optString("status"), answer.optInt("statusCode"),
                            answer.optString("message"), CallForwardRequestType.view);
                }
            } catch (JSONException e) {
                callForwardResponseListener.callForwardJsonException(e, CallForwardRequestType.view);
            }
        }, error -> callForwardResponseListener.callForwardRequestNetworkError(error, CallForwardRequestType.view), transactionId);
    }

    /**
     * Enable and disable send the same request; only the type passed on, and so the success
     * callback, differs.
     */
    public void enableCallForward(String transactionId) {
        updateCallForward(transactionId, CallForwardRequestType.enable);
    }

    public void disableCallForward(String transactionId) {
        updateCallForward(transactionId, CallForwardRequestType.disable);
    }

    /**
     * GET callforward/update?subscriberId=...&password=...&opcode=...&service=CFU|CFB|CFNR
     * &action=enable|disable[&forwardedTo=otherNumber|voiceMail&phoneNumber=...], answered with
     * "message" and "statusCode".
     */
    private void updateCallForward(String transactionId, final CallForwardRequestType type) {
        // service and action are appended even when null, so they come from the enable or disable
        // constructors.
        Uri.Builder builder = getAppServerUrl("callforward/update")
                .appendQueryParameter("service", service)
                .appendQueryParameter("action", action);
        if (forwardedTo != null) {
            // name() sends the enum constant's exact name, for example otherNumber or voiceMail.
            builder.appendQueryParameter("forwardedTo", forwardedTo.name())
                    .appendQueryParameter("phoneNumber", phoneNumber);
        }
        VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, builder.build().toString(), answer -> {
            try {
                // Failure is checked first, so the enable and disable paths share one failure
                // callback. Each reports the request type with it.
                if (!isSuccess(answer)) {
                    callForwardResponseListener.callForwardFailureResponse(answer.optString("status"), answer.optInt("statusCode"),
                            answer.optString("message"), type);
                } else if (type == CallForwardRequestType.enable) {
                    // Unlike the failure path, getInt throws when "statusCode" is missing, which
                    // turns a success without a code into a JSON exception.
                    callForwardResponseListener.enableCallForwardSuccessResponse(answer.optString("message"), answer.getInt("statusCode"));
                } else {
                    callForwardResponseListener.disableCallForwardSuccessResponse(answer.optString("message"), answer.getInt("statusCode"));
                }
            } catch (JSONException e) {
                callForwardResponseListener.callForwardJsonException(e, type);
            }
        }, error -> callForwardResponseListener.callForwardRequestNetworkError(error, type), transactionId);
    }

    /**
     * GET transferfund?subscriberId=...&password=...&opcode=...&toAccount=...&amount=..., answered
     * with "message".
     */
    public void sendTransferAmountAndToTransfer(final String transactionId) {
        // toAccount and amount follow the credentials in the query.
        String url = getAppServerUrl("transferfund")
                .appendQueryParameter("toAccount", toAccount)
                .appendQueryParameter("amount", amount)
                .build().toString();
        VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url, answer -> {
            try {
                if (isSuccess(answer)) {
                    // The failure, JSON and network error callbacks all go to the
                    // ApplicationServerListener; a null listener here throws when the answer
                    // arrives.
                    applicationServerListener.getTranserFundSuccessResponse(gson.fromJson(answer.toString(), TransferfundSuccessObject.class));
                } else {
                    applicationServerListener.getTranserFundFailureResponse(gson.fromJson(answer.toString(), DefaultFailureResponseClass.class));
                }
            } catch (JSONException e) {
                applicationServerListener.getTranserFundJsonException(e);
            }
        }, error -> applicationServerListener.errorListener(transactionId, error), transactionId);
    }

    /**
     * GET rechargepin?subscriberId=...&password=...&opcode=...&pin=..., answered with "message" and
     * "newBalance".
     */
    public void validateRechargePinNumber(final String transactionId) {
        // pin is encoded like every other value, so spaces or symbols in it are sent escaped.
        String url = getAppServerUrl("rechargepin")
                .appendQueryParameter("pin", pin)
                .build().toString();
        VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url, answer -> {
            try {
                if (isSuccess(answer)) {
                    // newBalance and message come from Gson's reading of the whole answer.
                    applicationServerListener.getRechargePinSuccessResponse(gson.fromJson(answer.toString(), RechargePinSuccessObject.class));
                } else {
                    applicationServerListener.getRechargePinFailureResponse(gson.fromJson(answer.toString(), DefaultFailureResponseClass.class));
                }
            } catch (JSONException e) {
                applicationServerListener.getRechargePinJsonException(e);
            }
        }, error -> applicationServerListener.errorListener(transactionId, error), transactionId);
    }

    /**
     * GET cdr?subscriberId=...&password=...&opcode=..., answered with "records"; an empty list means
     * no records.
     */
    public void getCdrDetails() {
        // The method takes no transaction id, so this fixed one goes to VolleyManager and back to
        // the error listener.
        final String transactionId = "CdrApi";
        String url = getAppServerUrl("cdr").build().toString();
        VolleyManager.getInstance(context).createJsonObjectRequestAndAddRequest(context, url, answer -> {
            try {
                if (!isSuccess(answer)) {
                    // The early return keeps the records check below for success answers only.
                    callDetailRecordsListener.getCDRFailureResponse(gson.fromJson(answer.toString(), DefaultFailureResponseClass.class));
                    return;
                }
                // A success answer whose "records" is missing gives a null list, which the next
                // check treats the same as an empty one.
                CdrSuccessResponse cdrSuccessResponse = gson.fromJson(answer.toString(), CdrSuccessResponse.class);
                if (cdrSuccessResponse.getRecords() == null || cdrSuccessResponse.getRecords().isEmpty()) {
                    // The no-records case passes the answer as a DefaultFailureResponseClass, so
                    // the listener still gets its status code and message.
                    callDetailRecordsListener.getNoRecords(gson.fromJson(answer.toString(), DefaultFailureResponseClass.class));
                } else {
                    callDetailRecordsListener.getCDRSuccess(cdrSuccessResponse);
                }
            } catch (JSONException e) {
                callDetailRecordsListener.getCdrJsonException(e);
            }
        }, error -> callDetailRecordsListener.errorListener(transactionId, error), transactionId);
    }

    /**
     * GET addmoney?subscriberId=...&password=...&opcode=..., answered with "records" (options with
     * "patternId") and "currencyDetails"; no records means nothing to offer.
     */
    public void addMoneyOptions(final String transactionId) {
        // The Retrofit path is used here, so the answer arrives through AnswerCallback on the main
        // thread.
        getApiService().addMoneyOptions(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode)).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (!isSuccess(answer)) {
                    // A server failure reuses the network failure callback with the server's
                    // message and statusCode. The local failure paths below pass 0, which optInt
                    // also returns when "statusCode" is missing.
                    addMoneyListener.addMoneyNetworkFailureResponse(answer.optString("message"), answer.optInt("statusCode"));
                    return;
                }
                // optJSONArray gives null for a missing key or a value that is not an array, so
                // both count as no offer.
                JSONArray records = answer.optJSONArray("records");
                if (records == null || records.length() == 0) {
                    // The flag true tells the listener that the answer was a success with nothing
                    // to offer.
                    addMoneyListener.addMoneyFailureResponse(true);
                } else {
                    List<AddMoneyRecordResponse> addMoneyRecordResponses = gson.fromJson(records.toString(),
                            new TypeToken<List<AddMoneyRecordResponse>>() {
                            }.getType());
                    addMoneyListener.addMoneySuccessfullResponse(addMoneyRecordResponses,
                            gson.fromJson(String.valueOf(answer.optJSONObject("currencyDetails")), AddMoneyCurrencyDetailsResponse.class));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                addMoneyListener.addMoneyNetworkFailureResponse(context.getResources().getString(R.string.network_error), 0);
            }

            @Override
            void onNetworkError(Throwable t) {
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                addMoneyListener.addMoneyNetworkFailureResponse(context.getResources().getString(R.string.no_response_from_server), 0);
            }
        });
    }

    // My Account: voucher recharge, call packages and their activation, the
    // subscriber's active plans and transactions.
    private String voucherNumber;
    /**
     * Request parameters and listeners for the My Account requests; like the fields above, each is
     * set only by the constructor for its request.
     */
    private String voucherType;
    private String packageId;
    private String packageType;
    private String seqNo;
    private VoucherRechargeListener voucherRechargeListener;
    private ActivatePackageListener activatePackageListener;
    private CallPackagesListener callPackagesListener;
    private MyPlansListener myPlansListener;
    private TransactionsListener transactionsListener;

    /**
     * For voucherRecharge; both voucher values are sent as given.
     */
    public CommunicationManager(Context context, String voucherNumber, String voucherType, VoucherRechargeListener listener) {
        this.context = context;
        this.voucherNumber = voucherNumber;
        this.voucherType = voucherType;
        this.voucherRechargeListener = listener;
    }

    /**
     * For getCallPackages.
     */
    public CommunicationManager(Context context, CallPackagesListener listener) {
        this.context = context;
        this.callPackagesListener = listener;
    }

    /**
     * For getMyPlans.
     */
    public CommunicationManager(Context context, MyPlansListener listener) {
        this.context = context;
        this.myPlansListener = listener;
    }

    /**
     * For getTransactions.
     */
    public CommunicationManager(Context context, TransactionsListener listener) {
        this.context = context;
        this.transactionsListener = listener;
    }

    /**
     * GET voucherrecharge?subscriberId=...&password=...&opcode=...&voucherNumber=...&voucherType=...,
     * answered with "message".
     */
    public void voucherRecharge(final String transactionId) {
        // The voucher values come after the credentials, in the order the ApiService method takes
        // them.
        getApiService().voucherRecharge(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode), voucherNumber, voucherType).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // statusCode is passed on as text; optString gives "" when it is missing.
                    voucherRechargeListener.onRechargeSuccessResponse(answer.optString("statusCode"), answer.optString("message"));
                } else {
                    voucherRechargeListener.onRechargeFailureResponse(answer.optString("statusCode"), answer.optString("message"));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                // The listener cannot tell an unreadable answer from no answer; both end here with
                // no message.
                voucherRechargeListener.onRechargeNetworkFailure();
            }

            @Override
            void onNetworkError(Throwable t) {
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                voucherRechargeListener.onRechargeNetworkFailure();
            }
        });
    }

    /**
     * GET callpackages?subscriberId=...&password=...&opcode=..., answered with "records" (the
     * packages), "chargeDetails" and "tariffPlanDetails".
     */
    public void getCallPackages(final String transactionId) {
        // The whole body is passed on as one CallPackagesResponse, so the charge and tariff
        // details travel with the packages.
        getApiService().getCallPackages(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode)).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // Gson reads the raw body text, not the JSONObject, so nested objects map
                    // straight onto the model.
                    callPackagesListener.getCallPackagesSuccessResponse(gson.fromJson(body, CallPackagesResponse.class));
                } else {
                    callPackagesListener.getCallPackagesFailureResponse(answer.optString("message"));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                callPackagesListener.getCallPackagesFailureResponse(context.getResources().getString(R.string.network_error));
            }

            @Override
            void onNetworkError(Throwable t) {
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                callPackagesListener.getCallPackagesFailureResponse(context.getResources().getString(R.string.no_response_from_server));
            }
        });
    }

    /**
     * GET activatepackage?subscriberId=...&password=...&opcode=...&packageId=...&packageType=...&seqNo=...,
     * answered with "message"; the server takes the package's rent from the balance.
     */
    public void activateCallPackage(final String transactionId) {
        // packageId, packageType and seqNo come from the activation constructor and are sent as
        // given.
        getApiService().activateCallPackage(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode), packageId, packageType, seqNo).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // Only the message is passed on; the new balance is not read from the answer.
                    activatePackageListener.activatePackageSuccessResponse(answer.optString("message"));
                } else {
                    activatePackageListener.activatePackageFailureResponse(answer.optString("message"));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                activatePackageListener.activatePackageFailureResponse(context.getResources().getString(R.string.network_error));
            }

            @Override
            void onNetworkError(Throwable t) {
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                activatePackageListener.activatePackageFailureResponse(context.getResources().getString(R.string.no_response_from_server));
            }
        });
    }

    /**
     * GET myplans?subscriberId=...&password=...&opcode=..., answered with "records", a list of
     * MyPlanRecord.
     */
    public void getMyPlans(final String transactionId) {
        // The records come from the "records" array; a success answer without it throws and goes
        // to onJsonException.
        getApiService().getMyPlans(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode)).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // The TypeToken keeps the element type MyPlanRecord, so Gson builds typed
                    // records rather than maps.
                    myPlansListener.getMyPlansSuccessResponse(gson.fromJson(answer.getJSONArray("records").toString(),
                            new TypeToken<List<MyPlanRecord>>() {
                            }.getType()));
                } else {
                    myPlansListener.getMyPlansFailureResponse(answer.optString("message"));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                myPlansListener.getMyPlansFailureResponse(context.getResources().getString(R.string.network_error));
            }

            @Override
            void onNetworkError(Throwable t) {
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                myPlansListener.getMyPlansFailureResponse(context.getResources().getString(R.string.no_response_from_server));
            }
        });
    }

    /**
     * GET transactions?subscriberId=...&password=...&opcode=..., answered with "records", a list
     * of TransactionRecord.
     */
    public void getTransactions(final String transactionId) {
        // Like getMyPlans, except for the path and the record type.
        getApiService().getTransactions(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode)).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // A success answer with an empty "records" array gives an empty list, not a
                    // failure.
                    transactionsListener.getTransactionsSuccessResponse(gson.fromJson(answer.getJSONArray("records").toString(),
                            new TypeToken<List<TransactionRecord>>() {
                            }.getType()));
                } else {
                    transactionsListener.getTransactionsFailureResponse(answer.optString("message"));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                transactionsListener.getTransactionsFailureResponse(context.getResources().getString(R.string.network_error));
            }

            @Override
            void onNetworkError(Throwable t) {
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                transactionsListener.getTransactionsFailureResponse(context.getResources().getString(R.string.no_response_from_server));
            }
        });
    }

    /**
     * GET paymentgateway?subscriberId=...&password=...&opcode=...&patternId=..., answered with "url",
     * "patternId" and "currency".
     */
    public void getLinkForPaymentGateway(final String transactionId) {
        // patternId is the option chosen from the addMoneyOptions records.
        getApiService().getLinkForPaymentGateway(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode), patternId).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // getString throws when "url" or "currency" is missing, so such a success goes
                    // to onJsonException. A missing "patternId" falls back to the requested one.
                    paymentGatewayListener.getPaymentGatewayUrlSuccessResponse(answer.getString("url"),
                            answer.optString("patternId", patternId), answer.getString("currency"));
                } else {
                    // optInt gives 0 when "statusCode" is missing, the same code the local failure
                    // paths below pass.
                    paymentGatewayListener.getPaymentGatewayUrlFailureResponse(answer.optInt("statusCode"), answer.optString("message"));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                // 0 marks a failure found by the app, not one reported by the server.
                paymentGatewayListener.getPaymentGatewayUrlNetworkFailureException(0, context.getResources().getString(R.string.network_error));
            }

            @Override
            void onNetworkError(Throwable t) {
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                paymentGatewayListener.getPaymentGatewayUrlNetworkFailureException(0, context.getResources().getString(R.string.no_response_from_server));
            }
        });
    }

    /**
     * GET {otpApiUrl}calleestatus?opcode=...&subscriberId=...&callee=..., answered with
     * "userOnlineStatus" and "gbPlayEnable".
     */
    public void getCalleeCurrentAppStatus(String subscriberId, String callee) {
        // A new service is built for otpApiUrl on each call, so the shared app server service
        // stays unchanged. There is no transaction id, so failures are not logged.
        ApplicationServerCommunicator.createApiService(otpApiUrl).getCalleeCurrentAppStatus(opcode, subscriberId, callee).enqueue(new AnswerCallback() {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // userOnlineStatus and gbPlayEnable are passed on as text; a missing key gives
                    // "".
                    getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusSuccessResponse(answer.optString("statusCode"),
                            answer.optString("userOnlineStatus"), answer.optString("gbPlayEnable"));
                } else {
                    getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusFailureResponse(answer.optString("statusCode"), answer.optString("message"));
                }
            }

            @Override
            void onJsonException(JSONException exception) {
                // Unreadable answers and missing answers both end in the same callback, which
                // takes no arguments.
                getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusErrorListener();
            }

            @Override
            void onNetworkError(Throwable t) {
                getCurrentCalleeAppStatusListener.getCurrentCalleeAppStatusErrorListener();
            }
        });
    }

    /**
     * Its only caller, SIPRegistrationModel.sendCurrentStatusUpdateToServer, is never called, and
     * the app server has no status request, so nothing is sent.
     */
    public void sendStatusToAppServer(String status) {
        AndroidLogger.log(5, TAG, "registration status " + status + " is not sent");
    }

    // Voice mail: the subscriber's voice mails, the download of one with its progress,
    // and deleting one.
    private VoicemailListener voicemailListener;

    /**
     * For getVoicemails, downloadVoicemail and deleteVoicemail, which all report to this listener.
     */
    public CommunicationManager(Context context, VoicemailListener listener) {
        this.context = context;
        this.voicemailListener = listener;
    }

    /**
     * GET voicemail/list?subscriberId=...&password=...&opcode=..., answered with "records", a list
     * of VoicemailRecord.
     */
    public void getVoicemails(final String transactionId) {
        // VoicemailAnswerCallback supplies the failure handling; only onAnswer is written out
        // here.
        getApiService().getVoicemails(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode)).enqueue(new VoicemailAnswerCallback(transactionId) {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // getJSONArray throws when "records" is missing, which VoicemailAnswerCallback
                    // reports as a network error text.
                    List<VoicemailRecord> records = gson.fromJson(answer.getJSONArray("records").toString(),
                            new TypeToken<List<VoicemailRecord>>() {
                            }.getType());
                    voicemailListener.getVoicemailsSuccessResponse(records);
                } else {
                    // List, download and delete failures all go to the same failure callback, with
                    // only a message.
                    voicemailListener.voicemailFailureResponse(answer.optString("message"));
                }
            }
        });
    }

    /**
     * GET voicemail/download?subscriberId=...&password=...&opcode=...&id=..., answered with the
     * sound file (an audio content type) or with a failure object. It goes through
     * RetrofitInstance.getDownloadRetrofit, whose ProgressResponseBody tells progressListener, on
     * the main thread, how much of the file has arrived.
     */
    public void downloadVoicemail(final String transactionId, final String voicemailId, final DownloadVoicemailListener progressListener) {
        // Called only for its side effect: it sets the base URL from the preferences if it is not
        // set yet, because getApiBaseUrl is read just below.
        getApiService();
        // Both the progress updates and the Retrofit callbacks are posted through this one main
        // thread handler.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each progress update is posted to the main thread, so progressListener never runs on the
        // thread that reads the body.
        DownloadVoicemailListener progressOnMainThread = (bytesRead, contentLength, done) ->
                mainHandler.post(() -> progressListener.update(bytesRead, contentLength, done));
        // newBuilder keeps the download client with its progress body and only adds the main
        // thread callback executor; a new Retrofit is built for each download.
        Retrofit retrofit = RetrofitInstance.getDownloadRetrofit(ApplicationServerCommunicator.getApiBaseUrl(), progressOnMainThread)
                .newBuilder()
                .callbackExecutor(mainHandler::post)
                .build();
        retrofit.create(ApiService.class).downloadVoicemail(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode), voicemailId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // For a non-2xx answer the error body is read, so a failure object sent with
                    // an error code still reaches the message path below.
                    ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                    MediaType type = responseBody.contentType();
                    // type() is the top-level type, so "audio/mpeg" and "audio/wav" both count as
                    // a sound file.
                    if (type != null && "audio".equals(type.type())) {
                        // bytes() reads the whole file into memory before the listener gets it.
                        voicemailListener.downloadVoicemailSuccessResponse(voicemailId, responseBody.bytes());
                    } else {
                        // Any other content is read as a failure object; a missing "message" gives
                        // "".
                        voicemailListener.voicemailFailureResponse(new JSONObject(responseBody.string()).optString("message"));
                    }
                } catch (JSONException e) {
                    // Content that is neither audio nor a JSON object ends here with the generic
                    // network error text.
                    voicemailListener.voicemailFailureResponse(context.getResources().getString(R.string.network_error));
                } catch (IOException e) {
                    // An error while reading the body is handled the same way as a failed call.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // The transaction id appears only in this log line.
                AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
                voicemailListener.voicemailFailureResponse(context.getResources().getString(R.string.no_response_from_server));
            }
        });
    }

    /**
     * GET voicemail/delete?subscriberId=...&password=...&opcode=...&id=..., answered with "message".
     */
    public void deleteVoicemail(final String transactionId, final String voicemailId) {
        // voicemailId is sent as "id"; the same id is handed back to the listener on success.
        getApiService().deleteVoicemail(getPreference(R.string.subscriber_id), getPreference(R.string.password),
                getPreference(R.string.opcode), voicemailId).enqueue(new VoicemailAnswerCallback(transactionId) {
            @Override
            void onAnswer(String body, JSONObject answer) throws JSONException {
                if (isSuccess(answer)) {
                    // The answer's message is not passed on; the listener gets only the deleted
                    // id.
                    voicemailListener.deleteVoicemailSuccessResponse(voicemailId);
                } else {
                    voicemailListener.voicemailFailureResponse(answer.optString("message"));
                }
            }
        });
    }

    /**
     * A voice mail answer that is no JSON object, or no answer, goes to the listener as a failure.
     */
    private abstract class VoicemailAnswerCallback extends AnswerCallback {
        /**
         * Kept only for the log line written when a request fails.
         */
        private final String transactionId;

        VoicemailAnswerCallback(String transactionId) {
            this.transactionId = transactionId;
        }

        /**
         * Covers an answer that is not a JSON object, one without "status", and a success whose
         * expected fields are missing.
         */
        @Override
        void onJsonException(JSONException exception) {
            voicemailListener.voicemailFailureResponse(context.getResources().getString(R.string.network_error));
        }

        /**
         * Covers a failed call and an error while reading the body.
         */
        @Override
        void onNetworkError(Throwable t) {
            AndroidLogger.log(5, TAG, transactionId + " failed: " + t);
            voicemailListener.voicemailFailureResponse(context.getResources().getString(R.string.no_response_from_server));
        }
    }

    /**
     * getString throws when "status" is missing or null, which callers turn into their JSON
     * exception path. "SUCCESS" and "Success" also pass.
     */
    private static boolean isSuccess(JSONObject answer) throws JSONException {
        return "success".equalsIgnoreCase(answer.getString("status"));
    }

    /**
     * Every value is read from one preferences file, whose name comes from the resources.
     */
    private String getPreference(int keyId) {
        SharedPreferences pref = context.getSharedPreferences(context.getResources().getString(R.string.app_preferences), Context.MODE_PRIVATE);
        // A key that was never stored gives "", which the requests then send as an empty value.
        return pref.getString(context.getResources().getString(keyId), "");
    }

    /**
     * After a restart of the process the opcode lookup may not have run again; the app server's
     * base URL it stored is then taken from the preferences.
     */
    private ApiService getApiService() {
        // Constructing ApplicationServerCommunicator replaces its static service and base URL, so
        // later calls from any instance use this one.
        if (ApplicationServerCommunicator.getApiService() == null) {
            new ApplicationServerCommunicator(getPreference(R.string.otp_api_server_ip));
        }
        // Read again after the possible rebuild, so the freshly built service is returned.
        return ApplicationServerCommunicator.getApiService();
    }

    /**
     * An app server URL with the subscriber's credentials as its first parameters.
     */
    private Uri.Builder getAppServerUrl(String path) {
        // Called only so that the base URL is set before it is read below.
        getApiService();
        // The path is joined to the base as plain text, so a base ending in "api/" gives
        // "api/cdr"; a base without the slash would run the two together. The credentials are
        // appended ahead of any parameters the caller adds.
        return Uri.parse(ApplicationServerCommunicator.getApiBaseUrl() + path).buildUpon()
                .appendQueryParameter("subscriberId", getPreference(R.string.subscriber_id))
                .appendQueryParameter("password", getPreference(R.string.password))
                .appendQueryParameter("opcode", getPreference(R.string.opcode));
    }

    /**
     * Reads a Retrofit answer (also one with an error status) as a JSON object. An answer that is
     * not a JSON object goes to onJsonException, no answer at all to onNetworkError.
     */
    private abstract static class AnswerCallback implements Callback<ResponseBody> {

        /**
         * Receives the raw text and the same text parsed. A JSONException thrown here goes to
         * onJsonException, just as a parse error does.
         */
        abstract void onAnswer(String body, JSONObject answer) throws JSONException;

        /**
         * Gets the parse error when the body is not a JSON object, and any JSONException thrown by
         * onAnswer.
         */
        abstract void onJsonException(JSONException exception);

        /**
         * Gets both transport failures and errors while reading the body.
         */
        abstract void onNetworkError(Throwable t);

        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            try {
                // The error body is read for non-2xx answers, so server failure objects sent with
                // error codes are still parsed.
                ResponseBody responseBody = response.isSuccessful() ? response.body() : response.errorBody();
                // A missing body is read as empty text, which is not a JSON object, so it ends in
                // onJsonException rather than in a null value.
                String body = responseBody != null ? responseBody.string() : "";
                // string() reads and closes the body, so it is read once here and the text is
                // handed on.
                onAnswer(body, new JSONObject(body));
            } catch (JSONException e) {
                onJsonException(e);
            } catch (IOException e) {
                // A read error on the body is treated like a failed call.
                onNetworkError(e);
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            // Retrofit calls this, through the main thread executor, when no HTTP answer arrived.
            onNetworkError(t);
        }
    }
}
