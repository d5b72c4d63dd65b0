/*
 * Tests Databasehelper against the texaoil.db file that createDataBase makes, opening a fresh
 * helper before each test and closing it after. Each query's cursor is flattened into "a|b|c" row
 * strings, so expectations read as whole rows. The expected rows record the helper's rules: an
 * apostrophe in stored text comes back as "extra123", and many setters replace the earlier row for
 * the same key instead of adding one.
 */
package com.solreria;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabasehelperTest {

	private Application app;
	private Databasehelper db;

	@Before
	public void open() throws Exception {
		app = RuntimeEnvironment.getApplication();
		db = openHelper();
	}

	@After
	public void close() {
		db.close();
	}

	/**
	 * createDataBase must come before openDataBase; the second-install test shows createDataBase
	 * leaves an existing file's rows in place.
	 */
	private Databasehelper openHelper() throws Exception {
		Databasehelper helper = new Databasehelper(app);
		helper.createDataBase();
		helper.openDataBase();
		return helper;
	}

	/** Each row's columns joined by "|"; the cursor is closed. */
	private static List<String> rows(Cursor cursor) {
		List<String> rows = new ArrayList<String>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Appending a null String writes "null", so an empty column shows as "null" in the
				// row.
				row.append(i == 0 ? "" : "|").append(cursor.getString(i));
			}
			rows.add(row.toString());
		}
		cursor.close();
		return rows;
	}

	/** Tables that the app reads and other screens fill. */
	private void exec(String sql, Object... args) {
		// A second connection to the same file, closed after each statement, so the rows are
		// written before the helper reads them.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(app.getDatabasePath("texaoil.db").getPath(),
				null, SQLiteDatabase.OPEN_READWRITE);
		raw.execSQL(sql, args);
		raw.close();
	}

	@Test
	public void installOpenCloseKeepsDataOnSecondInstall() throws Exception {
		assertTrue(app.getDatabasePath("texaoil.db").exists());
		assertEquals(asList("Electrical", "Plumbing", "Walls", "Roof"), rows(db.getInspectionFields()));
		db.setInspection("Barn");
		db.close();
		db = openHelper();
		assertEquals(asList("1|Barn"), rows(db.getInspections()));
	}

	@Test
	public void inspections() {
		db.setInspection("Smith's house");
		db.setInspection("Barn");
		// The apostrophe is stored as "extra123", yet a lookup by the name with its apostrophe
		// still finds id 1, so lookups apply the same replacement.
		assertEquals(asList("1|Smithextra123s house", "2|Barn"), rows(db.getInspections()));
		// getInspectionId gives the newest id, here 2.
		assertEquals(asList("2"), rows(db.getInspectionId()));
		assertEquals(asList("1"), rows(db.getInspectionIDFormName("Smith's house")));
		db.setInspectionUpdate("Big barn", 2);
		assertEquals(asList("2"), rows(db.getInspectionIDFormName("Big barn")));
	}

	@Test
	public void inspectionFields() {
		db.setNewInspectionField("Roof's edge");
		db.setNewInspectionField("Porch");
		// New fields number on after the four installed ones, so the first gets 5;
		// getInspectionFields still gives only four rows.
		assertEquals(asList("5"), rows(db.getinspectionFID("Roof's edge")));
		assertEquals(4, rows(db.getInspectionFields()).size());
		db.setInspectionFieldList(1, "1,2");
		// A second list for inspection 1 replaces the first rather than adding a row.
		db.setInspectionFieldList(1, "1,2,5");
		db.setInspectionFieldList(2, "3");
		assertEquals(asList("1,2,5"), rows(db.getEditableFields(1)));
		exec("INSERT INTO InspectionData VALUES (1, 5, 'Cracked', 'a.jpg', 'a.3gp', '1,2', 'x')");
		exec("INSERT INTO InspectionData VALUES (1, 6, 'Fine', null, null, null, null)");
		// Only the (1, 5) row matches, and its two leading key columns are not returned.
		assertEquals(asList("Cracked|a.jpg|a.3gp|1,2|x"), rows(db.getinspectionData(1, 5)));
	}

	@Test
	public void property() {
		db.setProperty(1, "12 O'Hara St", "Midland", "79701", "Midland's");
		db.setProperty(1, "14 O'Hara St", "Midland", "79701", "Midland");
		db.setProperty(2, "1 Main St", "Odessa", "79761", "Ector");
		// The second call for property 1 replaced the first, and the apostrophe comes back as
		// "extra123".
		assertEquals(asList("Midland|Midland|14 Oextra123Hara St|79701"), rows(db.getProperty(1)));
	}

	@Test
	public void agencyAndAgents() {
		db.setAgency(1, "Permian Realty", "Jo O'Neil", "Agency", "sign1.png");
		db.setAgency(1, "Permian Realty", "Ann Lee", "Agency", "sign2.png");
		db.settAgent(1, "Al", "Bo", "a.png", "b.png", "Agent");
		db.settAgent(2, "Cy", "Di", "c.png", "d.png", "Agent");
		// The second setAgency for id 1 and type "Agency" replaced the first agent's row.
		assertEquals(asList("Permian Realty|Ann Lee|sign2.png"), rows(db.getAgency(1, "Agency")));
		assertEquals(asList("Cy|Di|c.png|d.png"), rows(db.getAgent(2, "Agent")));
	}

	@Test
	public void performedBy() {
		exec("INSERT INTO PerformedBy VALUES (3, 'Permian', 'Al', 'yes', '2014-05-01', 'Bo')");
		assertEquals(asList("Permian|Al|yes|2014-05-01|Bo"), rows(db.getPerformby(3)));
		assertEquals(0, rows(db.getPerformby(4)).size());
	}

	@Test
	public void pictures() {
		db.setIamges(1, 5, new ArrayList<String>(asList("a.jpg", "b.jpg")));
		db.setIamges(1, 6, new ArrayList<String>(asList("c.jpg")));
		db.setIamges(2, 5, new ArrayList<String>(asList("d.jpg")));
		assertEquals(asList("a.jpg", "b.jpg"), rows(db.getImages(5, 1)));
		// Saving (1, 5) again drops a.jpg and b.jpg before storing e.jpg.
		db.setIamges(1, 5, new ArrayList<String>(asList("e.jpg")));
		assertEquals(asList("e.jpg"), rows(db.getImages(5, 1)));
		// getImagesGallary(1) takes every field of inspection 1 and nothing of inspection 2.
		assertEquals(asList("c.jpg", "e.jpg"), rows(db.getImagesGallary(1)));
		db.setGallaryImages(1, "a.jpg");
		db.setGallaryImages(1, "a.jpg,c.jpg");
		assertEquals(asList("a.jpg,c.jpg"), rows(db.getGallaryImage(1)));
	}

	@Test
	public void remarks() {
		db.setAddNewRemark("Leak");
		db.setAddNewRemark("Rust");
		// Newest first; adding Leak again moves it to the front instead of duplicating it.
		assertEquals(asList("Rust", "Leak"), rows(db.getremarkList()));
		db.setAddNewRemark("Leak");
		assertEquals(asList("Leak", "Rust"), rows(db.getremarkList()));
		db.setRemoveNewRemark("Rust");
		assertEquals(asList("Leak"), rows(db.getremarkList()));
	}

	@Test
	public void profiles() {
		db.setProfileData("Sam", "20", "30", "5", 28800000L);
		db.setProfileData("Sam Hill", "22", "33", "5", 25200000L);
		// Only one profile row is kept; the later call replaced the earlier.
		assertEquals(asList("Sam Hill|22|33|5|25200000"), rows(db.getProfileInfor()));
		assertEquals(asList("null|Sam Hill|null|null|null|null|null"), rows(db.getUserProfile()));
	}

	@Test
	public void reports() {
		db.insertReport("Midland", 100L, 200L, 0);
		db.insertReport("Odessa", 300L, 400L, 0);
		db.insertReport("Andrews", 500L, 600L, 1);
		// Status 0 marks an active report and 1 a completed one. The filters "All" and "all" match
		// every row, while other text matches part of the name, as "dess" finds Odessa.
		assertEquals(asList("Midland|100|200", "Odessa|300|400"), rows(db.getActiveReportList("All")));
		assertEquals(asList("Odessa|300|400"), rows(db.getActiveReportList("dess")));
		assertEquals(asList("Andrews|500|600"), rows(db.getCompletedReportList("all")));
		assertEquals(0, rows(db.getCompletedReportList("Mid")).size());

		// insertReportUpdate renames the report named by its last argument and sets its times and
		// status.
		db.insertReportUpdate("Midland run", 150L, 250L, 1, "Midland");
		assertEquals(asList("Midland run|150|250"), rows(db.getCompletedReportList("run")));
		assertEquals(asList("Midland run"), rows(db.getReportNameCompare("Midland run")));
		assertEquals(asList("null"), rows(db.getTimeFormate("Midland run")));

		// The start time must match exactly: 301 deletes nothing, so Odessa stays, while 500
		// removes Andrews.
		db.deleteReport("Odessa", 301L);
		db.deleteReport("Andrews", 500L);
		assertEquals(asList("150|250", "300|400"), rows(db.getReportDates()));
	}

	@Test
	public void workDays() {
		db.insertWorkout("Mon", 1000L, "T1", "R1", 8L, 17L, "Midland", 1000L, "ok", 9L, 31.9, -102.1, "Yard");
		// Same report and date as the Mon row above, so it replaces that row.
		db.insertWorkout("Mon", 1000L, "T2", "R1", 8L, 18L, "Midland", 1000L, "late", 10L, 31.9, -102.1, "Yard");
		// The string-argument form leaves remark, latitude, longitude and place null.
		db.insertWorkout("Tue", "2000", "T1", "R2", "7", "15", 8, "Midland");
		db.insertWorkout("Wed", 3000L, "T3", "R3", 6L, 14L, "Odessa", 3000L, "", 8L, 31.8, -102.3, "Pad");
		assertEquals(asList("Midland|1000|Mon|T2|R1|8|18|late|10|31.9|-102.1|Yard",
				"Midland|2000|Tue|T1|R2|7|15|null|8|null|null|null"), rows(db.getReportDetails("Midland")));

		db.insertWorkoutUpdate("Tue", 2000L, "T9", "R9", 6L, 16L, "Midland", 2000L, "fixed", "Midland", 10L);
		db.UpdateLocation("Midland", 2000L, 32.05, -102.05, "Well 7");
		// The range form returns Odessa's day as well, so it picks rows by date with both bounds
		// included.
		assertEquals(asList("Midland|2000|Tue|T9|R9|6|16|fixed|10|32.05|-102.05|Well 7",
				"Odessa|3000|Wed|T3|R3|6|14||8|31.8|-102.3|Pad"), rows(db.getReportDetails("Midland", 2000L, 3000L)));

		db.deleteDay(1000L, "Midland");
		db.deleteReportItem("Midland", 2000L);
		assertEquals(0, rows(db.getReportDetails("Midland")).size());
		assertEquals(1, rows(db.getReportDetails("", 0L, 5000L)).size());
	}
}
