package www.glinkwin.com.glink.wifiapcamera;

/**
 * Clock synchronisation with a camera in access-point mode. Only the type is used so far (a field
 * of RemoteFileListMgr), so it has no members yet.
 */
public class TimeSyn {
}
