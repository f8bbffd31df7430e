/*
 * Relays client traffic over UDP to a set of servers, each held in a Net keyed by its address
 * string. IMISockets is a lazily created singleton whose getInstance registers two default
 * servers. Callers bind an IMIClient to every server, then write payloads that are queued to
 * whichever Net currently holds that exact client. Each Net owns a socket, a Handler that
 * serialises bind, write and a one-second keepalive cycle, and a receive thread that resolves the
 * address and dispatches replies. The first reply for a client whose flag is not 0x3938 makes that
 * server its owner and unbinds the client from every other Net, so later writes go only there.
 */
package www.vscomm.net.vlink;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import www.vscomm.net.common.JCType;

public class IMISockets {
	/**
	 * Null until the first getInstance call, which fills it once with 16 characters drawn from the
	 * 62-character table.
	 */
	public static String saltKey;
	public static IMISockets ins = null;
	private Map<String, Net> netMap = new HashMap<String, Net>();

	/**
	 * Creates the singleton on the first call, generating saltKey before construction and then
	 * registering the two default servers. Later calls return the same instance without generating
	 * a new salt.
	 */
	public static IMISockets getInstance() {
		if (ins == null) {
			SecureRandom r = new SecureRandom();
			String tb = "0123456789qwertyuioplkjhgfdsazxcvbnmQAZXSWEDCVFRTGBNHYUJMKIOPL";
			IMISockets.saltKey = "";
			for (int i = 0; i < 16; i += 1) {
				// The remainder of nextInt can be negative, so Math.abs maps it into 0..61; for
				// example, -70 % 62 = -8 gives index 8.
				IMISockets.saltKey += tb.charAt(Math.abs(r.nextInt()%tb.length()));
			}
			
			ins = new IMISockets();
			ins.addServer("203.0.113.10", 65530);
			ins.addServer("203.0.113.11", 65530);
		}
		return ins;
	}

	/**
	 * Scans every Net and queues a MSG_WRITE only where the entry for cli.ncid is this same
	 * object, so a different client with the same ncid is skipped. Returns true if at least one
	 * Net took the write. The buffer is passed by reference, so its contents at the time the
	 * Handler runs are what gets sent.
	 */
	public boolean write(IMIClient cli, byte[] buf) {
		boolean ret = false;
		synchronized (netMap) {
			for (String key : netMap.keySet()) {
				Net net = netMap.get(key);
				
				IMIClient clif = net.clientMap.get(cli.ncid);
				if (clif == cli) {
					Log.e("Wrote", ""+net.mip);
					Message msg = net.handler.obtainMessage();
					msg.what = Net.MSG_WRITE;
					msg.arg1 = cli.ncid;
					msg.obj = buf;
					net.handler.sendMessage(msg);
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * Stops a Net: isExit ends both loops of its receive thread, and clearing the Handler drops
	 * pending writes and the self-reposting keepalive. Closing the socket makes a blocked receive
	 * throw, so the loop then sees isExit. Returns true even when no server has that address.
	 */
	public boolean removeServer(String ip) {
		synchronized (netMap) {
			Net net = netMap.get(ip);
			if (net != null) {
				net.isExit = true;
				net.handler.removeCallbacksAndMessages(null);
				if (net.mSock != null) {
					net.mSock.close();
				}
				netMap.remove(ip);
			}
		}
		return true;
	}
	/**
	 * An address that is already registered is ignored, so the existing Net and its bound clients
	 * are kept; always returns true.
	 */
	public boolean addServer(String ip, int port) {
		synchronized (netMap) {
			if (netMap.get(ip) == null) {
				Net net = new Net(ip, port);
				netMap.put(ip, net);				
			}
		}
		return true;
	}
	/**
	 * Only queues a bind on each Net; the client is actually added later on each Net's Handler
	 * thread, not before this returns.
	 */
	public boolean bindClient(IMIClient client) {
		synchronized (netMap) {
			Iterator<String> keys = netMap.keySet().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				Net net = netMap.get(key);
				
				
				Message msg = net.handler.obtainMessage();
				msg.what = Net.MSG_BIND_CLIENT;
				msg.obj = client;
				net.handler.sendMessage(msg);
			}
		}
		return true;
	}

	/**
	 * Returns false when no Net is registered under exactly this address string.
	 */
	public boolean bindClient(IMIClient client, String ip) {
		boolean ret = false;
		synchronized (netMap) {
			Net net = netMap.get(ip);
			if (net != null) {
				Message msg = net.handler.obtainMessage();
				msg.what = Net.MSG_BIND_CLIENT;
				msg.obj = client;
				net.handler.sendMessage(msg);
				ret = true;
			}
		}
		return ret;
	}


	/**
	 * One server connection. clientMap is written on the Handler thread but read, and pruned by
	 * other Nets, from receive threads, which is why it is a concurrent map.
	 */
	public class Net {
		private static final int MSG_WRITE = 0;
		private static final int MSG_BIND_CLIENT = 1;
		private static final int MSG_DROP_SRV = 2;
		private static final int MSG_WRITE_KEEPALIVE = 3;
		
		private Map<Integer, IMIClient> clientMap = new ConcurrentHashMap<Integer, IMIClient>();
		private ExecutorService pool=Executors.newSingleThreadExecutor(); 
		private InetAddress srvAddr;
		private int port ;
		
		private boolean isExit = false;
		private Handler handler;
		private DatagramSocket mSock;
		private DatagramPacket recvPack;
		private String mip;
		
		public Net(String ip, int port) {
			mip = ip;
			this.port = port;
			srvAddr = null;
			
			// Datagrams longer than 512 bytes are truncated to this buffer, and the same buffer is
			// reused for every receive.
			recvPack = new DatagramPacket(new byte[512], 512);
			try {
				// An unbound socket gets an ephemeral local port, and replies from the server
				// arrive on that port.
				mSock = new DatagramSocket();
			} catch (SocketException e) {
				e.printStackTrace();
			}
			
			
			// The no-argument Handler attaches to the Looper of the thread constructing the Net,
			// so all messageProcess work for this server runs serially on that thread.
			handler = new Handler(){
				public void handleMessage(Message msg) {
		            messageProcess(msg);
		            super.handleMessage(msg);
				}
			};
			
			// Starts the keepalive cycle one second after construction; each MSG_WRITE_KEEPALIVE
			// run posts the next one, giving a one-second tick.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(MSG_WRITE_KEEPALIVE);
					
				}
			}, 1000);
			
			new Thread(){
				@Override
				public void run() {
					// resolve the server address, retrying every 5 s until it succeeds
					while (!isExit){
						try {
							srvAddr = InetAddress.getByName(mip);
							break;
						} catch (UnknownHostException e) {
							e.printStackTrace();
							try {
								Thread.sleep(5000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
					// Replies are handled on this thread rather than through the Handler, so
					// recvPorcess runs concurrently with Handler work on clientMap.
					while(!isExit){
						try {
							mSock.receive(recvPack);
							if (recvPack.getLength() > 0){
								byte[] recvBuf = recvPack.getData();
								recvPorcess(recvBuf, recvPack.getLength());
							}
						} catch (IOException e) {
							e.printStackTrace();
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e1) {
								e1.printStackTrace();
							}
						}
					}
				}
			}.start();
		}

		private void messageProcess(Message msg) {
			
			if (msg.what == MSG_BIND_CLIENT) {
				IMIClient cli = (IMIClient) msg.obj;
				// Replacing any entry with the same ncid and clearing srv_droped lets a rebound
				// client take part in the ownership choice in recvPorcess again.
				if (clientMap.get(cli.ncid) != null){
					clientMap.remove(cli.ncid);
				}
				clientMap.put(cli.ncid, cli);
				cli.srv_droped = false;
			}
			
			else if (msg.what == MSG_WRITE) {
				int ncid = msg.arg1;
				// A client pruned after another server replied is no longer in this map, so its
				// write is silently dropped here.
				if (clientMap.get(ncid) != null){
					byte[] rawb = (byte[]) msg.obj;
					
					// packet layout: 4-byte ncid, 2-byte flag, payload
					byte[] buf = new byte[rawb.length + 6];
					// Example: a 10-byte payload yields a 16-byte datagram, with the payload
					// starting at index 6.
					JCType.int2byte(ncid, buf, 0);
					short flag = 0x3838;
					
					JCType.short2byte(flag, buf, 4);
					System.arraycopy(rawb, 0, buf, 6, rawb.length);
					
					final DatagramPacket sendPacket = new DatagramPacket(buf,
							buf.length, srvAddr,
							port);

					// Each send runs on its own new thread, so the Handler thread never blocks on
					// socket I/O.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								mSock.send(sendPacket);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
			} 
			
			else if (msg.what == MSG_WRITE_KEEPALIVE) {
				// Nothing is sent until the receive thread has resolved the address, but the next
				// tick is still scheduled below.
				if (srvAddr != null){
					for (Integer key : clientMap.keySet()) {
						IMIClient cli = clientMap.get(key);
						if (cli == null) {
							continue;
						}
						// Worked trace: a data reply sets the tick to 20, so 19 ticks pass without
						// a keepalive, and from 0 downward one is sent every tick. If the device
						// is still connected when the tick reaches -4, it is marked disconnected
						// and the tick is reset to 0; keepalives then continue every tick.
						cli.device.delay_keepalive_tick -= 1;
						if (cli.device.delay_keepalive_tick > 0){
							continue;
						}
						if (cli.device.connected == true && cli.device.delay_keepalive_tick < -3){
							cli.device.connected = false;
							cli.device.delay_keepalive_tick = 0;
						}
						Log.e("KeepAlive", ""+"send"+mip);
						String strKeepAlive = "{\"REQ\":\"KeepAlive\"}";
						byte[] rawb = strKeepAlive.getBytes();
						
						byte[] buf = new byte[rawb.length + 6];
						JCType.int2byte(cli.ncid, buf, 0);
						
						short flag = 0x3838;
						JCType.short2byte(flag, buf, 4);
						
						
						
						System.arraycopy(rawb, 0, buf, 6, rawb.length);
						
						final DatagramPacket sendPacket = new DatagramPacket(buf,
								buf.length, srvAddr,
								port);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									mSock.send(sendPacket);
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}).start();
					}
				}
				Log.e("KeepAlive3", ""+"send -->");
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(MSG_WRITE_KEEPALIVE);
						Log.e("KeepAlive4", ""+"send end");
					}
				}, 1000);
			}
		}

		private void recvPorcess(byte[] buf, int lens) {
			// Six bytes or fewer is only the header, so there is nothing to dispatch.
			if (lens <= 6){
				return;
			}
			
			int ncid = JCType.byte2int(buf, 0);
			short flag = JCType.byte2short(buf, 4);
			
			IMIClient cli = clientMap.get(ncid);
			if (cli == null) {
				return;
			}
			// first non-keepalive reply: this server owns the client, drop it from the others
			if (flag != 0x3938 && cli.srv_droped != true){
				// srv_droped makes this pruning run only once per binding; each MSG_BIND_CLIENT
				// clears it again.
				cli.srv_droped = true;
				// Locks netMap so servers cannot be added or removed while the other Nets' maps
				// are being pruned.
				synchronized (netMap) {
					Iterator<String> keys = netMap.keySet().iterator();
					while (keys.hasNext()) {
						String key = keys.next();
						
						Net net = netMap.get(key);
						if (net == this) {
							continue;
						}
						
						IMIClient clidel = net.clientMap.get(ncid);
						if (clidel == null){
							continue;
						}
						
						Log.e("remove=>"+clidel, " key=>"+key);
						net.clientMap.remove(ncid);
					}
				}
			}

			// Any other flag value takes part only in the ownership step above and is not
			// dispatched to the client.
			if (flag == 0x3839) {
				cli.device.connected = true;
				// Restarts the keepalive countdown that messageProcess decrements.
				cli.device.delay_keepalive_tick = 20;
				// The payload is copied out because the next receive overwrites recvPack's buffer.
				byte[] pdata = new byte[lens - 6];
				System.arraycopy(buf, 6, pdata, 0, pdata.length);
				Message msg = cli.handler.obtainMessage();
				msg.what = IMIClient.MSG_NET_DATA;
				msg.arg1 = flag;
				msg.obj = pdata;
				cli.handler.sendMessage(msg);
			} else if (flag == 0x3938){
				// Flag 0x3938 only notifies the client and resets the countdown; it never marks
				// the device connected.
				cli.handler.sendEmptyMessage(IMIClient.MSG_STS_OFFLINE);
				cli.device.delay_keepalive_tick = 20;
			}
		}
	}
}
