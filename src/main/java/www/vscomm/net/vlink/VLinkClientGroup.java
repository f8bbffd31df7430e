/*
 * Keeps at most one VLinkClient per cid in a map reached through a lazily created shared instance;
 * adding and removing are done under the group's lock.
 */
package www.vscomm.net.vlink;

import java.util.HashMap;

public class VLinkClientGroup {
    public static VLinkClientGroup instance=null;
    public static VLinkClientGroup getInstance(){
        // The instance is created on first use and reused by every later call.
        if (instance==null) instance=new VLinkClientGroup();
        return instance;
    }

    HashMap<String,VLinkClient>  clientHashMap=new HashMap<>();

    public VLinkClient getClient(String cid){
        return clientHashMap.get(cid);
    }

    /**
     * Returns false without creating anything when the cid is already present; otherwise builds a
     * client with the given credentials and stores it.
     */
    public boolean addClient(String cid, String pwd, String uuid){
        synchronized (this){
            VLinkClient client=clientHashMap.get(cid);
            if (client!=null) return false;
            client =new VLinkClient(cid,pwd,uuid);
            clientHashMap.put(cid,client);
        }
        return true;
    }
    /**
     * Takes the client out of the map before destroying its native object; an unknown cid returns
     * false.
     */
    public boolean removeClient(String cid){
        synchronized (this) {
            VLinkClient client = clientHashMap.get(cid);
            if (client != null) {
                clientHashMap.remove(cid);
                client.destroy();
                return true;
            }
        }
        return false;
    }
    public int size(){
        return  clientHashMap.size();
    }

}
