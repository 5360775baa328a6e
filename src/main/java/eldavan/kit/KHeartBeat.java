/*
 * Drives periodic callbacks: a java.util.Timer runs a task every 50 ms after a 100 ms delay. Each
 * run calls every registered listener and then the optional last listener. Registration and the
 * listener loop share one lock, so an add or remove waits for a beat in progress, and onBeat
 * always runs on the timer thread.
 */
package eldavan.kit;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class KHeartBeat {

    private BeatTask task;
    private Vector<Listener> listeners;

    private Listener last;

    private Object lock;

    private Timer timer;

    public KHeartBeat() {
        listeners = new Vector<Listener>();
        lock = new Object();
        timer = new Timer();
    }

    public void start() {
        // Cancelling the previous task keeps repeated start() calls from stacking several
        // schedules on one timer.
        if (task != null) {
            task.cancel();
            task = null;
        }
        task = new BeatTask();
        if (timer == null) {
            timer = new Timer();
        }
        timer.scheduleAtFixedRate(task, 100, 50);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Ends the Timer thread too; start() makes a new one.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void addListener(Listener l) {
        synchronized (lock) {
            listeners.add(l);
        }
    }

    public void removeListener(Listener l) {
        synchronized (lock) {
            listeners.remove(l);
        }
    }

    public void setLastListener(Listener l) {
        last = l;
    }

    public void runListeners() {
        synchronized (lock) {
            for (Listener it : listeners) {
                it.onBeat();
            }
        }
        // Runs outside the lock and after all other listeners, so it sees the values they changed
        // during this beat.
        if (last != null) {
            last.onBeat();
        }
    }

    class BeatTask extends TimerTask {
        @Override
        public void run() {
            runListeners();
        }
    }

    public static interface Listener {
        abstract void onBeat();
    }

}
