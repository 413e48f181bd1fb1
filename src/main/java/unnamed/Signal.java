package unnamed;

/**
 * <p>
 * This class allow clients of this class to generate and receive signals
 * (just like signal handling in C language) instead of using
 * <tt>wait()/notifyAll()</tt> method.
 * </p>
 * <p>
 * A signal instance will be in either of the following state: <br>
 * <ol>
 * <li>NOT SIGNALED - the signal has not be generated yet</li>
 * <li>SIGNALED - the signal has been generated</li>
 * </ol>
 * The instance starts off with NOT SIGNAL state
 * </p>
 * <p>
 * When a signal instance is signaled (state SIGNALED), client calling a method
 * to wait for signal (<tt>awaitSignal</tt> or <tt>awaitTimeout</tt>) will not block on
 * the method
 * </p>
 * <p>
 * A signal instance in SIGNALED state can be reset to NOT SIGNALED state of
 * the instance by <tt>reset</tt> method.
 * </p>
 * <br>
 * <b>Example Usage: Wait for signal</b><br>
 * <pre>
 * Signal mySignal = new Signal();
 * public void methodA()
 * {
 *   mySignal.reset(); // optional as signal is by default not 
 *                     // signaled on object creation if you want to be
 *                     // really sure
 *   trigger ProcessB to do something
 *   mySignal.awaitSignal();
 *   :         // methodA finished only when ProcessB signaled
 *   :
 * }
 * public void ProcessB()
 * {
 *   do some process
 *   mySignal.signal();
 *   :
 * }
 * </pre>
 * 
 */
public class Signal {
    
	private boolean signaled = false;

	/**
	 * <p>
	 * Wait until the signal is in SIGNALED state. If the Signal is in
	 * SIGNALED state, the method will not block.
	 * </p>
	 * <p>
	 * The method will also return if the thread is interrupted
	 * by another thread (Signal instance will remain un-signaled) 
	 * </p>
	 */
	public final synchronized void awaitSignal() {
		// There is a single wait with no loop, so this can return while still unsignaled, for
		// example when reset() calls notifyAll.
		try {			
			if (this.signaled) {
				return;
			}
			// If interrupted, wait clears the thread's interrupt status, and the exception is
			// swallowed below.
			wait();
		} catch (InterruptedException e) {
			// we did not do anything, return
			return;
		}
	}
	
	/**
	 * <p>
	 * Wait for a signal during the specified timeout period. The method will
	 * not block if Signal instance is already in SIGNALED state.
	 * </p> 
	 *
	 * <p>
	 * The method will also return if the thread is interrupted
	 * by another thread (Signal instance will remain un-signaled) 
	 * </p>
	 * 
	 * @param duration Sleep duration in milliseconds
	 *                 <li>&lt;= 0 - return immediately</li>
	 */
	public final synchronized void awaitTimeout(long duration) {
		
		// Long waits are split into 60,000 ms slots. For example, 150,000 ms becomes 60 s, then 60
		// s, then 30 s.
		final long TIMEOUT_SLOT = 60 * 1000L;
		
		try {
			if (duration <= 0) {
				return;
			}
			if (this.signaled) {
				return;
			}
			
			// A wait under one slot returns after one wake-up whether or not the signal was set.
			if (duration < TIMEOUT_SLOT) { 
				wait(duration);
				
				if (this.signaled) {
					return;
				}
			} else { 
				// duration >= TIME_SLOT
				// waiting timeout with longer than a slot to timeout (60 sec)
				long finishTime = System.currentTimeMillis() + duration;
		        // The end time comes from the wall clock, so changing the system clock moves the
		        // deadline.
		        long timeToSleep;

				// break by SIGNALED state, throw InterruptedException, signal instance target time already over
		        while( (timeToSleep = (finishTime - System.currentTimeMillis())) > 0) {
		        	if (timeToSleep > TIMEOUT_SLOT) {
		        		// An early wake-up without the signal, for example from reset(), just goes
		        		// on waiting for the time that remains.
		        		wait(TIMEOUT_SLOT);
		        		if (this.signaled) {
		        			return;
		        		}
		        	} else { // timeToSleep <= TIME_SLOT
		        		// The last slot always returns, signaled or not.
		        		wait(timeToSleep);
		        		if (this.signaled) {
		        			return;
		        		} else {
		        			return;
		        		}
		        	}//else
		        }//while
			}//if
		} catch (InterruptedException e) {
			return;
		}
	}		

		
	/**
	 * Mark this signal to SIGNALED state. 
	 */	
	public final synchronized void signal() {
		// The state stays SIGNALED until reset(), so every later wait returns at once.
		this.signaled = true;
		notifyAll();
	}

	/**
	 * Reset this signal to NOT SIGNALED state.
	 */
	public final synchronized void reset() {
		// Waiters woken here return unsignaled from awaitSignal.
		this.signaled = false;
		notifyAll();
	}
}
