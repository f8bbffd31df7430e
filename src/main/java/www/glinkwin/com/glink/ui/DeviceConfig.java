/*
 * Reads and rewrites a device's 387-byte configuration record over UDP port 8008. getConfig and
 * setConfig each start a thread that resends a request until a reply of the expected size arrives
 * or the retries run out. On success they post MSG_GET_CONFIG or MSG_SET_CONFIG to the Handler
 * given at construction. Both return at once and report failure only by sending no message. A read
 * fills the fields through updateConfig and sets readok, which saveConfig needs before serializing
 * them back; modifyConfig changes Wi-Fi and password fields in between, and destroy stops both
 * loops and closes the shared socket.
 */
package www.glinkwin.com.glink.ui;

import android.os.Handler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.TimeZone;

import www.glinkwin.com.glink.Utils.Utils;
import www.glinkwin.com.glink.common.JCType;

//warning: this class is not thread safe.

public class DeviceConfig {
    public static final int MSG_GET_CONFIG_EXIT = 0x712A3003;
    public static final int MSG_GET_CONFIG = 0x712A3001;
    public static final int MSG_SET_CONFIG = 0x712A3002;
    short id;
    short lens;
    short dev_ver;

    public byte[] wifi_ssid = new byte[64];
    public byte[] wifi_pwd = new byte[64];

    public byte dhcp;
    public int ip;
    public int gw;
    public int mask;
    public int dns;

    public byte[] name = new byte[32];
    public byte[] cid = new byte[16];

    public byte[] pwd = new byte[32];
    byte[] utc_name = new byte[16];
    byte[] rev = new byte[128];
    short crc16;

    int srvip;
    short srvport;

    public byte pwd_lens;
    public byte wifi_pwd_lens;
    public byte wifi_ssid_lens;
    public byte[] wifi_bssid = new byte[6];

    byte name_lens;

    byte[] command = new byte[18];
    /**
     * Command ids go on the wire low byte first. The write id 0x0101 becomes 0x01, 0x01 and the
     * read id 0x0102 becomes 0x02, 0x01.
     */
    private short DEVCONFIG_ID_WRITE = 0x0101;
    private short DEVCONFIG_ID_READ = 0x0102;
    private short DEVCONFIG_ID_ERR = (short) 0x8101;

    /**
     * Clearing readrun or writerun ends the matching worker after its current attempt. readok
     * records that a full record was read.
     */
    private boolean readrun = false;
    private boolean writerun = false;
    private boolean readok = false;

    private DatagramSocket mSock;
    private int port = 8008;
    /**
     * One 1024-byte packet receives every reply for both worker threads, so its data always
     * describes the latest reply.
     */
    private DatagramPacket receivePacket;
    private Handler mHandle;
    InetAddress deviceAddr;

    public DeviceConfig(Handler handle) {
        mHandle = handle;
        try {
            // The host can be overridden through the deviceap.server system property; otherwise a
            // fixed default is used.
            deviceAddr = InetAddress.getByName(System.getProperty("deviceap.server", "192.168.8.1"));
            receivePacket = new DatagramPacket(new byte[1024], 1024);
        } catch (UnknownHostException e) {
        }
        mSock = null;
    }

    //保存从设备读取到的配置信息；
    private boolean updateConfig(byte[] config, int start) {
        // Offsets count from index 0 of config: header and lengths at 0 to 7, SSID at 8, Wi-Fi
        // password at 72, DHCP flag and four ints from 136 to 152, name at 154, cid at 186,
        // password at 203, server at 235, zone name at 241, BSSID at 261, reserved bytes at 267,
        // checksum at 385.
        id = JCType.byte2short(config, 0);
        lens = JCType.byte2short(config, 2);
        dev_ver = JCType.byte2short(config, 4);

        wifi_ssid_lens = config[6];
        wifi_pwd_lens = config[7];

        System.arraycopy(config, 8, wifi_ssid, 0, 64);
        System.arraycopy(config, 72, wifi_pwd, 0, 64);

        dhcp = config[136];
        ip = JCType.byte2int(config, 137);
        gw = JCType.byte2int(config, 141);
        mask = JCType.byte2int(config, 145);
        dns = JCType.byte2int(config, 149);

        name_lens = config[153];
        System.arraycopy(config, 154, name, 0, 32);
        System.arraycopy(config, 186, cid, 0, 16);
        pwd_lens = config[202];
        System.arraycopy(config, 203, pwd, 0, 32);
        srvip = JCType.byte2int(config, 235);
        srvport = JCType.byte2short(config, 239);
        System.arraycopy(config, 241, utc_name, 0, 16);
        System.arraycopy(config, 261, wifi_bssid, 0, 6);
        System.arraycopy(config, 267, rev, 0, 118);
        crc16 = JCType.byte2short(config, 385);
        readok = true;

        return true;
    }

    /**
     * Returns 1 once the new values are stored and -2 when usrpwd has fewer than 8 characters. It
     * returns 0 for any other rejection: a null argument, a cid not exactly 16 characters, an
     * empty ssid or Wi-Fi password, or a user password over 32. For example "abc123" gives -2, and
     * a 40-character password gives 0. bssid must hold at least 6 bytes.
     */
    public int modifyConfig(String strcid, String usrpwd, byte[] ssid, String wifipwd, byte[] bssid) {

        if (strcid == null) {
            return 0;
        }

        if (ssid == null) {
            return 0;
        }

        if (usrpwd == null) {
            return 0;
        }


        if (wifipwd == null) {
            return 0;
        }

        if (strcid.length() != 16) {
            return 0;
        }

        if (ssid.length < 1) {
            return 0;
        }

        if (usrpwd.length() < 8) {
            //UI提示：UID密码长度不能小于8
            return -2;
        }

        if (usrpwd.length() > pwd.length) {
            return 0;
        }

        if (wifipwd.length() < 1) {
            //UI提示：wifi密码不能为空
            return 0;
        }

        wifi_pwd_lens = (byte) wifipwd.length();
        wifi_ssid_lens = (byte) ssid.length;
        pwd_lens = (byte) usrpwd.length();

        // Clearing first keeps bytes of a longer old value from trailing a shorter new one in the
        // fixed-size buffers.
        Arrays.fill(pwd, (byte) 0);
        Arrays.fill(wifi_ssid, (byte) 0);
        Arrays.fill(wifi_pwd, (byte) 0);

        System.arraycopy(ssid, 0, wifi_ssid, 0, wifi_ssid_lens);
        System.arraycopy(wifipwd.getBytes(), 0, wifi_pwd, 0, wifi_pwd_lens);
        System.arraycopy(usrpwd.getBytes(), 0, pwd, 0, pwd_lens);
        System.arraycopy(bssid, 0, wifi_bssid, 0, 6);

        return 1;
    }

    //保存当前配置信息到指定的空间并准备写入设备
    private boolean saveConfig(byte[] config, int start) {

        // Without a prior read, fields such as id, cid, name and the network settings would go out
        // as zeros, so the write is refused.
        if (readok == false) {
            return false;
        }

        JCType.short2byte(id, config, 0);
        JCType.short2byte(lens, config, 2);
        JCType.short2byte(dev_ver, config, 4);

        config[6] = wifi_ssid_lens;
        config[7] = wifi_pwd_lens;

        System.arraycopy(wifi_ssid, 0, config, 8, 64);
        System.arraycopy(wifi_pwd, 0, config, 72, 64);

        config[136] = dhcp;
        JCType.int2byte(ip, config, 137);
        JCType.int2byte(gw, config, 141);
        JCType.int2byte(mask, config, 145);
        JCType.int2byte(dns, config, 149);

        config[153] = name_lens;
        System.arraycopy(name, 0, config, 154, 32);
        System.arraycopy(cid, 0, config, 186, 16);
        config[202] = pwd_lens;
        System.arraycopy(pwd, 0, config, 203, 32);
        JCType.int2byte(srvip, config, 235);
        JCType.short2byte(srvport, config, 239);

        // Only the first three zone-name bytes are replaced; the rest keep what the read returned.
        utc_name[0] = 'G';
        utc_name[1] = 'M';
        utc_name[2] = 'T';
        System.arraycopy(utc_name, 0, config, 241, 16); //时区名

        TimeZone tz = TimeZone.getDefault();
        // getRawOffset is in milliseconds and ignores daylight saving. For example, UTC+8 is
        // written as 28800000 into bytes 257 to 260.
        JCType.int2byte(tz.getRawOffset(), config, 257);

        System.arraycopy(wifi_bssid, 0, config, 261, 6);
        System.arraycopy(rev, 0, config, 267, 118);
        // The checksum covers bytes 0 to 384, so it is computed after every other field is
        // written.
        crc16 = Utils.crc16(config, 0, 385);
        JCType.short2byte(crc16, config, 385);

        return true;
    }

    /**
     * Sends cmd and waits up to 300 ms for one reply, returning its length, or 0 on timeout or
     * error. The socket is created lazily and kept between calls. A failed send closes and drops
     * it, so the next call opens a new one, while a timeout leaves it open.
     */
    private int cmdRequest(byte[] cmd) {
        try {
            if (mSock == null) {
                mSock = new DatagramSocket();
                mSock.setSoTimeout(300);
            }
        } catch (SocketException e1) {
            e1.printStackTrace();
            if (mSock.isClosed() == false) {
                mSock.close();
            }
            mSock = null;
            return 0;
        }

        try {
            DatagramPacket sendPacket = new DatagramPacket(cmd, cmd.length, deviceAddr, port);
            mSock.send(sendPacket);
        } catch (IOException e) {
            if (mSock.isClosed() == false) {
                mSock.close();
            }
            mSock = null;
            e.printStackTrace();
            return 0;
        }

        try {
            mSock.receive(receivePacket);
            return receivePacket.getLength();
        } catch (IOException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    private void delayms(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception ex) {

        }
    }

    public int setConfig() {
        writerun = true;
        new Thread() {
            public void run() {
                byte[] sendbuf;
                byte[] config = new byte[387];
                // Starting at 10, the loop sends up to 11 requests, each waiting up to 300 ms,
                // with a 200 ms pause between tries.
                int trycnt = 10;
                if (!saveConfig(config, 0)) {
                    writerun = false;
                    return;
                }
                sendbuf = new byte[405];//18+387
                System.arraycopy(config, 0, sendbuf, 18, config.length);
                sendbuf[0] = (byte) (DEVCONFIG_ID_WRITE & 0xFF);//cmdid
                sendbuf[1] = (byte) (DEVCONFIG_ID_WRITE >> 8 & 0xFF);//cmdid
                while (writerun) {
                    //send pkt;
                    if (cmdRequest(sendbuf) > 0) {
                        // The ack is an 18-byte packet whose first two bytes hold the write id;
                        // any other reply is ignored and the request is retried.
                        if (receivePacket.getLength() == 18) {
                            short ack = JCType.byte2short(receivePacket.getData(), 0);
                            if (ack == DEVCONFIG_ID_WRITE) {
                                mHandle.sendEmptyMessage(MSG_SET_CONFIG);
                                writerun = false;
                            }
                        }
                    }
                    if (trycnt > 0) {
                        trycnt--;
                    } else {
                        writerun = false;
                    }
                    if (writerun) {
                        delayms(200);
                    }
                }
            }
        }.start();
        return 0;
    }

    /**
     * Closing the socket also makes a pending receive fail at once, so a worker sees its cleared
     * flag without waiting out the timeout.
     */
    public void destroy() {
        readrun = false;
        writerun = false;
        if (mSock != null && mSock.isClosed() == false) {
            mSock.close();
        }
    }

    public int getConfig() {
        command[0] = (byte) (DEVCONFIG_ID_READ & 0xFF);//cmdid
        command[1] = (byte) (DEVCONFIG_ID_READ >> 8 & 0xFF);//cmdid
        readrun = true;
        new Thread() {
            public void run() {
                // Starting at 200, the loop allows up to 201 requests at up to 300 ms wait plus a
                // 100 ms pause each, roughly 80 seconds in the worst case.
                int trycnt = 200;
                while (readrun) {
                    //send pkt;
                    if (cmdRequest(command) > 0) {
                        // A full reply is 405 bytes: the 18-byte header, then the record, which is
                        // copied out from offset 18.
                        if (receivePacket.getLength() == 405) {
                            byte[] config = new byte[387];
                            System.arraycopy(receivePacket.getData(), 18, config, 0, 387);
                            if (updateConfig(config, 0)) {
                                mHandle.sendEmptyMessage(MSG_GET_CONFIG);//send msg to ui;
                                readrun = false;
                            }
                        }
                    }
                    if (trycnt > 0) {
                        trycnt--;
                    } else {
                        readrun = false;
                    }
                    if (readrun) {
                        delayms(100);
                    }
                }
            }
        }.start();
        return 0;
    }
}
