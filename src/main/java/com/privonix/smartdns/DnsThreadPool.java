/*
 * Runs DNS tasks on a thread pool that prestarts its core threads and hands each task straight to
 * a thread, because a SynchronousQueue holds no tasks. Threads above the core count exit after 60
 * idle seconds. The nested factory gives every thread a numbered name, normal priority and
 * non-daemon status. describe and the count methods read live executor state, and shutdown
 * interrupts running work, then waits a bounded time.
 */
package com.privonix.smartdns;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DnsThreadPool {
	

	private ExecutorService executor;
	
	public DnsThreadPool(int coreSize,int maxSize)
	{
		// With a SynchronousQueue, once maxSize threads are busy the executor's default policy
		// rejects further tasks with a RejectedExecutionException instead of queuing them.
		executor = new ThreadPoolExecutor( coreSize, maxSize,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), 
                new DnsThreadFactory() );
		((ThreadPoolExecutor)executor).prestartAllCoreThreads();
	}
	
	public int getPoolSize2(){
		return ((ThreadPoolExecutor)executor).getPoolSize();
	}
	
	public int getActiveCount2(){
		return ((ThreadPoolExecutor)executor).getActiveCount();
	}
	
	public String describe(){
		if (executor.isShutdown() || executor.isTerminated()){
			return "thread pool is shutdown";
		}else{
			return " poolSize="+getPoolSize2()+" activeCount="+getActiveCount2();
		}
	}
	
	public int execute(Runnable task){
		Log.i(DnsConstants.TAG, "add task, thread size: "+((ThreadPoolExecutor)executor).getPoolSize() + " active size:"+ ((ThreadPoolExecutor)executor).getActiveCount());

		executor.execute(task);
		// Always returns 0, so a rejection shows up only as the exception thrown by execute, not
		// as a return code.
		return 0;
		
	}
	
	public void shutdown(long timeoutMS){
		executor.shutdownNow();
		try {
			// Waits at most timeoutMS for interrupted tasks to stop, and the result of the wait is
			// not checked.
			executor.awaitTermination(timeoutMS, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}
	
	static class DnsThreadFactory implements ThreadFactory{
        private final AtomicInteger counter = new AtomicInteger( 1 );
        private final ThreadGroup group;
        private final String prefix;
        
        DnsThreadFactory () {
            // The group is taken from the thread that constructs the pool.
            group = Thread.currentThread().getThreadGroup();
            prefix = "dnspool-thread-";
        }
        
        @Override
        public Thread newThread(Runnable r ){
            // counter starts at 1, so names run dnspool-thread-1, dnspool-thread-2 and so on; a
            // stack size of 0 leaves the choice to the VM.
            Thread t = new Thread( group, r, prefix+counter.getAndIncrement(), 0 );
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset here.
            if ( t.isDaemon() )
                t.setDaemon( false );
            if ( t.getPriority() != Thread.NORM_PRIORITY )
                t.setPriority( Thread.NORM_PRIORITY );
            return t;
        }        
	}

}
