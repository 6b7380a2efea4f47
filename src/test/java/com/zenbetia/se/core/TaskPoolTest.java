/*
 * Tests TaskPool admission and accounting. With one slot, a further request sleeps sleepTime per
 * try for repeatCount tries and then gets null and counts as a reject, unless the slot is freed
 * meanwhile. A cms address does not wait. free records completions, exceptions and task times.
 * request hands back the task id that free later takes.
 */
package com.zenbetia.se.core;

import static org.junit.Assert.*;

import org.junit.Test;

public class TaskPoolTest {

	@Test
	public void fullPoolRejectsAfterItsWaitsAndCountsTheReject() {
		TaskPool pool = new TaskPool();
		pool.setMaxTaskNum(1);
		pool.setSleepTime(100);
		pool.setRepeatCount(2);
		assertNotNull(pool.request("s", "http://localhost/dcs/rest/sample", "a"));

		long start = System.currentTimeMillis();
		assertNull(pool.request("s", "http://localhost/dcs/rest/sample", "b"));
		// Two tries of 100 ms each give at least 200 ms before null is returned.
		assertTrue(System.currentTimeMillis() - start >= 200);
		assertEquals(1, pool.getRequestRejectNum());
		assertEquals(1, pool.getRequestRejectTaskItems().size());
		assertEquals(0, pool.getRequestWaiterNum());
	}

	@Test
	public void callThatWaitsGetsInOnceARunningTaskIsFreed() {
		TaskPool pool = new TaskPool();
		pool.setMaxTaskNum(1);
		pool.setSleepTime(100);
		pool.setRepeatCount(5);
		String running = pool.request("s", "http://localhost/dcs/rest/sample", "a");
		// Frees the slot after 150 ms, well inside the 5 × 100 ms the second request may wait, so
		// it is admitted with no reject.
		new Thread(() -> {
			try {
				Thread.sleep(150);
			} catch (InterruptedException e) {
			}
			pool.free(running, TaskPool.TASK_COMPLETE);
		}).start();

		assertNotNull(pool.request("s", "http://localhost/dcs/rest/sample", "b"));
		assertEquals(0, pool.getRequestRejectNum());
		assertEquals(1, pool.getCurrentTaskNum());
	}

	@Test
	public void cmsAddressIsNotKeptWaiting() {
		TaskPool pool = new TaskPool();
		pool.setMaxTaskNum(1);
		pool.setSleepTime(5000);
		pool.request("s", "http://localhost/dcs/rest/sample", "a");

		long start = System.currentTimeMillis();
		pool.request("cmService", "http://localhost/dcs/rest/cms", "b");
		// With a 5000 ms sleep, any wait would pass the 1000 ms bound; whether the cmService
		// request got a slot is not checked.
		assertTrue(System.currentTimeMillis() - start < 1000);
	}

	@Test
	public void freeCountsCompleteAndExceptionTasksAndTimes() throws Exception {
		TaskPool pool = new TaskPool();
		String quick = pool.request("s", "a", "quick");
		String slow = pool.request("s", "a", "slow");
		String failed = pool.request("s", "a", "failed");
		assertEquals(3, pool.getCurrentTaskNum());

		pool.free(quick, TaskPool.TASK_COMPLETE);
		// The pause makes the slow task's time exceed the quick one's, so the maximum and minimum
		// differ.
		Thread.sleep(50);
		long slowTime = pool.free(slow, TaskPool.TASK_COMPLETE);
		pool.free(failed, TaskPool.TASK_EXECPTION);

		assertEquals(2, pool.getCompleteTaskNum());
		assertEquals(1, pool.getExecptionTaskNum());
		assertEquals(0, pool.getCurrentTaskNum());
		assertEquals(3, pool.getMaxCurrentTaskNum());
		assertEquals(slowTime, pool.getMaxTaskTime());
		assertEquals("slow", pool.getMaxTaskItem().getTaskName());
		assertTrue(pool.getMinTaskTime() < slowTime);
		// The expected average is the mean of the minimum and the slow time, within 1 ms.
		assertEquals((pool.getMinTaskTime() + slowTime) / 2, pool.getAvgTaskTime(), 1);
		// Freeing an id already freed returns 0.
		assertEquals(0, pool.free(quick, TaskPool.TASK_COMPLETE));
	}
}
