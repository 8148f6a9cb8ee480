package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyCurrencyDetailsResponse;
import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.AddMoneyRecordResponse;

import java.util.List;

/**
 * Answers of the add money options request (CommunicationManager.addMoneyOptions).
 */
public interface AddMoneyListener {

    void addMoneySuccessfullResponse(List<AddMoneyRecordResponse> addMoneyRecordResponses, AddMoneyCurrencyDetailsResponse currencyDetailsResponse);

    /**
     * true when the server has no options to offer.
     */
    void addMoneyFailureResponse(Boolean noRecords);

    void addMoneyNetworkFailureResponse(String message, int code);
}
