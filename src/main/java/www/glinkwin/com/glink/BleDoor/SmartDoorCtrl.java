/*
 * Builds and parses the byte frames exchanged with a door lock. There are 5-byte remote commands
 * led by 0xAA, BLE commands led by 0x55 with a CRC8 trailer, and a 12-byte frame read back by
 * IOTDevice. Outgoing BLE payloads are cut into 20-byte packets by bleMakePacket. Incoming packets
 * go through bleRecvPacket, which reassembles up to five fragments and passes the whole frame to
 * bleProcessRecvData, which dispatches by command and reports to an Android Handler. All state is
 * static and shared: sequence counters, the reassembly cache, and the password and key used by
 * MD5-signed commands. initPwd must run first, and the key requested by bleMakeCommandRequestKey
 * must be stored by bleRecvCommandRequestKey before bleMakeSecureCommand uses it.
 */
package www.glinkwin.com.glink.BleDoor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Random;

import www.glinkwin.com.glink.common.JCType;

/**
 * Every member is static; the private constructor keeps the class from being instantiated outside
 * itself.
 */
public class SmartDoorCtrl  {

	private static SmartDoorCtrl singleton = null;

	private SmartDoorCtrl() {}

	static final byte MD5_FLAG = (byte)0x01;
	static final byte SYNC_FLAG = (byte)(0x80);

	private static final int SECURE_PACK_SIZE = 19;
	public static final byte ACK_FLAG = (byte)0x80;

	/**
	 * Command codes. processRecvedData clears bit 7 of the reply's command byte before comparing,
	 * so a reply with bit 7 set still matches its code.
	 */
	static final byte DOOR_CMD_ONLINE     = 0x0c;         //获取设备在线状态
	static final byte DOOR_CMD_SYNCTASK   = 0x0e;       //同步房间所有用户数据
	static final byte DOOR_CMD_RESETDEFAULT = 0x14;     //恢复出厂设置
	static final byte DOOR_CMD_CANCELALARM = 0x16;     //解除报警
	static final byte DOOR_CMD_VER        = 0x18;           //获取设备版本信息
	static final byte DOOR_CMD_LOCKALARM  = 0x08;     //锁门报警
	static final byte DOOR_CMD_ACKALARM   = 0x1C;        //报警响应
	static final byte DOOR_CMD_READFAULT  = 0x1E;       //读设备故障状态、红外防盗状态等其它
	static final byte DOOR_CMD_READOPEN   = 0x20;        //读开门记录
	static final byte DOOR_CMD_READSTEAL  = 0x22;       //读盗打记录
	static final byte DOOR_CMD_READRECD   = 0x0A;         //读取开门记录
	static final byte DOOR_CMD_SYNCTIME   = 0x40;         //同步时钟
	public static final byte DOOR_CMD_READ     = 0x02;          //查询门锁状态
	static final byte BLE_DOOR_CMD_EXIT   = 0x24;          //蓝牙开锁
	public static final byte DOOR_CMD_OPEN     = 0x04;          //打开门-门锁无智能网关需要
	public static final byte DOOR_CMD_CLOSE    = 0x06;           //关门
	public static final byte DOOR_CMD_STOP     = 0x10;             //停止开关门
	public static final byte DOOR_CMD_LOCK 	   = 0x12;           //锁门
	static final byte DOOR_CMD_SETWIFIPWD = 0x46;        //设置无线wifi倒计时

	private static final byte CMD_SIZE          = 4;


	/**
	 * Writes a 5-byte frame into buffer, which needs at least 5 bytes: 0xAA, 0x00, the sequence
	 * number, cmd, and a CRC8 over bytes 1 to 3 only, so the 0xAA lead byte is not covered.
	 * Returns 5 and advances the shared gdoor_index.
	 */
	public static int RemoteMakeCommand(byte cmd,byte[] buffer){
		int index = 0;

		buffer[index++] = (byte)0xAA;
		buffer[index++] = 0x00;    //SMS MAP
		buffer[index++] = (byte)gdoor_index;    //SMS MAP
		buffer[index++] = cmd;   //cmd

		buffer[index++] = CalcCRC8(buffer, 1, 3);
		gdoor_index += 1;
		if (gdoor_index >= 0xF0) gdoor_index = 0x01;
		return index;
	}

	/**
	 * Same frame as RemoteMakeCommand with the command fixed at 0x82.
	 */
	public static int RemoteMakeReadStatusCommand(byte[] buffer){
		int index = 0;

		buffer[index++] = (byte)0xAA;
		buffer[index++] = 0x00;    //SMS MAP
		buffer[index++] = (byte)gdoor_index;    //SMS MAP
		buffer[index++] = (byte)0x82;   //cmd

		buffer[index++] = CalcCRC8(buffer, 1, 3);
		gdoor_index += 1;
		if (gdoor_index >= 0xF0) gdoor_index = 0x01;
		return index;
	}


	//蓝牙协议
    public static final byte DOOR_POS_CLOSE    = 0;        //关门位置
    public static final byte DOOR_POS_OPENING  = 1;      //开关门过程
    public static final byte DOOR_POS_OPEN     = 100;         //开门位置
	public static final byte DOOR_POS_ERR    = -2;      //门位置未知错误

    public static final byte DOOR_OP_UP        = 0x22;     //开门操作
    public static final byte DOOR_OP_DN        = 0x35;       //关门操作
    public static final byte DOOR_OP_LOCK      = 0x4B;      //锁门操作
    public static final byte DOOR_OP_BURGLAR   = (byte)0xCC;       //防盗灯
	public static final byte DOOR_OP_IDLE     = 0x66;        //无操作,寻找门位置


	public static final byte DOOR_STS_UNKNOW       = (byte) 0xff;//未知状态,紧急情况用
	public static final byte DOOR_ALARM_KO       = 0x11;        //解除报警成功
	public static final byte DOOR_ALRAM_OK       = (byte) 0xEE;        //解除报警失败
	public static final byte DOOR_POWER_OVERCURRENT_OK  = (byte) 0x99;       //过流解除
	public static final byte DOOR_POWER_OVERCURRENT_KO  = 0x11;       //过流报警

	public static final byte AC_POWER_OK   = 0x11;   //外接电正常
	public static final byte AC_POWER_KO   = 0x4d;   //外接电失败

	public static final byte BT_POWER_OK   = 0x11;   //电池电量正常
	public static final byte BT_POWER_KO   = 0x7d;   //电池电量低--应立即充电



	/**
	 * Sequence number shared by every frame builder here. Each builder writes it, advances it and
	 * applies its own wrap limit, so remote and BLE commands draw from one counter.
	 */
	static byte gdoor_index;
	/**
	 * Sequence byte (offset + 2) of the last frame seen by processRecvedData.
	 */
	static byte gdoor_sync_index = 0;

	/**
	 * Returns a fresh 12-byte frame: a length field of 10 (frame size less the 2-byte field
	 * itself), a header word, source and destination addresses, the command at byte 10 and group 0
	 * at byte 11. Byte order is whatever the JCType helpers write.
	 */
	public static byte[] mkNewCmd(byte cmd)
	{
		byte[] cmdbuf = new byte[12];
		JCType.short2byte((short)(cmdbuf.length - 2), cmdbuf, 0);
		JCType.short2byte((short)0x01, cmdbuf, 2);  //packet header
		JCType.short2byte((short)0x1000, cmdbuf, 4);  //from addr
		JCType.int2byte(0x0100000A, cmdbuf, 6);  //to addr
		cmdbuf[10] = cmd;

		cmdbuf[11] = 0;//group

		return cmdbuf;
	} 

    /**
     * The byte at offset must be 0x55 or nothing happens. offset+1 holds the payload length,
     * offset+2 the sequence and offset+3 the command. Only command 2 is forwarded: 19 bytes from
     * offset are copied and posted to handler as message 0x6c under key DOOR_READ, so recvbuf must
     * hold offset+19 bytes.
     */
    static void processRecvedData(byte[] recvbuf,int offset, Handler handler)
    {
        int index = offset;
        byte cmd;
        byte len;

        if (recvbuf[index] != (byte)0x55) {
            return;
        }

        len = recvbuf[index + 1];
        len += 5;
        //校验结果未使用
        CalcCRC8(recvbuf, index + 1, len - 2);
        cmd = recvbuf[index + 3];
		cmd &= 0x7f;

        gdoor_sync_index = (byte) recvbuf[index + 2];

        if (cmd == DOOR_CMD_READ && handler != null) //查询门状态
		{
			len = 19;
			byte[] cmdbuf = new byte[19];
			System.arraycopy(recvbuf, index, cmdbuf, 0, len);
			Message msg = Message.obtain();

			Bundle b1 = new Bundle();
			b1.putByteArray("DOOR_READ", cmdbuf);

			msg.setData(b1);
			msg.what = 0x6c;
			handler.sendMessage(msg);
        }
    }

	/**
	 * Reassembly cache with one slot per fragment: bytes 0 to 18 hold the fragment's data, and
	 * byte 20 is set to 1 once the slot is filled.
	 */
	private static final int CACHE_MAX = 5;
	private static byte[][] blePacketBuffer = new byte[CACHE_MAX][21];
	/**
	 * Seconds timestamp of the last received fragment; a gap over 5 seconds drops the partial
	 * frame.
	 */
	private static long prevdate = 0;
	/**
	 * Sequence number of the frame's first fragment, so a fragment's slot is its sequence minus
	 * this; -1 means no frame is open.
	 */
	private static int minIndex = -1;
	/**
	 * Joins the filled slots, 19 bytes each, into one buffer and clears their flags, then
	 * dispatches on byte 4 (the command) at the first empty slot. Byte 1 is the 0x55 header, so
	 * processRecvedData gets start 1, and the key and other handlers get the payload at 5 with its
	 * length from byte 2. Called by bleRecvPacket once enough slots are filled.
	 */
	public static void bleProcessRecvData(Handler handler)
	{
		int start;
		byte[] cmdbuf = new byte[CACHE_MAX * 19];
		int i;
		int cmd;

		start = 1;
		for (i = 0; i < CACHE_MAX; i++) {
			if (blePacketBuffer[i][20] != 0) {
				System.arraycopy(blePacketBuffer[i],0, cmdbuf, i * 19, 19);
				blePacketBuffer[i][20] = 0;
			} else {
				cmd = cmdbuf[4];
				cmd &= 0xFF;
				switch (cmd) {
					case DOOR_CMD_READ:
						processRecvedData(cmdbuf, start, handler);
						break;
					case 0x46:
						bleRecvCommandRequestKey(cmdbuf,start + 4, (int)cmdbuf[2], handler);
						return;
					case 0x36:
						bleRecvCommandRequestOther(cmdbuf,start + 4, (int)cmdbuf[2], handler);
						break;
					default :
						// 0x78 carries nothing that is read; it is only signalled as message 0x6a.
						if (cmd == 0x78 && handler != null) {
							handler.sendEmptyMessage(0x6a);
						}
						break;
				}
				// Clearing the command keeps later empty slots in this loop from dispatching the
				// same frame again.
				cmdbuf[4] = 0;
			}
		}
	}

	/**
	 * Marks every slot empty and sets the first-fragment sequence; callers here always pass -1,
	 * which abandons the frame in progress.
	 */
	static void resetPacket(int newindex)
	{
		int i;

		for (i = 0; i < CACHE_MAX; i++) {
			blePacketBuffer[i][20] = 0;
		}
		minIndex = newindex;
	}

	/**
	 * Takes one BLE packet of 1 to 20 bytes; its first byte holds a 7-bit sequence number and, in
	 * bit 7, a first-fragment mark. Returns 1 once a complete frame has been dispatched. Otherwise
	 * returns 0, either with the fragment stored or with the input rejected and the cache cleared.
	 */
	public static int bleRecvPacket(byte[] recvbuf,int recvlen, Handler handler)
    {
        int i,n;
		int index = recvbuf[0] & (byte)0x7F;

		if (recvlen < 1 || recvlen > 20 || recvlen > recvbuf.length) return 0;

        long now = System.currentTimeMillis() / 1000;
		if ((now - prevdate) > 5) {
			resetPacket(-1);
		}
		prevdate = now;

		// Places the packet in the current frame. With no frame open, only a marked packet is
		// accepted and starts one. Inside the 5-slot window, an unmarked packet continues the
		// frame, while a marked one resets and starts a new frame at its own sequence on the next
		// pass. A packet outside the window resets too and is kept only if marked.
		for (i = 0; i < CACHE_MAX; i++) {
			if (minIndex == -1) {
				if ((recvbuf[0] & ~(0x7F)) == 0) {
					resetPacket(-1);
					return 0;
				}
				minIndex = index;
				break;
			}
			if (index >= minIndex && (index - minIndex) < CACHE_MAX) {
				if ((recvbuf[0] & ~(0x7F)) == 0) {
					break;
				}
				//收到新的首包，重新开始缓存
				resetPacket(-1);
			} else {
				resetPacket(-1);
				continue;
			}
		}

		// Example: a first fragment with sequence 7 and this packet with sequence 9 give slot 2.
		n = index - minIndex;
		if (minIndex < 0 || n < 0 || n >= CACHE_MAX) {
			resetPacket(-1);
			return 0;
		}
		// The sequence byte is dropped, and the remaining bytes (19 at most) fill the slot.
		System.arraycopy(recvbuf,1, blePacketBuffer[n], 0, recvlen - 1);
		blePacketBuffer[n][20] = 1;

		// Slot 0 is always the fragment that opened the frame, so its byte 1 must be the 0x55
		// header.
		if (blePacketBuffer[0][1] != (byte)0x55) {
			resetPacket(-1);
			return 0;
		}
		// Expected frame size is 5 plus the length at byte 2, plus 23 when bit 0 of byte 0 is set.
		// Example: length 16 with bit 0 set gives 44, which needs three slots (57 bytes); anything
		// over 64 is dropped.
		n = 5 + blePacketBuffer[0][2];

		if ((blePacketBuffer[0][0] & 0x01) != 0) {
			n += 23;
		}

		if (n > 64) {
			resetPacket(-1);
			return 0;
		}
		// Waits until every slot up to the one covering the expected size is filled; an empty slot
		// before that returns 0 and keeps the fragments stored.
		for (i = 0; i < CACHE_MAX; i++) {
			if (blePacketBuffer[i][20] == 0) {
				return 0;
			}
			if (n <= (19 * (i + 1))) {
				bleProcessRecvData(handler);
				resetPacket(-1);
				return 1;
			}
		}
		return 0;
    }


	/**
	 * Sequence number written into byte 0 of each outgoing packet; it restarts at 0 after 120.
	 */
	private static byte blePackIndex = 0;
	/**
	 * Wraps up to 19 payload bytes in a 20-byte packet padded with 0xFF. Byte 0 is the sequence
	 * number with bit 7 set when md5flag is true, the same first-fragment mark bleRecvPacket
	 * tests. A recvlen above 19 makes the copy throw.
	 */
	public static byte[] bleMakePacket(boolean md5flag,byte[] precvbuf,int recvlen)
	{
		int index = 0;
		byte[] buf;

		buf = new byte[20];
		Arrays.fill(buf, (byte)(-1));
		if (md5flag) {
			buf[index] = blePackIndex;
			buf[index] |= (byte)0x80;
		} else {
			buf[index] = blePackIndex;
			buf[index] &= (byte)0x7F;
		}

		System.arraycopy(precvbuf, 0, buf, 1, recvlen);
		blePackIndex += 1;
		if (blePackIndex > 120) blePackIndex = 0;
		return buf;
	}

	/**
	 * Password set by initPwd, zero-padded to 16 bytes.
	 */
	private static byte[] blePwd16 = new byte[16];
	/**
	 * 16-byte key returned by the lock and saved by bleRecvCommandRequestKey.
	 */
	private static byte[] bleRandKey = new byte[16];

    /**
     * Counter placed in each signed command; it is set to 1 whenever a new key arrives and
     * restarts at 0 on reaching 30000.
     */
    static short secureIndex;
	/**
	 * Writes a 5-byte header with flag 1, the password at 5 to 20 and secureIndex low byte first
	 * at 21 and 22. The key is then appended at 23 to 38, and the MD5 of bytes 0 to 38 replaces
	 * the password. The CRC8 of bytes 0 to 22 goes to byte 23. cmdbuf needs at least 39 bytes; the
	 * return value is the frame length, 24.
	 */
	public static int bleMakeSecureCommand(byte[] cmdbuf, byte cmd)    //Flag + cmd4 + 16 MD5 + 2 index + CRC8
	{
		int index = 0;
		byte[] pwd = null;

		cmdbuf[index++] = MD5_FLAG;
		cmdbuf[index++] = (byte)0x55;
		cmdbuf[index++] = 0;
		cmdbuf[index++] = gdoor_index;
		cmdbuf[index++] = cmd;

		System.arraycopy(blePwd16, 0, cmdbuf, index, 16);
		index += 16;

		cmdbuf[index++] = (byte)secureIndex;
		cmdbuf[index++] = (byte)(secureIndex >> 8);

		//随机密钥只参与MD5计算，随后被CRC覆盖
        System.arraycopy(bleRandKey, 0, cmdbuf, index, 16);
		pwd = md16(cmdbuf,index + 16);
        System.arraycopy(pwd, 0, cmdbuf, 5, 16);

		cmdbuf[index] = CalcCRC8(cmdbuf, 0, index); index += 1;


		secureIndex += 1;
		if (secureIndex >= 30000) {
			secureIndex = 0;
		}
		gdoor_index += 1;
        if (gdoor_index >= 0xE0) {
            gdoor_index = 0;
        }

		return index;
	}


    /**
     * Puts the unhashed password after command 0xF8, with its real length in byte 2, and returns 6
     * plus that length. The 16-byte zero fill always runs, so cmdbuf needs at least 21 bytes, and
     * more when the password is longer than 15.
     */
    public static int bleMakeSetPwdCommandEx(byte[] cmdbuf,byte[] passwd) //CMD(4 bytes) + password + CRC8
    {
        int index = 0;

        cmdbuf[index++] = 0;
        cmdbuf[index++] = (byte)0x55;
        cmdbuf[index++] = (byte)passwd.length;
        cmdbuf[index++] = (byte)gdoor_index;
        cmdbuf[index++] = (byte)0xF8;

        Arrays.fill(cmdbuf, index, index + 16, (byte)0);
		System.arraycopy(passwd, 0, cmdbuf, index, passwd.length);
        index += passwd.length;

        cmdbuf[index] = CalcCRC8(cmdbuf, 0, index); index += 1;
        gdoor_index += 1;
		if (gdoor_index >= 125) gdoor_index = 0;
		return index;
    }

	/**
	 * Like bleMakeSetPwdCommandEx, but the password always occupies 16 zero-padded bytes and byte
	 * 2 is 16, giving a 22-byte frame; passwd must be at most 16 bytes.
	 */
	public static int bleMakeSetPwdCommand(byte[] cmdbuf,byte[] passwd) //CMD(4 bytes) + 16byte password + CRC8
	{
		int index = 0;

		cmdbuf[index++] = 0;
		cmdbuf[index++] = (byte)0x55;
		cmdbuf[index++] = 16;
		cmdbuf[index++] = (byte)gdoor_index;
		cmdbuf[index++] = (byte)0xF8;

		Arrays.fill(cmdbuf, index, index + 16, (byte)0);
		System.arraycopy(passwd, 0, cmdbuf, index, passwd.length);
		index += 16;

		cmdbuf[index] = CalcCRC8(cmdbuf, 0, index); index += 1;
		gdoor_index += 1;
        if (gdoor_index >= 125) gdoor_index = 0;
		return index;
	}

	/**
	 * Must run before any signed or key-request command is built; a password over 16 bytes makes
	 * the copy throw.
	 */
	public static void initPwd(byte[] pwd)
	{
		Arrays.fill(blePwd16, (byte)0);
		System.arraycopy(pwd, 0, blePwd16, 0, pwd.length);
	}

	/**
	 * Puts the password at 5 to 20 and two random bytes at 21 and 22. The MD5 of those 23 bytes
	 * then replaces the password, and their CRC8 goes to byte 23; returns 24. 0xC6 with bit 7
	 * cleared is 0x46, the reply code bleProcessRecvData routes to bleRecvCommandRequestKey.
	 */
	public static int bleMakeCommandRequestKey(byte[] cmdbuf) //CMD(4 bytes) + 16byte MD5 + 2byte randkey + CRC8
	{
		byte[] pwd = null;
		int index = 0;
		Random random =  new Random();

		cmdbuf[index++] = 1;    //with MD5
		cmdbuf[index++] = (byte)0x55;
		cmdbuf[index++] = 0;
		cmdbuf[index++] = (byte)gdoor_index;
		cmdbuf[index++] = (byte)0xC6;

		System.arraycopy(blePwd16, 0, cmdbuf, index, 16);
		index += 16;

		cmdbuf[index] = (byte)(random.nextInt());index += 1;
		cmdbuf[index] = (byte)(random.nextInt());index += 1;

		pwd = md16(cmdbuf,index);
		System.arraycopy(pwd, 0, cmdbuf, 5, 16);
		cmdbuf[index] = CalcCRC8(cmdbuf, 0, index); index += 1;
		gdoor_index += 1;
        if (gdoor_index >= 120) gdoor_index = 0;
		return index;
	}

	/**
	 * Returns a 6-byte unsigned request with command 0x82 and the CRC8 of the first 5 bytes at
	 * byte 5.
	 */
	public static byte[] bleMakeReadDoorStatus()
	{
		byte[] cmdbuf = new byte[6];
		int index = 0;
		cmdbuf[index++] = 0;    //without MD5
		cmdbuf[index++] = (byte)0x55;
		cmdbuf[index++] = 0;
		cmdbuf[index++] = gdoor_index;
		cmdbuf[index++] = (byte)0x82;
		cmdbuf[index] = CalcCRC8(cmdbuf, 0, index);
		gdoor_index += 1;
		if (gdoor_index >= 112) gdoor_index = 0;
		return cmdbuf;
	}

	//处理蓝牙板单独回复的命令
    static int bleRecvCommandRequestOther(byte[] pbuf,int start, int count,Handler handler)
    {
        int index = 0;

        if (count == 4 && handler != null) {
            if (pbuf[start + 0] == 0 && pbuf[start + 1] == 0 && pbuf[start + 2] == 0 && pbuf[start + 3] == 0) {
                handler.sendEmptyMessage(0x88);
            } else if (pbuf[start + 0] == (byte)0xff && pbuf[start + 1] == (byte)0xff && pbuf[start + 2] == (byte)0xff && pbuf[start + 3] == (byte)0xff) {
                handler.sendEmptyMessage(0x6d);
				Log.e("err","pwd");
            }
        }

        return index;
    }

	//保存设备返回的16字节随机密钥
	static int bleRecvCommandRequestKey(byte[] pbuf,int start,int count,Handler handler)
	{
		if (count == 16) {
			Arrays.fill(bleRandKey, (byte)0);
			System.arraycopy(pbuf, start, bleRandKey, 0, count);
			secureIndex = 1;
			if (handler != null) {
				handler.sendEmptyMessage(0x6b);
			}
		}
		return 0;
	}

	/**
	 * Returns the 16-byte MD5 of the first lens bytes of message, or null if MD5 is unavailable;
	 * lens beyond message.length makes the copy throw.
	 */
	public static byte[] md16(byte[] message,int lens)
	{
		MessageDigest md5;
		byte[] md5msg = null;

		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			System.out.println(e.toString());
			e.printStackTrace ();
			return null;
		}

		byte[] md = new byte[lens];
		System.arraycopy(message, 0, md, 0, lens);

		md5.update(md);
		md5msg = md5.digest();

		return md5msg;
	}

	/**
	 * Starts from 0 and, for each byte, replaces the running value with crcdata[running XOR byte],
	 * then complements the result; with count 0 it returns 0xFF.
	 */
	static byte CalcCRC8(byte[] buf,int start, int count)
	{
		byte crc = 0, k = 0;
		int ptr = start;
		int old = 0;
		while (count-- > 0) {
			old = buf[ptr++];
			k = (byte)(crc ^ old);
			crc = crcdata[k & 0xFF];
		}
		old = crc;
		old = ~old;
		return (byte)old;
	}

	/**
	 * 256 entries indexed by the running value XOR the next byte; only CalcCRC8 reads it.
	 */
	private static byte[] crcdata = {
			(byte)(0x00),(byte)(0xFE),(byte)(0xFF),(byte)(0x01),(byte)(0xFD),(byte)(0x03),(byte)(0x02),(byte)(0xFC),
			(byte)(0xF9),(byte)(0x07),(byte)(0x06),(byte)(0xF8),(byte)(0x04),(byte)(0xFA),(byte)(0xFB),(byte)(0x05),
			(byte)(0xF1),(byte)(0x0F),(byte)(0x0E),(byte)(0xF0),(byte)(0x0C),(byte)(0xF2),(byte)(0xF3),(byte)(0x0D),
			(byte)(0x08),(byte)(0xF6),(byte)(0xF7),(byte)(0x09),(byte)(0xF5),(byte)(0x0B),(byte)(0x0A),(byte)(0xF4),
			(byte)(0xE1),(byte)(0x1F),(byte)(0x1E),(byte)(0xE0),(byte)(0x1C),(byte)(0xE2),(byte)(0xE3),(byte)(0x1D),
			(byte)(0x18),(byte)(0xE6),(byte)(0xE7),(byte)(0x19),(byte)(0xE5),(byte)(0x1B),(byte)(0x1A),(byte)(0xE4),
			(byte)(0x10),(byte)(0xEE),(byte)(0xEF),(byte)(0x11),(byte)(0xED),(byte)(0x13),(byte)(0x12),(byte)(0xEC),
			(byte)(0xE9),(byte)(0x17),(byte)(0x16),(byte)(0xE8),(byte)(0x14),(byte)(0xEA),(byte)(0xEB),(byte)(0x15),
			(byte)(0xC1),(byte)(0x3F),(byte)(0x3E),(byte)(0xC0),(byte)(0x3C),(byte)(0xC2),(byte)(0xC3),(byte)(0x3D),
			(byte)(0x38),(byte)(0xC6),(byte)(0xC7),(byte)(0x39),(byte)(0xC5),(byte)(0x3B),(byte)(0x3A),(byte)(0xC4),
			(byte)(0x30),(byte)(0xCE),(byte)(0xCF),(byte)(0x31),(byte)(0xCD),(byte)(0x33),(byte)(0x32),(byte)(0xCC),
			(byte)(0xC9),(byte)(0x37),(byte)(0x36),(byte)(0xC8),(byte)(0x34),(byte)(0xCA),(byte)(0xCB),(byte)(0x35),
			(byte)(0x20),(byte)(0xDE),(byte)(0xDF),(byte)(0x21),(byte)(0xDD),(byte)(0x23),(byte)(0x22),(byte)(0xDC),
			(byte)(0xD9),(byte)(0x27),(byte)(0x26),(byte)(0xD8),(byte)(0x24),(byte)(0xDA),(byte)(0xDB),(byte)(0x25),
			(byte)(0xD1),(byte)(0x2F),(byte)(0x2E),(byte)(0xD0),(byte)(0x2C),(byte)(0xD2),(byte)(0xD3),(byte)(0x2D),
			(byte)(0x28),(byte)(0xD6),(byte)(0xD7),(byte)(0x29),(byte)(0xD5),(byte)(0x2B),(byte)(0x2A),(byte)(0xD4),
			(byte)(0x81),(byte)(0x7F),(byte)(0x7E),(byte)(0x80),(byte)(0x7C),(byte)(0x82),(byte)(0x83),(byte)(0x7D),
			(byte)(0x78),(byte)(0x86),(byte)(0x87),(byte)(0x79),(byte)(0x85),(byte)(0x7B),(byte)(0x7A),(byte)(0x84),
			(byte)(0x70),(byte)(0x8E),(byte)(0x8F),(byte)(0x71),(byte)(0x8D),(byte)(0x73),(byte)(0x72),(byte)(0x8C),
			(byte)(0x89),(byte)(0x77),(byte)(0x76),(byte)(0x88),(byte)(0x74),(byte)(0x8A),(byte)(0x8B),(byte)(0x75),
			(byte)(0x60),(byte)(0x9E),(byte)(0x9F),(byte)(0x61),(byte)(0x9D),(byte)(0x63),(byte)(0x62),(byte)(0x9C),
			(byte)(0x99),(byte)(0x67),(byte)(0x66),(byte)(0x98),(byte)(0x64),(byte)(0x9A),(byte)(0x9B),(byte)(0x65),
			(byte)(0x91),(byte)(0x6F),(byte)(0x6E),(byte)(0x90),(byte)(0x6C),(byte)(0x92),(byte)(0x93),(byte)(0x6D),
			(byte)(0x68),(byte)(0x96),(byte)(0x97),(byte)(0x69),(byte)(0x95),(byte)(0x6B),(byte)(0x6A),(byte)(0x94),
			(byte)(0x40),(byte)(0xBE),(byte)(0xBF),(byte)(0x41),(byte)(0xBD),(byte)(0x43),(byte)(0x42),(byte)(0xBC),
			(byte)(0xB9),(byte)(0x47),(byte)(0x46),(byte)(0xB8),(byte)(0x44),(byte)(0xBA),(byte)(0xBB),(byte)(0x45),
			(byte)(0xB1),(byte)(0x4F),(byte)(0x4E),(byte)(0xB0),(byte)(0x4C),(byte)(0xB2),(byte)(0xB3),(byte)(0x4D),
			(byte)(0x48),(byte)(0xB6),(byte)(0xB7),(byte)(0x49),(byte)(0xB5),(byte)(0x4B),(byte)(0x4A),(byte)(0xB4),
			(byte)(0xA1),(byte)(0x5F),(byte)(0x5E),(byte)(0xA0),(byte)(0x5C),(byte)(0xA2),(byte)(0xA3),(byte)(0x5D),
			(byte)(0x58),(byte)(0xA6),(byte)(0xA7),(byte)(0x59),(byte)(0xA5),(byte)(0x5B),(byte)(0x5A),(byte)(0xA4),
			(byte)(0x50),(byte)(0xAE),(byte)(0xAF),(byte)(0x51),(byte)(0xAD),(byte)(0x53),(byte)(0x52),(byte)(0xAC),
			(byte)(0xA9),(byte)(0x57),(byte)(0x56),(byte)(0xA8),(byte)(0x54),(byte)(0xAA),(byte)(0xAB),(byte)(0x55)
	};

	/**
	 * Decodes a received frame from fixed positions counted from the start of the buffer. Length
	 * is at 0, dstaddr at 2, srcaddr at 4 and groupaddr from the short at 6. The command is at 10
	 * with bit 7 cleared, and param[0] is taken from byte 11 only when the length exceeds 11.
	 */
	public static class IOTDevice{
		public short lens;
		public short dstaddr;
		public short srcaddr; //源地址
		public int groupaddr;  //id or 0

		public byte cmd;
		public byte[] param=new byte[16];
		public byte sum;  //crc


		public IOTDevice(byte[] prxbuf) //7f 11 00 01 1101 1234 35 02 163a23 0000
		{
			init(prxbuf,prxbuf.length);
		}

		public IOTDevice(byte[] prxbuf,int offset)
		{
			init(prxbuf,offset);
		}
		private void init(byte[] prxbuf,int offset)
		{
			short len = JCType.byte2short(prxbuf, 0);
			dstaddr = JCType.byte2short(prxbuf, 2);
			srcaddr = JCType.byte2short(prxbuf, 4);
			groupaddr = JCType.byte2short(prxbuf, 6);
			cmd = (byte)(prxbuf[10] & (byte)0x07F);
			param[0] = 0;
			if (len > 11)
				param[0] = prxbuf[11];
		}
	}

}
