/*
 * Stand-in for the SynerJ framework's event manager (the phone framework is not rebuilt). Handlers
 * are kept by event name. Events, key presses and repaints run one after another on one framework
 * thread, as on the phone, so sendEvent only queues its event.
 */
package com.motorola.synerj.fw;

import java.util.Hashtable;
import java.util.Vector;

public class EventManager {
	private static Hashtable handlers = new Hashtable();
	private static Vector queue = new Vector();
	private static Thread thread;
	private static boolean busy;

	public static synchronized void registerEventHandler(String event, EventHandler h) {
		Vector v = (Vector) handlers.get(event);
		if (v == null) {
			v = new Vector();
			handlers.put(event, v);
		}
		if (!v.contains(h)) {
			v.addElement(h);
		}
	}

	public static synchronized void unregisterEventHandler(String event, EventHandler h) {
		Vector v = (Vector) handlers.get(event);
		if (v != null) {
			v.removeElement(h);
		}
	}

	public static void sendEvent(final String event, final int data) {
		post(new Runnable() {
			public void run() {
				Vector v;
				synchronized (EventManager.class) {
					v = (Vector) handlers.get(event);
					v = v == null ? new Vector() : (Vector) v.clone();
				}
				for (int i = 0; i < v.size(); i++) {
					((EventHandler) v.elementAt(i)).handleEvent(event, data, null);
				}
			}
		});
	}

	/** Runs the task on the framework thread, after what is queued already. */
	public static synchronized void post(Runnable r) {
		queue.addElement(r);
		if (thread == null) {
			thread = new Thread("framework") {
				public void run() {
					while (true) {
						Runnable next;
						synchronized (EventManager.class) {
							while (queue.isEmpty()) {
								busy = false;
								EventManager.class.notifyAll();
								try {
									EventManager.class.wait();
								} catch (InterruptedException e) {
									return;
								}
							}
							busy = true;
							next = (Runnable) queue.elementAt(0);
							queue.removeElementAt(0);
						}
						try {
							next.run();
						} catch (Throwable t) {
							t.printStackTrace();
						}
					}
				}
			};
			thread.setDaemon(true);
			thread.start();
		}
		EventManager.class.notifyAll();
	}

	/** Waits until the framework thread has run all that is queued (used by the start and tests). */
	public static void waitIdle() {
		synchronized (EventManager.class) {
			while (busy || !queue.isEmpty()) {
				try {
					EventManager.class.wait(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Forgets every handler and queued task (a new phone start in the same process). */
	public static synchronized void reset() {
		handlers.clear();
		queue.removeAllElements();
	}
}
