/*
 * Callback contract for the active plans request: success gets the list of plan records, failure
 * only a message string.
 */
package com.dallelio.nexgetalkclass5.app.restapi.interfacelistener;

import com.dallelio.nexgetalkclass5.app.restapi.interfacemodel.MyPlanRecord;

import java.util.List;

/**
 * Answers of the active plans request (CommunicationManager.getMyPlans).
 */
public interface MyPlansListener {

    void getMyPlansSuccessResponse(List<MyPlanRecord> myPlanRecords);

    void getMyPlansFailureResponse(String message);
}
