/*
 * Tests for Logger: a set level enables that level and the graver ones, daily loggers with
 * different suffixes write separate files under logs/, and a monthly log can be read and queried
 * with multi-line entries kept as one row. Each test gets a fresh temporary directory as the
 * logger home, so no test sees another's files.
 */
package com.zenbetia.se.core;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class LoggerTest {

	private static String home() throws Exception {
		return Files.createTempDirectory("logs").toString();
	}

	@Test
	public void eachLevelKeepsItsOwnAndTheGraverMessages() throws Exception {
		Logger logger = new Logger(home());
		logger.setLogLevel(Logger.WARN);
		// At WARN, fatal and warn are on while info and trace are off; DEBUG must then turn on all
		// four.
		assertTrue(logger.getFatalEnable() && logger.getWarnEnable());
		assertFalse(logger.getInfoEnable() || logger.getTraceEnable());
		logger.setLogLevel(Logger.DEBUG);
		assertTrue(logger.getFatalEnable() && logger.getWarnEnable() && logger.getInfoEnable() && logger.getTraceEnable());
	}

	@Test
	public void dailyLoggersWithOtherSuffixesWriteTheirOwnFiles() throws Exception {
		String home = home();
		Logger a = new Logger(home, "A", 0);
		Logger b = new Logger(home, "B", 0);
		a.info("only in a");
		b.info("only in b");
		// The expected file name joins CityServer, the suffix and today's yyyy-MM-dd date, so B's
		// daily file must hold its own line and not A's.
		String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String inB = new String(Files.readAllBytes(new File(home, "logs/CityServerB" + day + ".log").toPath()), "UTF-8");
		assertTrue(inB.contains("only in b") && !inB.contains("only in a"));
	}

	@Test
	public void monthlyLogIsReadAndQueriedWithEveryLineOfAnEntry() throws Exception {
		Logger logger = new Logger(home(), "M", 1);
		logger.info("one\ntwo\nthree");
		logger.throwing(new IllegalStateException("boom"));

		Logger.ReadLogParam page = new Logger.ReadLogParam();
		String[] rows = logger.readLog(page);
		// The three-line info message and the logged exception each count as one row, giving two
		// rows on the default page.
		assertEquals(2, rows.length);
		assertTrue(rows[1].contains("IllegalStateException: boom"));

		Logger.QueryLogParam query = new Logger.QueryLogParam();
		Logger.LogRow[] found = logger.queryLog(query);
		assertEquals(2, found.length);
		assertTrue(found[0].note.contains("two") && found[0].note.contains("three"));
		assertTrue(found[1].note.contains("java.lang.IllegalStateException: boom"));
	}
}
