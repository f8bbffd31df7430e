/*
 * Decides whether a tx433 item may be deleted: any nonzero index passes at once, and index 0 only
 * after repeated quick requests.
 */
package www.glinkwin.com.glink.realvideo;

public class CheckTX433Delete {
    private static int  delete_try_count = 0;
    private static long delete_last_date = 0;
    public static boolean isDelete(int idx) {
        if (idx != 0) {
            delete_last_date = 0;
            delete_try_count = 0;
            return true;
        }
        if (0 == delete_last_date) {
            delete_try_count = 0;
        }
        delete_try_count++;
        long startTime = System.currentTimeMillis();
        // The window is timed from the first call and does not slide: the sixth index-0 call
        // within 1500 ms returns true.
        if (startTime - delete_last_date < 1500) {
            return (delete_try_count >= 5);
        }
        delete_try_count = 0;
        delete_last_date = startTime;
        return false;
    }
}
