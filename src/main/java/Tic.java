/** a simple class to measure elapsed time*/
public class Tic {
	/**
	 * Set at construction, so toc works even if tic is never called.
	 */
	private long start = System.currentTimeMillis();
	private long finish;
	private long running;
	/**
	 * Marks the last lap point; it starts at start, so the first lap counts from construction or
	 * tic.
	 */
	private long elapsed = start;

	public void tic() {
		this.start = System.currentTimeMillis();
		this.elapsed = this.start;

	}

	public void toc() {
		finish = System.currentTimeMillis();
		System.out.println(
				"elapsed: " + ((this.finish - this.start) / 1000.0));
	}
	
	public void toc(String msg) {
		finish = System.currentTimeMillis();
		System.out.println(
				msg + " " +((this.finish - this.start) / 1000.0));
	}
	/**
	 * Prints seconds since the previous lap and then moves the mark, e.g. laps at 1500 and 4000 ms
	 * print 1.5 and 2.5.
	 */
	public void lap(String msg) {
		finish = System.currentTimeMillis();
		System.out.println(msg  + " " + ((this.finish-this.elapsed)/1000.0) );
		this.elapsed = this.finish;
	}
}
