/*
 * Tests small utilities. Time is built from the clock, a Date or checked fields, and is compared
 * by its fields. Logger appends lines to a file and deletes it, and OrderedHashtable keeps keys in
 * insertion order. Log files go to a JUnit temporary folder that is removed after each test.
 */
package ecs.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ecs.exceptions.IllegalTimeException;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Collections;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void timeFromNowFromADateAndFromCheckedFields() throws Exception {
		// The current time is checked only for its two-digit HH:mm:ss shape, since its value
		// varies from run to run.
		assertTrue(new Time().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
		Calendar cal = Calendar.getInstance();
		// Calendar months count from zero; hour 7 must format with a leading zero.
		cal.set(2024, 0, 1, 7, 5, 9);
		Time time = new Time(cal.getTime());
		assertEquals("07:05:09", time.toString());
		assertEquals("07:05", time.getShortTime());
		assertEquals(new Time(7, 5, 9), time);
		assertFalse(new Time(7, 5, 8).equals(time));
		// Each row breaks exactly one bound: an hour below 0 or above 23, or minutes or seconds at
		// 60.
		for (int[] wrong : new int[][] { { -1, 0, 0 }, { 24, 0, 0 }, { 0, 60, 0 }, { 0, 0, 60 } }) {
			try {
				new Time(wrong[0], wrong[1], wrong[2]);
				fail(Arrays.toString(wrong));
			} catch (IllegalTimeException expected) {
			}
		}
	}

	@Test
	public void timeComparesHourThenMinutesThenSeconds() throws Exception {
		// compareTo returns exactly 1, -1 or 0. The hour decides first, so 8:00:00 is later than
		// 7:59:59 despite its smaller minutes and seconds.
		assertEquals(1, new Time(8, 0, 0).compareTo(new Time(7, 59, 59)));
		assertEquals(-1, new Time(7, 59, 59).compareTo(new Time(8, 0, 0)));
		assertEquals(1, new Time(7, 30, 0).compareTo(new Time(7, 29, 59)));
		assertEquals(-1, new Time(7, 30, 1).compareTo(new Time(7, 30, 2)));
		assertEquals(0, new Time(23, 59, 59).compareTo(new Time(23, 59, 59)));
	}

	@Test
	public void loggerAppendsLinesAndDeletesTheLog() throws Exception {
		File log = new File(folder.getRoot(), "app.log");
		// log takes a path and any number of lines, writing each on its own line. The second call
		// appends after the first instead of overwriting.
		Logger.getInstance().log(log.getPath(), "one", "two");
		Logger.getInstance().log(log.getPath(), "three");
		assertEquals(Arrays.asList("one", "two", "three"), Files.readAllLines(log.toPath(), StandardCharsets.UTF_8));
		Logger.getInstance().deleteLog(log.getPath());
		assertFalse(log.exists());
	}

	@Test
	public void orderedHashtableGivesKeysInPutOrder() {
		OrderedHashtable<String, Integer> table = new OrderedHashtable<String, Integer>();
		table.put("c", 1);
		table.put("a", 2);
		table.put("b", 3);
		assertEquals(Arrays.asList("c", "a", "b"), Collections.list(table.keys()));
		assertEquals(Integer.valueOf(2), table.get("a"));
		// Putting a key again keeps its place; a removed key is gone from the order too.
		table.put("c", 4);
		table.remove("a");
		assertEquals(Arrays.asList("c", "b"), Collections.list(table.keys()));
		table.clear();
		// After clear, the key order is empty as well.
		assertFalse(table.keys().hasMoreElements());
	}
}
