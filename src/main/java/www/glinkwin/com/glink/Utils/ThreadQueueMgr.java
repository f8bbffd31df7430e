/*
 * Keeps one shared list of ThreadQueue objects; freeQueue closes a queue before removing it from
 * the list.
 */
package www.glinkwin.com.glink.Utils;

import java.util.ArrayList;

public class ThreadQueueMgr {

	private static ThreadQueueMgr		singleton = null;
	private ArrayList<ThreadQueue>		threadQueue = new ArrayList<ThreadQueue>();

	public static ThreadQueueMgr getInstance() {
		// Created on first call, without locking.
		if (ThreadQueueMgr.singleton == null) {
			ThreadQueueMgr.singleton = new ThreadQueueMgr();
        }
		return ThreadQueueMgr.singleton;
	}
	
	private ThreadQueueMgr() {
	}
	
	public void	newQueue(ThreadQueue thread) {
	    threadQueue.add(thread);	
	}

	public void	freeQueue(ThreadQueue thread) {
		thread.close();
		threadQueue.remove(thread);
	}

}
