/*
 * Checks that a new ReportDetails hands out a list callers can add to, and that the setter keeps
 * the very list instance it is given.
 */
package com.soldalix.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;

import org.junit.Test;

public class ReportDetailsTest {

	@Test
	public void reportListKeepsWhatIsSetOrAdded() {
		ReportDetails report = new ReportDetails();
		report.getReportDetilsList().add(new ReportDetails());
		assertEquals(1, report.getReportDetilsList().size());

		ArrayList<ReportDetails> days = new ArrayList<ReportDetails>();
		report.setReportDetilsList(days);
		assertSame(days, report.getReportDetilsList());
	}
}
