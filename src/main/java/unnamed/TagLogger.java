/*
 * Runs a pool of one daemon worker thread that pulls Runnables from a shared list through take. It
 * also registers a hook that calls shutdown at JVM exit.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

public final class TagLogger {
  private List tasks = new LinkedList();
  Object lock = new Object();
  boolean running = true;
  private WorkerThread[] workers;

  public TagLogger(final String name) {
    workers = new WorkerThread[1];
    for (int i = 0; i < workers.length; i++) {
      workers[i] = new WorkerThread(name, this, i);
      workers[i].setDaemon(true);
      workers[i].start();
    }
    Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));
  }

  /**
   * Waits on lock until a task is present or the pool stops, and returns null once running is
   * false.
   */
  public final Runnable take() {
    while (running) {
      synchronized (tasks) {
        if (tasks.size() > 0) {
          final Runnable task = (Runnable) tasks.remove(0);
          if (task != null) {
            return task;
          }
        }
      }
      synchronized (lock) {
        try {
          lock.wait();
        } catch (final InterruptedException ignore) {
        }
      }
    }
    return null;
  }

  public final synchronized void shutdown() {
    if (running) {
      running = false;
      final WorkerThread[] currentWorkers = workers;
      for (int count = currentWorkers.length, i = 0; i < count; ++i) {
        currentWorkers[i].quit();
      }
      // Wakes every thread waiting in take, so it sees that running is false and returns null.
      synchronized (lock) {
        lock.notifyAll();
      }
    } else {
      throw new IllegalStateException("Already shutdown");
    }
  }
}
