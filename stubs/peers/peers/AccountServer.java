/*
 * Stand-in for the account server that the natives of UsrMgr (stubs/ssudp/usrmgr.c) talk to.
 * It keeps, while it runs: accounts (keyed as UsrMgr normalises them) and passwords, pending
 * register and reset codes (each code it "sends" is printed to stdout), friends, bound devices
 * and their shares, and answers from that state.
 *
 * Protocol (TCP on 127.0.0.1:PORT, one request and one reply per connection; ints are 32-bit
 * big-endian): request = int n, then n fields of int len + bytes: op name, account, pwd, then the
 * op's arguments (Register/ModifyUsrPwd: code; AddFriends/RemoveFriends: friend; BindDevice: cid,
 * key, name; UnBindDevice: cid; SharedDevice: friend, cid, "1"|"0"; AcceptSharedDevice: cid,
 * "1"|"0"). Reply = int code, int len + bytes (LoadAccount: the serialized CSComm Account).
 */
package peers;

import com.google.protobuf.ByteString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.Account;
import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.Device;
import www.glinkwin.com.glink.usrmgr.CSCommOuterClass.MyFriends;

public class AccountServer {
    public static final int PORT = 29100;           // the same as USRMGR_PORT in usrmgr.c
    static final int OK = 0, NO_CODE = 10005, NO_USER = 10006, BAD_CODE = 10019, EXISTS = 10020, TOO_SOON = 1062;
    static final long RESEND_MS = 60_000, VALID_MS = 10 * 60_000;

    static class User { String pwd; final Set<String> friends = new LinkedHashSet<>(); }
    static class Dev { String owner, pwd, name; final Set<String> sharedTo = new LinkedHashSet<>(); }
    static class Code { String code, purpose; long sent; }

    private static final Map<String, User> users = new HashMap<>();
    private static final Map<String, Dev> devices = new LinkedHashMap<>();   // by cid
    private static final Map<String, Code> codes = new HashMap<>();          // by account
    private static final Random random = new Random();

    /** Listens on 127.0.0.1:PORT; each connection is answered on its own thread. */
    static void listen() throws IOException {
        ServerSocket ss = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
        Thread t = new Thread(() -> {
            while (true) {
                try {
                    Socket s = ss.accept();
                    Thread c = new Thread(() -> serve(s), "account-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "account-server");
        t.setDaemon(true);
        t.start();
    }

    /** The code last "sent" to account (register or reset), or null. */
    public static synchronized String code(String account) {
        Code c = codes.get(account);
        return c == null ? null : c.code;
    }

    private static void serve(Socket s) {
        try (Socket sock = s) {
            sock.setSoTimeout(5000);
            DataInputStream in = new DataInputStream(sock.getInputStream());
            int n = in.readInt();
            if (n < 3 || n > 16) return;
            String[] f = new String[n];
            for (int i = 0; i < n; i++) {
                int len = in.readInt();
                if (len < 0 || len > 65536) return;
                byte[] b = new byte[len];
                in.readFully(b);
                f[i] = new String(b, StandardCharsets.UTF_8);
            }
            byte[][] reply = new byte[1][];
            int code = handle(f, reply);
            DataOutputStream out = new DataOutputStream(sock.getOutputStream());
            out.writeInt(code);
            out.writeInt(reply[0] == null ? 0 : reply[0].length);
            if (reply[0] != null) out.write(reply[0]);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // a broken request gets no reply; the client reports a network error
        }
    }

    private static synchronized int handle(String[] f, byte[][] reply) {
        String op = f[0], acc = f[1], pwd = f[2];
        User u = users.get(acc);
        switch (op) {
            case "RegisterReq":
                if (u != null) return EXISTS;
                return sendCode(acc, "register");
            case "Register":
                if (u != null) return EXISTS;
                return useCode(acc, "register", f[3], () -> {
                    User nu = new User();
                    nu.pwd = pwd;
                    users.put(acc, nu);
                });
            case "ModifyUsrPwdReq":
                if (u == null) return NO_USER;
                return sendCode(acc, "reset");
            case "ModifyUsrPwd":
                if (u == null) return NO_USER;
                return useCode(acc, "reset", f[3], () -> u.pwd = pwd);
        }
        if (u == null || !u.pwd.equals(pwd)) return NO_USER;
        switch (op) {
            case "Login":
                return OK;
            case "LoadAccount":
                reply[0] = account(acc, u).toByteArray();
                return OK;
            case "AddFriends":
                if (!users.containsKey(f[3])) return NO_USER;
                u.friends.add(f[3]);
                return OK;
            case "RemoveFriends":
                u.friends.remove(f[3]);
                for (Dev d : devices.values()) if (acc.equals(d.owner)) d.sharedTo.remove(f[3]);
                return OK;
            case "BindDevice": {
                // The binder has just set the device's password, so a bind takes the device over.
                Dev d = new Dev();
                d.owner = acc;
                d.pwd = f[4];
                d.name = f[5];
                devices.put(f[3], d);
                return OK;
            }
            case "UnBindDevice": {
                Dev d = devices.get(f[3]);
                if (d == null || !acc.equals(d.owner)) return NO_USER;
                devices.remove(f[3]);
                return OK;
            }
            case "SharedDevice": {
                Dev d = devices.get(f[4]);
                if (d == null || !acc.equals(d.owner) || !users.containsKey(f[3])) return NO_USER;
                if (f[5].equals("1")) d.sharedTo.add(f[3]);
                else d.sharedTo.remove(f[3]);
                return OK;
            }
            case "AcceptSharedDevice": {
                // Shares are visible at once; refusing one removes it.
                Dev d = devices.get(f[3]);
                if (d == null || !d.sharedTo.contains(acc)) return NO_USER;
                if (!f[4].equals("1")) d.sharedTo.remove(acc);
                return OK;
            }
        }
        return NO_USER;
    }

    private static int sendCode(String acc, String purpose) {
        long now = System.currentTimeMillis();
        Code c = codes.get(acc);
        if (c != null && c.purpose.equals(purpose) && now - c.sent < RESEND_MS) return TOO_SOON;
        c = new Code();
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.purpose = purpose;
        c.sent = now;
        codes.put(acc, c);
        System.out.println("[account] " + purpose + " code for " + acc + ": " + c.code);
        return OK;
    }

    private static int useCode(String acc, String purpose, String code, Runnable done) {
        Code c = codes.get(acc);
        if (c == null || !c.purpose.equals(purpose) || System.currentTimeMillis() - c.sent > VALID_MS) return NO_CODE;
        if (!c.code.equals(code)) return BAD_CODE;
        codes.remove(acc);
        done.run();
        return OK;
    }

    private static ByteString b(String s) { return ByteString.copyFromUtf8(s); }

    /** The account's record, its password included: the app keeps it (account_src.pb) for the offline quick login. */
    private static Account account(String acc, User u) {
        Account.Builder a = Account.newBuilder().setAccount(b(acc)).setPwd(b(u.pwd));
        for (String g : u.friends) a.addFriends(MyFriends.newBuilder().setMaster(b(acc)).setGuest(b(g)));
        for (Map.Entry<String, Dev> e : devices.entrySet()) {
            Dev d = e.getValue();
            Device.Builder dev = Device.newBuilder().setCid(b(e.getKey())).setP2PPwd(b(d.pwd)).setDevName(b(d.name));
            if (acc.equals(d.owner)) {
                a.addOwnDev(dev.setBinded(1));
                for (String to : d.sharedTo) a.addShareDevTo(Device.newBuilder().setCid(b(e.getKey())).setCustomer(b(to)));
            } else if (d.sharedTo.contains(acc)) {
                a.addShareDev(dev.setCustomer(b(d.owner)));
            }
        }
        return a.build();
    }
}
