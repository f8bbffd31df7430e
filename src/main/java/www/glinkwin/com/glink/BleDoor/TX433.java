/*
 * Keeps a list of sub-devices with id and name, changed one at a time through addItem and delItem
 * or appended from a notify buffer. parseSubdeviceNotify expects the 8-byte tag tx433tx8 and then
 * a 4-byte count. After that comes one 76-byte record per device, each holding a 4-byte id, a
 * 4-byte name length and the name.
 */
package www.glinkwin.com.glink.BleDoor;

import java.util.ArrayList;

import www.glinkwin.com.glink.common.JCType;

/**
 * 433子设备列表，解析 tx433tx8 子设备通知
 */
public class TX433 {
    public ArrayList<ITEM> items=new ArrayList<ITEM>();
    public class ITEM{
        public int id;
        public int namelens;
        public String name;
    }
    /**
     * addItem and delItem keep this in step with items; parseSubdeviceNotify sets it to the count
     * read, or to the number of whole records when the buffer ends early.
     */
    public int cnt;
    public boolean delItem(int index){
        items.remove(index);
        if (cnt > 0) cnt--;
        return true;
    }
    public boolean addItem(int id,String name){
        ITEM tm = new ITEM();
        tm.id = id;
        tm.namelens = name.getBytes().length;
        tm.name = name;
        items.add(tm);
        cnt++;
        return true;
    }
    public boolean parseSubdeviceNotify(byte[] pbuf,int offset,int lens){
        if (lens < 8) return false;
        String type = "tx433tx8";
        byte[] cmdbyte = new byte[8];
        System.arraycopy(pbuf,offset,cmdbyte,0,8);
        String cmd = new String(cmdbyte);
        if (!type.equals(cmd)) return false;

        int i,n;
        int end = Math.min(offset + lens, pbuf.length);
        n = offset + 8;
        if (n + 4 > end) return false;
        cnt = JCType.byte2int(pbuf,n);
        n += 4;
        // Records are appended to any existing items. Example: at offset 0 the first id is at 12,
        // its name length at 16 and its name from 20, and the next record starts at 88.
        for (i = 0; i < cnt;i++){
            if (n + 8 > end) {
                cnt = i;
                return false;
            }
            ITEM tm = new ITEM();
            tm.id = JCType.byte2int(pbuf,n + 0);
            tm.namelens = JCType.byte2int(pbuf,n + 4);
            if (tm.namelens < 0 || tm.namelens > end - (n + 8)) {
                cnt = i;
                return false;
            }
            // The name is decoded with the platform default charset, and the rest of the 76-byte
            // record after it is skipped.
            tm.name = new String(pbuf,n + 8,tm.namelens);
            items.add(tm);
            n += 76;
        }
        return true;
    }
}
