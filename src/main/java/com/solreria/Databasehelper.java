/*
 * Copies a prebuilt SQLite file from the app's assets into the app's database folder and runs the
 * app's reads and writes against it. The constructor fixes the folder path, and createDataBase
 * copies the asset only when no file exists there. openDataBase then opens that file read-write
 * into myDataBase, which every query and update below uses, so openDataBase must run before any of
 * them. Each query returns a Cursor already moved to its first row. Many text values have single
 * quotes replaced by the marker "extra123" before being stored or looked up, so readers must
 * reverse that.
 */
package com.solreria;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class Databasehelper extends SQLiteOpenHelper {

	// PATH + DATABASE_NAME = ALL DataBase location
	private static String DB_PATH;
	/**
	 * The same name is both the asset that copyDataBase opens and the database name given to the
	 * superclass, so the asset file and this value must match.
	 */
	static String DB_NAME = "texaoil.db";
	/**
	 * Only openDataBase sets this to a usable database; createDataBase leaves it null or closed,
	 * so any query run before openDataBase fails.
	 */
	private SQLiteDatabase myDataBase;
	private final Context myContext;

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */

	public Databasehelper(Context context) {

		// With version 1 and an empty onUpgrade, raising the version would not change the copied
		// schema.
		super(context, DB_NAME, null, 1);
		this.myContext = context;
		// The field is static, so each new helper overwrites it for all instances. getParent drops
		// the file name, and the added slash lets DB_PATH + DB_NAME form the full file path.
		DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() throws IOException {

		// Only the file's existence is checked, so once the asset has been copied it is never
		// copied again, even if the asset changes.
		boolean dbExist = checkDataBase();
		// After the copy branch below, this points to an already closed database, so openDataBase
		// is still needed before queries.
		myDataBase = null;
		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path
			// of your application so we are gonna be able to overwrite that
			// database with our database.
			myDataBase = this.getReadableDatabase();
			// The database is closed before copying, so the helper does not keep the file open
			// while its bytes are overwritten.
			myDataBase.close();
			try {

				copyDataBase();

			} catch (IOException e) {

				// The IOException becomes an unchecked Error, so callers that catch IOException
				// from this method will not catch a failed copy.
				throw new Error("Error copying database");

			}
		}
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase() {

		// DB_PATH is the folder that the context gives for the app's databases.
		File dbFile = new File(DB_PATH + DB_NAME);
		// A zero-length or partly copied file also counts as present.
		return dbFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transfering bytestream.
	 * */
	private void copyDataBase() throws IOException {

		// Open your local db as the input stream

		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		try {
			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at the end of the stream, which ends the loop. Each pass writes only
			// the bytes actually read, so a final chunk of, say, 300 bytes is written as 300, not
			// 1024.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}

			myOutput.flush();
		} finally {
			// Close the streams, also when write or read throws; output is closed before input.
			myOutput.close();
			myInput.close();
		}

	}

	public void openDataBase() throws SQLException {

		// Open the database
		String myPath = DB_PATH + DB_NAME;
		// The file is opened directly by path rather than through the helper. This throws
		// SQLException if the file is missing, as when createDataBase was not called first.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READWRITE);

	}

	@Override
	public synchronized void close() {

		// The directly opened database is closed first, then whatever the superclass holds from
		// getReadableDatabase.
		if (myDataBase != null)
			myDataBase.close();

		super.close();

	}

	/**
	 * Empty because the schema comes with the copied asset file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	
	
	public Cursor getInspectionFields(){
		
		 // Only rows with default_Id=1 are returned, newest id first.
		 String selectQuery = "select name from InspectionFields where default_Id=1 ORDER BY id DESC ";
		
		 Cursor mCursor = myDataBase.rawQuery(selectQuery, null);
		if (mCursor != null) {
			// On an empty result moveToFirst returns false and the cursor stays before the first
			// row, so callers must check getCount before reading.
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}
	public Cursor getEditableFields(int iId){
		
		 // iId is an int, so the joined literal holds only digits and an optional minus sign.
		 String selectQuery = "select inspectionFid_List from Edit_inspection_Field where inspection_Id='"+iId+"'";
		
		 Cursor mCursor = myDataBase.rawQuery(selectQuery, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
		
	}
	//PropertyInfo
	public Cursor getProperty(int iId) {
		Cursor mCursor = myDataBase.rawQuery(
				"select city,county,address,pin_code from PropertyInfo where inspection_Id='"+iId+"'", null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	//setProperty
		public void setProperty(int iId, String address, String city,String pin_code, String county) {
			// Quotes become "extra123", e.g. "O'Hara" is stored as "Oextra123Hara"; pin_code is
			// stored unchanged.
			address=address.replace("'","extra123");
			city=city.replace("'", "extra123");
			// Whether an existing row for the inspection is replaced or a second row is added
			// depends on the table's unique constraints, not on this statement.
			myDataBase.execSQL("INSERT or Replace INTO "+"PropertyInfo"+" (inspection_Id,address,city,pin_code,county)Values(?,?,?,?,?)",
					new Object[] { String.valueOf(iId), address, city, pin_code, county.replace("'", "extra123") });
		}
	//getInspectionId
				public Cursor getInspectionId() {
					// This returns the highest id, which is the newest inspection when ids grow
					// with each insert, as after setInspection.
					Cursor mCursor = myDataBase.rawQuery("SELECT id FROM Inspections ORDER BY id DESC LIMIT 1",
							null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				
				//setInspections
				public void setInspection(String name) {
					name=name.replace("'", "extra123");
					myDataBase.execSQL("INSERT INTO Inspections(name)values(?)", new Object[] { name });
				}
				//getInspections
				public Cursor getInspections() {
					Cursor mCursor = myDataBase
							.rawQuery("select id,name from Inspections",null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
			
				//inspection ID by name
				public Cursor getInspectionIDFormName(String inspectionName) {
					 Cursor mCursor = myDataBase
								.rawQuery("select id from Inspections where name=?", new String[] { inspectionName.replace("'", "extra123") });
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
			
				public Cursor getUserProfile() {
					Cursor mCursor = myDataBase.rawQuery(
							"SELECT firm_name,name,address,telephone,fax,email,logo_ FROM Profile",
							null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				//setAgency
				public void setAgency(int inspectionId,String firm, String agent, String table,String imageSign) {
					firm=firm.replace("'", "extra123");
					agent=agent.replace("'", "extra123");
					imageSign=imageSign.replace("'", "extra123");
				// The caller's table name is joined into the SQL, so it must name a table with
				// inspection_Id, firm, agent and sign columns.
				myDataBase.execSQL("INSERT or Replace INTO "+table+" (inspection_Id,firm,agent,sign)Values(?,?,?,?)",
						new Object[] { String.valueOf(inspectionId), firm, agent, imageSign });
			}
				//settAgent
				public void settAgent(int inspectionId,String agent1, String agent2, String sign1,String sign2,String table) {
					agent1=agent1.replace("'", "extra123");
					agent2=agent2.replace("'", "extra123");
					// Unlike the signature in setAgency, sign1 and sign2 are stored without quote
					// replacement.
					myDataBase.execSQL("INSERT or Replace INTO "+table+" (inspection_Id,agent1,agent2,sign1,sign2)Values(?,?,?,?,?)",
							new Object[] { String.valueOf(inspectionId), agent1, agent2, sign1, sign2 });
				}
				//setInspectionFieldList
				public void setInspectionFieldList(int inspectionId,String inspectionFid_List) {
					inspectionFid_List=inspectionFid_List.replace("'", "extra123");
					myDataBase.execSQL("INSERT or Replace INTO "+"Edit_inspection_Field"+" (inspection_Id,inspectionFid_List)Values(?,?)",
							new Object[] { String.valueOf(inspectionId), inspectionFid_List });
				}
				//setNewInspectionField
				public void setNewInspectionField(String name) {
					name=name.replace("'", "extra123");
					myDataBase.execSQL("INSERT INTO InspectionFields(name)values(?)", new Object[] { name });
				}
				//getinspectionFID
				public Cursor getinspectionFID(String fieldName) {
					// This uses the same replacement as setNewInspectionField, so lookups match
					// stored names.
					fieldName=fieldName.replace("'", "extra123");
					 Cursor mCursor = myDataBase
								.rawQuery("select id from InspectionFields where name=?", new String[] { fieldName });
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				//getinspectionData
				public Cursor getinspectionData(int inspectionId,int fieldId) {
					 Cursor mCursor = myDataBase
								.rawQuery("select text,camera,f_sound,remarkIds,extra from InspectionData where inspection_Id='"+inspectionId+"' AND inspectionFid='"+fieldId+"'",null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				public void setIamges(int inspectionId, int inspectionFid,ArrayList<String> images) {
					// Deleting first makes the list a full replacement of that field's images, and
					// an empty list just clears them. The steps run outside a transaction, so an
					// exception in the loop leaves only the rows inserted before it.
					myDataBase.execSQL("DELETE FROM Camera WHERE Fid='"+inspectionFid+"' AND inspection_Id='"+inspectionId+"'");
					for (int i = 0; i < images.size(); i++) {
						String img = images.get(i);
						myDataBase.execSQL("INSERT INTO Camera(inspection_Id,Fid,pic)values(?,?,?)",
								new Object[] { String.valueOf(inspectionId), String.valueOf(inspectionFid), img });
					}
				}
				/**
				 * The field id comes first and the inspection id second, the reverse of setIamges.
				 */
				public Cursor getImages(int inspectionFid,int inspectionId) {
					Cursor mCursor = myDataBase.rawQuery(
							"select pic from Camera where Fid='"+inspectionFid+"' AND inspection_Id='"+inspectionId+"'",
							null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				/**
				 * This returns the images of every field of the inspection.
				 */
				public Cursor getImagesGallary(int inspectionId) {
					Cursor mCursor = myDataBase.rawQuery(
							"select pic from Camera where inspection_Id='"+inspectionId+"'",
							null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				
				public void setAddNewRemark(String remarks) {
					myDataBase.execSQL("INSERT or Replace INTO Remarks(name)values(?)", new Object[] { remarks });
				}
				//getremarkList
				public Cursor getremarkList() {
					Cursor mCursor = myDataBase.rawQuery(
							"select name from Remarks ORDER BY id DESC",
							null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				
				public void setRemoveNewRemark(String remarks) {
					// Every remark whose name equals the given text exactly is removed.
					myDataBase.execSQL("delete frOm Remarks where name=?", new Object[] { remarks });
				}
				public Cursor getAgency(int inspectionId,String table) {
									// Same rule as setAgency: the caller's table must have firm,
									// agent and sign columns.
									Cursor mCursor = myDataBase.rawQuery(
										"select firm,agent,sign from "+table+" where inspection_Id='"+inspectionId+"'",
										null);
								if (mCursor != null) {
												mCursor.moveToFirst();
											}
								return mCursor;
					}
				
	
				public Cursor getAgent(int inspectionId,String table) {
									// The caller's table must have the columns that settAgent
									// writes.
									Cursor mCursor = myDataBase.rawQuery(
											"select agent1,agent2,sign1,sign2 from "+table+" where inspection_Id='"+inspectionId+"'",
										null);
								if (mCursor != null) {
												mCursor.moveToFirst();
											}
										return mCursor;
									}
					
				public Cursor getPerformby(int inspectionId) {
									Cursor mCursor = myDataBase.rawQuery(
										"select firm,agent,present,performed_date,represented_by from PerformedBy where inspection_Id='"+inspectionId+"'",
											null);
									if (mCursor != null) {
											mCursor.moveToFirst();
											}
								return mCursor;
							}
				public void setGallaryImages(int inspectionId,String galleryData) {
					// Whether an earlier selection for the inspection is overwritten depends on
					// Gallary's unique key.
					myDataBase.execSQL("INSERT or Replace INTO "+"Gallary"+" (inspection_Id,selected)values(?,?)",
							new Object[] { String.valueOf(inspectionId), galleryData });
				}
				public Cursor getGallaryImage(int iId) {
					Cursor mCursor = myDataBase.rawQuery(
							"select selected from Gallary where inspection_Id='"+iId+"'",
							null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					
					
					return mCursor;
				}
				public void setInspectionUpdate(String name,int id) {
					name=name.replace("'", "extra123");
					// This renames one inspection by id, applying the same quote replacement as on
					// insert.
					myDataBase.execSQL("update Inspections set name=? where id=?", new Object[] { name, String.valueOf(id) });
				}
	
				public void setProfileData(String name,String hourRate,String overtimeRate,String stdDate,long long1) {
					 // pk is always '1', so when pk is the key the profile keeps a single row that
					 // each call overwrites. stdDate goes into the descount column. SQLite table
					 // names are case-insensitive, so this is the same table that getUserProfile
					 // reads as Profile.
					 myDataBase.execSQL("INSERT or Replace INTO profile(pk,name,hourly_rate,over_time_rate,descount,d_stime)values('1',?,?,?,?,?)",
							 new Object[] { name, hourRate, overtimeRate, stdDate, String.valueOf(long1) });
				}
				public Cursor getProfileInfor(){
					 Cursor mCursor = myDataBase .rawQuery("select name,hourly_rate,over_time_rate,descount,d_stime from profile", null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}  
					return mCursor;
					
				}
				
				public void insertReport(String name, long fromDate,long toDate,int active) {
					// Longs are stored as their decimal text. active decides the list: '0' rows
					// appear in getActiveReportList and '1' rows in getCompletedReportList.
					myDataBase.execSQL("INSERT INTO report_list(name,from_,to_,active)values(?,?,?,?)",
							new Object[] { name, String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(active) });
				}
				public void insertWorkout(String dayName,long reportDate,String truckNumber,String trailerNumber,long timeIn,long timeOut,String reportName,long pk_tarikh,String comment,long totalhours,double latitude,double longitude,String address) {
					myDataBase.execSQL("INSERT or Replace INTO workout(day_,cu_d,truck,trailer,time_in,time_out,name,pk_tarikh,comment_,total_hour,lat,log,address_)values(?,?,?,?,?,?,?,?,?,?,?,?,?)",
							new Object[] { dayName, String.valueOf(reportDate), truckNumber, trailerNumber,
									String.valueOf(timeIn), String.valueOf(timeOut), reportName,
									String.valueOf(pk_tarikh), comment, String.valueOf(totalhours),
									String.valueOf(latitude), String.valueOf(longitude), address });
				}
				public Cursor getActiveReportList(String searchTxt){
					
					Cursor mCursor;
					// "All", in any letter case, lists every active report. Other text is matched
					// anywhere in the name, so "ab" matches "Cab run", and % or _ in the text act
					// as wildcards.
					if(searchTxt.equalsIgnoreCase("All"))
					 mCursor= myDataBase.rawQuery("select name,from_,to_ from report_list where active='0'",null);
					else
					 mCursor= myDataBase.rawQuery("select name,from_,to_ from report_list where active='0' AND name like ?", new String[] { "%"+searchTxt+"%" });
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				public Cursor getCompletedReportList(String searchTxt){
					Cursor mCursor;
					// Same filtering as getActiveReportList, but for reports with active='1'.
					if(searchTxt.equalsIgnoreCase("All"))
				     mCursor = myDataBase .rawQuery("select name,from_,to_ from report_list where active='1'", null);
					else
					 mCursor = myDataBase .rawQuery("select name,from_,to_ from report_list where active='1' AND name like ?", new String[] { "%"+searchTxt+"%" });
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				public Cursor getReportDetails(String name){
					// All workout rows of one report are returned, matched by its exact name.
					Cursor mCursor = myDataBase .rawQuery("select name,cu_d,day_,truck,trailer,time_in,time_out,comment_,total_hour,lat,log,address_ from workout where name=?", new String[] { name });
					
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				
				public void insertWorkout(String dayName, String reportDate,String truckNumber, String trailerNumber, String timeIn, String timeOut,int totalTime, String reportName) {
					// Only eight columns are written, with the times as the given strings;
					// comment_ and the location columns take their defaults on the written row.
					myDataBase.execSQL("INSERT or Replace INTO workout(day_,cu_d,truck,trailer,time_in,time_out,total_hour,name)values(?,?,?,?,?,?,?,?)",
							new Object[] { dayName, reportDate, truckNumber, trailerNumber, timeIn, timeOut,
									String.valueOf(totalTime), reportName });

				
					
				}
				
				public void insertReportUpdate(String newName, long fromDate,long toDate, int active, String name) {
					
					// Only report_list is renamed; workout rows still carry the old name unless
					// changed separately, e.g. by insertWorkoutUpdate.
					myDataBase.execSQL("update report_list set name=?,from_=?,to_=?,active=? where name=?",
							new Object[] { newName, String.valueOf(fromDate), String.valueOf(toDate), String.valueOf(active), name });

				
					
					
				}
				
				public void insertWorkoutUpdate(String dayName, long dateInmills,String truckNumber, String trailerNumber, long timeIn, long timeOut,String newName, long pk_date, String comment,String name,long totalhour) {
					
					// The row is found by its old name and date, and cu_d is set to that same
					// date, so this call can rename a day's row but not move it to another date.
					myDataBase.execSQL("update workout set day_=?,cu_d=?,truck=?,trailer=?,time_in=?,time_out=?,name=?,pk_tarikh=?,comment_=?,total_hour=? where cu_d=? AND name =?",
							new Object[] { dayName, String.valueOf(dateInmills), truckNumber, trailerNumber,
									String.valueOf(timeIn), String.valueOf(timeOut), newName,
									String.valueOf(pk_date), comment, String.valueOf(totalhour),
									String.valueOf(dateInmills), name });

					
				}
				public void deleteDay(long dateInmills,String reportname) {
					
					// Same statement as deleteReportItem.
					myDataBase.execSQL("delete from workout where name=? AND cu_d=?", new Object[] { reportname, String.valueOf(dateInmills) });
					
				}
				
				public void deleteReport(String name,Long fromDate) {
					
					// fromDate must equal the stored from_ text. A null Long becomes the text
					// "null" and matches no row stored from a long.
					myDataBase.execSQL("delete from report_list where name=? AND from_=?", new Object[] { name, String.valueOf(fromDate) });

				}
				
				public void deleteReportItem(String reportName, Long cuDate) {
					myDataBase.execSQL("delete from workout where name=? AND cu_d=?", new Object[] { reportName, String.valueOf(cuDate) });

				}
				
				
				
				public Cursor getTimeFormate(String name){
					// time_formate is read here but not written by this class.
					Cursor mCursor = myDataBase .rawQuery("select time_formate from report_list where name=?", new String[] { name });
					
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				
				public Cursor getReportNameCompare(String name){
					// This is an exact-name match, so a count above zero means the name is already
					// taken.
					Cursor mCursor = myDataBase .rawQuery("select name from report_list where name = ?", new String[] { name });
					
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				public void UpdateLocation(String name, long cuDate,
						double latitude, double longitude, String address) {
					// Only the location of the day identified by its date and report name is
					// changed.
					myDataBase.execSQL("update workout set lat=?,log=?,address_=? where cu_d=? AND name =?",
							new Object[] { String.valueOf(latitude), String.valueOf(longitude), address, String.valueOf(cuDate), name });
					
				}
				public Cursor getReportDetails(String name, long sFromDate,
						long sToDate) {
					// BETWEEN is inclusive at both ends, so with 1000 and 2000, days dated exactly
					// 1000 or 2000 are included. Rows of all reports in that range are returned.
					String query = "select name,cu_d,day_,truck,trailer,time_in,time_out,comment_,total_hour,lat,log,address_ from workout where cu_d BETWEEN "+sFromDate+" AND "+sToDate;
					// The full query is logged at error level on every call.
					Log.e("query",query);
					Cursor mCursor = myDataBase .rawQuery(query, null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				
				}
				public Cursor getReportDates() {
					// The date ranges of every report are returned, active or completed.
					Cursor mCursor = myDataBase.rawQuery("select from_,to_ from report_list",
							null);
					if (mCursor != null) {
						mCursor.moveToFirst();
					}
					return mCursor;
				}
				
				
					
}
