/*
 * Runs at JVM exit and stops the pool unless it is already stopped, since a repeated shutdown
 * throws.
 */
package unnamed;

final class ShutdownHook extends Thread {
  final TagLogger pool;

  ShutdownHook(final TagLogger pool) {
    super();
    this.pool = pool;
  }

  @Override
  public final void run() {
    if (pool.running) {
      pool.shutdown();
    }
  }
}
