/*
 * Tests DatabaseHelper's call-history table on the Robolectric application's database. Four calls
 * over two numbers and two days give three number-and-day groups. The test then counts calls per
 * group and lists calls per number. It deletes a whole group, then the remaining single call, and
 * checks what survives after each step.
 */
package com.dallelio.nexgetalkclass5.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dallelio.nexgetalkclass5.app.calllogger.CallDetailRecords;
import com.dallelio.nexgetalkclass5.app.calllogger.CallLoggerRecords;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The call-history store as the call screens, the history tab and the details screen use it. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void historyIsGroupedByNumberAndDayAndDeletedByGroupOrSingleCall() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertCallHistoryDatas("100", "17/Dec/26", "10:00:00", "00:00:05", "Outgoing");
        db.insertCallHistoryDatas("100", "17/Dec/26", "11:00:00", "00:00:00", "Missed");
        db.insertCallHistoryDatas("100", "18/Dec/26", "09:00:00", "00:01:00", "Incoming");
        db.insertCallHistoryDatas("200", "18/Dec/26", "09:30:00", "00:00:00", "Not Connected");

        List<CallLoggerRecords> groups = db.getAllDatasFromDB();
        assertEquals(3, groups.size());
        // Number 100 has two calls on the 17th, one outgoing and one missed.
        assertEquals(2, db.getParticularCallerCount("100", "17/Dec/26"));
        assertEquals(0, db.getParticularCallerCount("200", "18/Dec/26"));

        List<CallDetailRecords> calls = db.getCallerInfo("100");
        assertEquals(3, calls.size());
        for (CallDetailRecords call : calls) {
            assertEquals("100", call.getNumber());
        }

        // The group is found by number and date, so the test does not rely on the order
        // getAllDatasFromDB returns.
        CallLoggerRecords day17 = null;
        for (CallLoggerRecords group : groups) {
            if (group.getNumber().equals("100") && group.getDate().equals("17/Dec/26")) {
                day17 = group;
            }
        }
        // Deleting the 17th group removes both of its calls, leaving only the 18th call for number
        // 100.
        db.deleteCallLogRecords(day17.getId(), day17.getNumber(), day17.getDate());
        calls = db.getCallerInfo("100");
        assertEquals(1, calls.size());
        assertEquals("18/Dec/26", calls.get(0).getDate());

        db.deleteSingleRecord(calls.get(0).getId());
        assertTrue(db.getCallerInfo("100").isEmpty());
        // With both of 100's groups gone, only 200's group remains, and it is also the last entry.
        assertEquals(1, db.getAllDatasFromDB().size());
        assertEquals("200", db.getLastEntryData());
    }
}
