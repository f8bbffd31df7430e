package www.glinkwin.com.glink.wifiapcamera;

/**
 * Clock synchronisation with a camera in access-point mode. Only the type is used (a field of
 * RemoteFileListMgr that nothing reads), so it has no members.
 */
public class TimeSyn {
}
