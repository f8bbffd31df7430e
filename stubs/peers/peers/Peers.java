/*
 * Stand-in for what the app talks to over the network, which can't be had: one program that
 * plays those peers on 127.0.0.1 only. It plays the account server (AccountServer) and the
 * devices' own access points (DeviceAp).
 * Started by main (see README), or in-process by tests through start().
 */
package peers;

import java.io.IOException;

public class Peers {
    private static boolean started;

    /** Starts every role once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (started) return;
        AccountServer.listen();
        SsudpFiles.start();
        VLinkMedia.register();
        Devices.listen();
        ImGateway.listen();
        DeviceAp.listen();
        started = true;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[peers] account server on 127.0.0.1:" + AccountServer.PORT);
        Thread.currentThread().join();
    }
}
