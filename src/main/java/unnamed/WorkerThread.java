package unnamed;

/**
 * Thread that is used to run tasks
 */
final class WorkerThread extends Thread
{
	/**
	 * 
	 * @param string
	 *            thread pool name
	 * @param processor
	 *            queue
	 * @param i
	 *            thread number in pool
	 */
	WorkerThread(final String string, TagLogger processor, int i)
	{
		// The thread name gets the pool index, e.g. "pool[2]".
		super(string + "[" + i + "]");
		queue = processor;
	}
			
	public final void quit()
	{
		isRun = false;
	}
	
	@Override
	public final void run() {
		// Loops until quit; a task that throws is logged and does not stop the thread.
		while (isRun) {
			// A null from the queue is skipped, and the loop keeps polling.
			Runnable runnable = queue.take();
			if (null != runnable) {
				try {
					runnable.run();
				} catch (Exception exception) {
					exception.printStackTrace();
				} 
			} 
		}
	}
	
	private boolean isRun = true;
	
	TagLogger queue;	
}
