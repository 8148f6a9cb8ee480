/*
 * Callback contract for the transactions request: success gets the list of transaction records,
 * failure only a message string.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.TransactionRecord;

import java.util.List;

/**
 * Answers of the transactions request (CommunicationManager.getTransactions).
 */
public interface TransactionsListener {

    void getTransactionsSuccessResponse(List<TransactionRecord> transactionRecords);

    void getTransactionsFailureResponse(String message);
}
