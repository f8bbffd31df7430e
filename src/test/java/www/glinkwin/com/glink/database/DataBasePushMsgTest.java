/*
 * Inserts the same push message twice around an update that marks it read, then adds a second
 * message. It checks that the list holds two rows and that the first row kept its read flag
 * through the repeated insert.
 */
package www.glinkwin.com.glink.database;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import www.glinkwin.com.glink.ui.FilePathManager;

/**
 * PushMessageList inserts every record of the device's list file on each visit: a message already
 * stored stays once, with the read flag it got.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBasePushMsgTest {

    @Test
    public void messageInsertedAgainKeepsItsReadFlag() {
        FilePathManager.initGlobalPath("SmartDoorBH");
        DataBase db = DataBase.getInstance();
        String cid = "BH00000000000021";
        db.pushMsgInsert(cid, 20231114, 0, 0, 0, 1, 1700000000, 0, "ring", "a.jpg", "a.avi");
        // The row is addressed by its date column, the seconds value given to pushMsgInsert
        // written as a string, and the change is a raw "column=value" assignment.
        db.updatePushMsg(cid, "1700000000", "read=1");
        db.pushMsgInsert(cid, 20231114, 0, 0, 0, 1, 1700000000, 0, "ring", "a.jpg", "a.avi");
        db.pushMsgInsert(cid, 20231114, 0, 0, 0, 1, 1700000060, 0, "ring", "b.jpg", "b.avi");

        List<Map<String, Object>> list = db.getPushMsgList(cid);
        assertEquals(2, list.size());
        // The list is newest first: index 1 holds the message at 1700000000 and index 0 the one 60
        // seconds later, which was never marked read.
        Map<String, Object> first = list.get(1);
        assertEquals("1700000000", first.get("date").toString());
        assertEquals("1", first.get("read"));
        assertEquals("a.jpg", first.get("imageName"));
        assertEquals("0", list.get(0).get("read"));
    }
}
