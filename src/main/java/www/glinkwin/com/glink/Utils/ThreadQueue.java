/*
 * Runs queued Runnables one at a time, in the order added, on one worker thread that starts on
 * demand and ends when the queue is empty. param keeps each task's argument in the same order, and
 * its first entry is dropped after each task runs. close stops the worker after its current task,
 * and the next addTask clears it.
 */
package www.glinkwin.com.glink.Utils;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedList;

public class ThreadQueue {
	
	private Thread thread = null;
	private Runnable run = new Runnable() {
		@Override
		public void run() {
			while(runenable) {
			   Runnable r;
			   synchronized (ThreadQueue.this) {
				   r = list.poll();
			   }
			   if(r == null) {
				   break;
			   }
			   r.run();
			   try {
				   param.remove(0);
			   } catch(Exception e) {}
			}
			
        	// Rechecked under the lock because addTask may have queued a task after the empty poll
        	// while thread was still set; that task would otherwise never run.
        	synchronized (ThreadQueue.this) {
                thread = null;
                if(!list.isEmpty() && runenable) {
                    thread = new Thread(run);
                    thread.start();
                }
           }
			
        	Log.e("end", "end");
		}
	};
    public ArrayList<Object> param = new ArrayList<Object>();
	private LinkedList<Runnable> list = new LinkedList<Runnable>();
	public ArrayList<Context> ctx;
	private boolean	runenable = true;
	
	public void addTask(Runnable r, Object arg) {
		runenable = true;
		synchronized (this) {
		try {
			   param.add(arg);
			   list.add(r);
			   if(thread == null) {
				   thread = new Thread(run);
				   thread.start();
			   }
		}catch(Exception e ) {
		}
		}
	}
	
	public void close() {
		runenable = false;
	}
}
