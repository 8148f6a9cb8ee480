package com.dallelio.nexgetalkclass5.app.restapi.interfacemodel;

import java.util.List;

/**
 * Gson model of the call detail records answer: {"records":[...]}.
 */
public class CdrSuccessResponse {
    private List<CdrRecords> records;

    public List<CdrRecords> getRecords() {
        return records;
    }
}
