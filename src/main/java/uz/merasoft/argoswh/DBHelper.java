/*
 * Keeps the app's local SQLite store of products, counterparties, order headers, order lines and
 * cash entries, and wraps every read and write to it. SQLiteOpenHelper calls onCreate for a fresh
 * file and onUpgrade when the stored version is below DATABASE_VERSION, so the two must end up
 * with the same schema. Order-header and cash inserts stamp rows through the date helpers: getDate
 * gives the day as a yyyyMMdd integer and getDateToMySQL turns that into yyyy-MM-dd text. Order
 * headers are updated either by their local _id or by their android_id text, and several delete
 * and query methods take raw SQL fragments from callers.
 */
package uz.merasoft.argoswh;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * One helper instance hands out the cached readable or writable database on each call; the methods
 * here never close the database, only the cursors they fully consume themselves.
 */
public class DBHelper extends SQLiteOpenHelper {
	/**
	 * File name of the store; changing it makes the helper open or create a different, empty file.
	 */
	public static String DATABASE_NAME = "market.db";
	/**
	 * Schema version compared with the one stored in the file; the last upgrade step targets 29,
	 * so a new step must raise this number or it will never run on existing installs.
	 */
	public static int DATABASE_VERSION = 29;

	/**
	 * Nothing is opened here; the file is created or upgraded lazily on the first
	 * getReadableDatabase or getWritableDatabase call.
	 */
	public DBHelper(Context context)
	   {
	      super(context, DATABASE_NAME, null, DATABASE_VERSION);
	   }

	   /**
	    * Builds the whole current schema at once for a fresh install, including every column that
	    * later upgrade steps add. dic_prod and dic_contra keep _id as a plain column with no key,
	    * so ids supplied by the loaders are stored as given and repeated ids are not rejected,
	    * while the three doc tables number their rows themselves through AUTOINCREMENT.
	    */
	   public void onCreate(SQLiteDatabase db)
	   {
		   db.execSQL("CREATE TABLE dic_prod (_id INTEGER NOT NULL, name TEXT, search_name TEXT, unit_name TEXT, cat_id INTEGER, grp_id INTEGER, cat_name TEXT, grp_name TEXT, ost DOUBLE, ost2 DOUBLE, price DOUBLE, price2 DOUBLE, price3 DOUBLE, price4 DOUBLE, price5 DOUBLE, price6 DOUBLE,min_price DOUBLE, discount_type INTEGER, inc_search TEXT, not_discount INTEGER, code TEXT, in_price DOUBLE, har_soni INTEGER, coeff DOUBLE);");
		   db.execSQL("CREATE TABLE dic_contra (_id INTEGER NOT NULL, name TEXT, search_name TEXT, price_index INTEGER, is_wh INTEGER, type_id INTEGER, dolg DOUBLE);");
		   db.execSQL("CREATE TABLE doc_ord (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ord_id INTEGER, curdate_int INTEGER, check_num INTEGER, curdate TEXT, contra_id INTEGER, contra2_id INTEGER, notes TEXT, itog_summ DOUBLE, discount_summ DOUBLE, status_id INTEGER, is_return INTEGER, is_edit INTEGER, android_id TEXT, price_index INTEGER, is_pere INTEGER, for_in_use INTEGER, from_external INTEGER, user_name TEXT, time1 TEXT, is_draft INTEGER, force_update INTEGER, by_contra_id INTEGER, pay_nal DOUBLE, pay_pla DOUBLE, pay_bank DOUBLE, sort_time TEXT);");
		   db.execSQL("CREATE TABLE doc_list (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, ord_id INTEGER, list_id INTEGER, prod_id INTEGER, name TEXT, unit_name TEXT, cat_id INTEGER, grp_id INTEGER, qty DOUBLE, price DOUBLE, summ DOUBLE, std_price DOUBLE, exp_date TEXT);");
		   db.execSQL("CREATE TABLE doc_cash (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, android_id TEXT, curdate_int INTEGER, curdate TEXT, contra_id INTEGER, notes TEXT, sign1 DOUBLE, summ DOUBLE, status_id INTEGER);");
			// The same seven indexes are created by the version 16 upgrade step; names and columns
			// must stay in step with it so fresh and upgraded files end up alike.
			db.execSQL("CREATE INDEX index1 ON dic_prod (code);");
		    db.execSQL("CREATE INDEX index2 ON dic_prod (search_name);");
		    db.execSQL("CREATE INDEX index3 ON doc_ord (android_id);");
		    db.execSQL("CREATE INDEX index4 ON doc_list (ord_id);");
		    db.execSQL("CREATE INDEX index5 ON dic_prod (grp_id);");
		    db.execSQL("CREATE INDEX index6 ON doc_list (prod_id);");
		    db.execSQL("CREATE INDEX index7 ON doc_ord (curdate_int);");
	   }

	   /**
	    * Applies, in ascending order, each step whose test oldVersion<=N and newVersion>=N+1
	    * holds, so an old file picks up every added column cumulatively. For example a file at
	    * version 20 opened with target 29 runs the steps for 21, 22, 23, 24, 26, 27 and 29, adding
	    * doc_cash, ost2, sort_time, har_soni, contra2_id, coeff and exp_date. Columns added by
	    * ALTER TABLE start as NULL in existing rows.
	    */
	   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	   {
		   if (oldVersion<=1&&newVersion>=2){
			   db.execSQL("ALTER TABLE doc_list ADD std_price DOUBLE;");
		   }
		   if (oldVersion<=2&&newVersion>=3){
			   db.execSQL("ALTER TABLE doc_ord ADD price_index INTEGER;");
		   }
		   if (oldVersion<=3&&newVersion>=4){
			   db.execSQL("ALTER TABLE dic_prod ADD code TEXT;");
		   }
		   if (oldVersion<=4&&newVersion>=5){
			   db.execSQL("ALTER TABLE dic_contra ADD search_name TEXT;");
		   }
		   if (oldVersion<=5&&newVersion>=6){
			   db.execSQL("ALTER TABLE doc_ord ADD is_pere INTEGER;");
		   }
		   if (oldVersion<=6&&newVersion>=7){
			   db.execSQL("ALTER TABLE doc_ord ADD for_in_use INTEGER;");
		   }
		   if (oldVersion<=7&&newVersion>=8){
			   db.execSQL("ALTER TABLE dic_prod ADD in_price DOUBLE;");
		   }
		   if (oldVersion<=8&&newVersion>=9){
			   db.execSQL("ALTER TABLE dic_contra ADD is_wh INTEGER;");
		   }
		   if (oldVersion<=9&&newVersion>=10){
			   db.execSQL("ALTER TABLE doc_ord ADD from_external INTEGER;");
		   }
		   if (oldVersion<=10&&newVersion>=11){
			   db.execSQL("ALTER TABLE doc_ord ADD check_num INTEGER;");
		   }
		   if (oldVersion<=11&&newVersion>=12){
			   db.execSQL("ALTER TABLE doc_ord ADD user_name TEXT;");
			   db.execSQL("ALTER TABLE doc_ord ADD time1 TEXT;");
			   
		   }
		   if (oldVersion<=12&&newVersion>=13){
			   db.execSQL("ALTER TABLE doc_ord ADD is_draft INTEGER;");
		   }
		   // Entered by any file at version 14 or below, so a file at version 13 also gains
		   // force_update here.
		   if (oldVersion<=14&&newVersion>=15){
			   db.execSQL("ALTER TABLE doc_ord ADD force_update INTEGER;");
		   }
		   if (oldVersion<=15&&newVersion>=16){
			   // These statements have no IF NOT EXISTS, so they rely on a file at version 15 or
			   // below not already holding indexes with these names; an existing one would make
			   // the statement throw and stop the upgrade.
			   db.execSQL("CREATE INDEX index1 ON dic_prod (code);");
			    db.execSQL("CREATE INDEX index2 ON dic_prod (search_name);");
			    db.execSQL("CREATE INDEX index3 ON doc_ord (android_id);");
			    db.execSQL("CREATE INDEX index4 ON doc_list (ord_id);");
			    db.execSQL("CREATE INDEX index5 ON dic_prod (grp_id);");
			    db.execSQL("CREATE INDEX index6 ON doc_list (prod_id);");
			    db.execSQL("CREATE INDEX index7 ON doc_ord (curdate_int);");
		   }
		   if (oldVersion<=16&&newVersion>=17){
			   db.execSQL("ALTER TABLE dic_contra ADD type_id INTEGER;");
			   db.execSQL("ALTER TABLE doc_ord ADD by_contra_id INTEGER;");
		   }
		   if (oldVersion<=17&&newVersion>=18){
			   db.execSQL("ALTER TABLE doc_ord ADD pay_nal DOUBLE;");
			   db.execSQL("ALTER TABLE doc_ord ADD pay_pla DOUBLE;");
		   }
		   if (oldVersion<=18&&newVersion>=19){
			   db.execSQL("ALTER TABLE doc_ord ADD pay_bank DOUBLE;");
		   }
		   if (oldVersion<=19&&newVersion>=20){
			   db.execSQL("ALTER TABLE dic_contra ADD dolg DOUBLE;");
		   }
		   if (oldVersion<=20&&newVersion>=21){
			   // Must match the doc_cash statement in onCreate column for column, since fresh
			   // installs never run this step.
			   db.execSQL("CREATE TABLE doc_cash (_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, android_id TEXT, curdate_int INTEGER, curdate TEXT, contra_id INTEGER, notes TEXT, sign1 DOUBLE, summ DOUBLE, status_id INTEGER);");
		   }
		   
		   if (oldVersion<=21&&newVersion>=22){
			   db.execSQL("ALTER TABLE dic_prod ADD ost2 DOUBLE;");
		   }
		   if (oldVersion<=22&&newVersion>=23){
			   db.execSQL("ALTER TABLE doc_ord ADD sort_time TEXT;");
		   }
		   if (oldVersion<=23&&newVersion>=24){
			   db.execSQL("ALTER TABLE dic_prod ADD har_soni INTEGER;");
		   }
		   if (oldVersion<=25&&newVersion>=26){
			   db.execSQL("ALTER TABLE doc_ord ADD contra2_id INTEGER;");
		   }
		   if (oldVersion<=26&&newVersion>=27){
			   db.execSQL("ALTER TABLE dic_prod ADD coeff DOUBLE;");
		   }
		   if (oldVersion<=28&&newVersion>=29){
			   db.execSQL("ALTER TABLE doc_list ADD exp_date TEXT;");
		   }
	   }

	   /**
	    * Formats the current local date as yyyyMMdd and parses the digits as an int, so days
	    * compare and sort numerically in the curdate_int columns; eight digits stay well inside
	    * int range.
	    */
	   public int getDate(){ 
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		      return Integer.valueOf(sdf.format(new Date()));
		  }
	   // yyyyMMdd -> dd.MM.yyyy
	   public static String getDateIntToString(String date){
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		      SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy");
		      String currentDateandTime = null;
			try {
				currentDateandTime = sdf2.format(sdf.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}   
		      return currentDateandTime;
	   }
	   // yyyy-MM-dd -> yyyyMMdd
	   public String getMySQLToDate(String date) throws ParseException{ 
		      // Unlike the static converters, this one lets ParseException propagate, so a
		      // malformed yyyy-MM-dd string reaches the caller instead of becoming null.
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		      return sdf2.format(sdf.parse(date));
		  }
	   // yyyy-MM-dd HH:mm:ss -> dd.MM.yyyy HH:mm:ss
	   public String getMySQLDateTime(String date) throws ParseException{
		   // Also throws on malformed input; the source must include the seconds field for the
		   // pattern to match.
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
			return sdf2.format(sdf.parse(date));
	   }
	   /**
	    * Used by every insert that stamps curdate: yyyyMMdd text becomes yyyy-MM-dd, the form kept
	    * in the curdate columns; a parse failure yields null, which those inserts then write as
	    * NULL.
	    */
	   public static String getDateToMySQL(String date){ 
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		      String currentDateandTime = null;
			try {
				currentDateandTime = sdf2.format(sdf.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}   
		      return currentDateandTime;
		  }
	   
	   
	   /**
	    * The pattern ends with a space, so the result carries one trailing blank;
	    * getDateTimeToMySQL and getDateTimeToString still accept it because parsing stops after
	    * the seconds field and ignores trailing text.
	    */
	   public static String getTime(){ 
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss ");
		      return sdf.format(new Date());
		  }
	   
	   /**
	    * Same trailing blank but day-first for display; only the year-first form from getTime
	    * orders correctly when compared as text.
	    */
	   public static String getTimeLocale(){ 
		      SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss ");
		      return sdf.format(new Date());
		  }
	   /**
	    * Turns yyyyMMdd HH:mm:ss, such as the time1 written by addOrd, into yyyy-MM-dd HH:mm:ss;
	    * on parse failure prints the trace and returns null.
	    */
	   public static String getDateTimeToMySQL(String date){ 
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		      String currentDateandTime = null;
			try {
				currentDateandTime = sdf2.format(sdf.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}   
		      return currentDateandTime;
		  }
	   /**
	    * Reverse of getDateTimeToMySQL; its output has no trailing blank, so it differs as text
	    * from a getTime value by one character even for the same instant.
	    */
	   public static String getDateTimeFromMySQL(String date){ 
		      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		      SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		      String currentDateandTime = null;
			try {
				currentDateandTime = sdf2.format(sdf.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}   
		      return currentDateandTime;
		  }
	   /**
	    * Null and empty input both show as "-"; any other text that fails to parse still returns
	    * null after the trace is printed.
	    */
	   public static String getDateTimeToString(String date){
		   if (date==null){
			   return "-";
		   }else if (date.equals("")){
			   return "-";
		   }
		   
		   SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		      SimpleDateFormat sdf2 = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		      String currentDateandTime = null;
			try {
				currentDateandTime = sdf2.format(sdf.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}   
		      return currentDateandTime;
	   }

	   /**
	    * Grouping pattern with no fraction digits, read only by the int overload; the group size
	    * of three comes from the position of the last comma.
	    */
	   private static String number_format="##,##0"; 
		  /**
		   * For example 1234567 becomes 1,234,567, with the grouping separator taken from the
		   * default locale.
		   */
		  public static String toCurrencyFormat(int c){
		  DecimalFormat f= new DecimalFormat(number_format);
		  return f.format(c);
		 }
		 /**
		  * Uses the default locale's standard pattern instead of number_format, so fractions
		  * survive: 1234.5 becomes 1,234.5 in an English locale, while 1234.0 prints without a
		  * decimal part.
		  */
		 public static String toCurrencyFormat(double c){
		  DecimalFormat f= new DecimalFormat();
		  return f.format(c);
		 }

		/**
		 * Empties dic_prod ahead of a full reload through addProd; it runs on the handle from
		 * getReadableDatabase, which SQLiteOpenHelper normally opens writable as well.
		 */
		public void delProdAll(){
			SQLiteDatabase MyDBRead = this.getReadableDatabase();
			MyDBRead.execSQL("DELETE FROM dic_prod");
		}


		/**
		 * Inserts one product row under the caller's _id; min_price is written as 0.0 whatever the
		 * source holds. The row id or -1 that insert yields is not passed back to the caller.
		 */
		public void addProd(int id, String name, String search_name, String unit_name, int cat_id, int grp_id, String cat_name, String grp_name, double ost, double ost2, double price, double price2, double price3, double price4, double price5, double price6, int discount_type, String inc_search, int not_discount, String code, double in_price, int har_soni, double coeff){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("name", name);
			cv.put("search_name", search_name);
			cv.put("unit_name", unit_name);
			cv.put("cat_id", cat_id);
			cv.put("grp_id", grp_id);
			cv.put("cat_name", cat_name);
			cv.put("grp_name", grp_name);
			cv.put("ost", ost);
			cv.put("ost2", ost2);
			cv.put("price", price);
			cv.put("price2", price2);
			cv.put("price3", price3);
			cv.put("price4", price4);
			cv.put("price5", price5);
			cv.put("price6", price6);
			cv.put("min_price", 0.0);
			cv.put("discount_type", discount_type);
			cv.put("not_discount", not_discount);
			cv.put("inc_search", inc_search);
			cv.put("code", code);
			cv.put("in_price", in_price);
			cv.put("har_soni", har_soni);
			cv.put("coeff", coeff);
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.insert("dic_prod", "name", cv);
		}
		
		/**
		 * where is appended verbatim after "FROM dic_prod ", so it must carry its own WHERE or
		 * ORDER BY keyword or be empty; "WHERE grp_id=5" selects one group. The column list leaves
		 * out stock, code and search columns, and the caller owns and must close the returned
		 * cursor.
		 */
		public Cursor getProdByWhere1(String where){
			SQLiteDatabase MyDBRead = this.getReadableDatabase();
			return MyDBRead.rawQuery("SELECT _id, name, unit_name, cat_id, grp_id, cat_name, grp_name, price, price2, price3, price4, price5, price6, in_price FROM dic_prod "+where, null);

		}
		
		/**
		 * Appends where to DELETE FROM doc_list; an empty string removes every line of every
		 * order, while "WHERE ord_id=7" clears the lines of one order only.
		 */
		public void delListAll(String where){
			SQLiteDatabase MyDBRead = this.getReadableDatabase();
			MyDBRead.execSQL("DELETE FROM doc_list "+where);
		}
		
		/**
		 * Adds one order line; ord_id and list_id come from the caller and doc_list assigns its
		 * own _id. qty, price and summ are stored as given, so summ is not recomputed from qty
		 * times price here.
		 */
		public void addList(int ord_id, int list_id, int prod_id, String name, String unit_name, int cat_id, int grp_id, double qty, double price, double summ, double std_price, String exp_date){
			ContentValues cv = new ContentValues();
			cv.put("ord_id", ord_id);
			cv.put("list_id", list_id);
			cv.put("prod_id", prod_id);
			cv.put("name", name);
			cv.put("unit_name", unit_name);
			cv.put("cat_id", cat_id);
			cv.put("grp_id", grp_id);
			cv.put("qty", qty);
			cv.put("price", price);
			cv.put("summ", summ);
			cv.put("std_price", std_price);
			cv.put("exp_date", exp_date);
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.insert("doc_list", "name", cv);
		}

		/**
		 * Rewrites quantity, price, sum and expiry of the line whose local _id is id; putting _id
		 * in the values sets it to the same number, so the key stays unchanged.
		 */
		public void updateListQty(int id, double qty, double price, double summ, String exp_date){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("qty", qty);
			cv.put("price", price);
			cv.put("summ", summ);
			cv.put("exp_date", exp_date);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_list", cv, "_id="+Integer.toString(id), null);
		}
		
		/**
		 * Same raw-fragment rule as delListAll; deleting headers here leaves their doc_list rows
		 * in place.
		 */
		public void delOrdAll(String where){
			SQLiteDatabase MyDBRead = this.getReadableDatabase();
			MyDBRead.execSQL("DELETE FROM doc_ord "+where);
		}
		/**
		 * Creates a locally entered order header with today's date in both forms, the current time
		 * in time1 and sort_time, zero totals, status 0, is_edit 1 and a fresh random UUID as
		 * android_id, which updateOrdStatus and hasAndroidId later match on. The new row id is not
		 * returned.
		 */
		public void addOrd(int ord_id, String notes, int is_return, int is_pere, int for_in_use, int from_external, int is_draft, int by_contra_id, int price_index, int contra_id){
			ContentValues cv = new ContentValues();
			cv.put("ord_id", ord_id);
			cv.put("curdate_int", getDate());
			cv.put("curdate", getDateToMySQL(Integer.toString(getDate())));
			cv.put("time1", getTime());
			cv.put("sort_time", getTime());
			cv.put("contra_id", contra_id);
			cv.put("notes", notes);
			cv.put("itog_summ", 0);
			cv.put("discount_summ", 0);
			cv.put("status_id", 0);
			cv.put("is_return", is_return);
			cv.put("is_pere", is_pere);
			cv.put("for_in_use", for_in_use);
			cv.put("is_edit", 1);
			cv.put("price_index", price_index);
			String uniqueID = UUID.randomUUID().toString();
			cv.put("android_id", uniqueID);
			cv.put("from_external", from_external);
			cv.put("is_draft", is_draft);
			cv.put("by_contra_id", by_contra_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.insert("doc_ord", "name", cv);
		}

		/**
		 * Stores an order header received from elsewhere under the caller's android_id and
		 * sort_time, fixed at is_pere 1, price_index 1 and is_edit 0, and returns the new local
		 * _id cast to int, or -1 if the insert fails.
		 */
		public int addOrdExternal(int ord_id, int check_num, String notes, int contra_id, String android_id, int status_id, int is_draft, int is_external, int by_contra_id, String sort_time){
			ContentValues cv = new ContentValues();
			cv.put("ord_id", ord_id);
			cv.put("check_num", check_num);
			cv.put("curdate_int", getDate());
			cv.put("curdate", getDateToMySQL(Integer.toString(getDate())));
			cv.put("time1", sort_time);
			cv.put("sort_time", sort_time);
			cv.put("notes", notes);
			cv.put("contra_id", contra_id);
			cv.put("itog_summ", 0);
			cv.put("discount_summ", 0);
			cv.put("status_id", status_id);
			cv.put("is_return", 0);
			cv.put("is_pere", 1);
			cv.put("for_in_use", 0);
			cv.put("is_edit", 0);
			cv.put("price_index", 1);
			cv.put("android_id", android_id);
			cv.put("from_external", is_external);
			cv.put("is_draft", is_draft);
			cv.put("by_contra_id", by_contra_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			
			return (int) MyDB.insert("doc_ord", "name", cv);
		}

		/**
		 * Like addOrdExternal but takes totals, price_index, user_name and time1 from the source,
		 * copies time1 into sort_time too, and marks from_external 1 and is_pere 0.
		 */
		public int addOrdExternal2(int ord_id, int check_num, String notes, int contra_id, String android_id, int status_id, double itog_summ, double discount_summ, int price_index, int for_in_use, String user_name, String time1, int is_draft, int by_contra_id){
			ContentValues cv = new ContentValues();
			cv.put("ord_id", ord_id);
			cv.put("check_num", check_num);
			cv.put("curdate_int", getDate());
			cv.put("curdate", getDateToMySQL(Integer.toString(getDate())));
			cv.put("time1", time1);
			cv.put("sort_time", time1);
			cv.put("notes", notes);
			cv.put("contra_id", contra_id);
			cv.put("itog_summ", itog_summ);
			cv.put("discount_summ", discount_summ);
			cv.put("status_id", status_id);
			cv.put("is_return", 0);
			cv.put("is_pere", 0);
			cv.put("for_in_use", for_in_use);
			cv.put("is_edit", 0);
			cv.put("price_index", price_index);
			cv.put("android_id", android_id);
			cv.put("from_external", 1);
			cv.put("user_name", user_name);
			cv.put("is_draft", is_draft);
			cv.put("by_contra_id", by_contra_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			return (int) MyDB.insert("doc_ord", "name", cv);
		}
		
		/**
		 * Same as addOrdExternal2 except that from_external is 0 and is_return and is_pere come
		 * from the caller.
		 */
		public int addOrdExternal3(int ord_id, int check_num, String notes, int contra_id, String android_id, int status_id, double itog_summ, double discount_summ, int price_index, int for_in_use, String user_name, String time1, int is_draft, int by_contra_id, int is_return, int is_pere){
			ContentValues cv = new ContentValues();
			cv.put("ord_id", ord_id);
			cv.put("check_num", check_num);
			cv.put("curdate_int", getDate());
			cv.put("curdate", getDateToMySQL(Integer.toString(getDate())));
			cv.put("time1", time1);
			cv.put("sort_time", time1);
			cv.put("notes", notes);
			cv.put("contra_id", contra_id);
			cv.put("itog_summ", itog_summ);
			cv.put("discount_summ", discount_summ);
			cv.put("status_id", status_id);
			cv.put("is_return", is_return);
			cv.put("is_pere", is_pere);
			cv.put("for_in_use", for_in_use);
			cv.put("is_edit", 0);
			cv.put("price_index", price_index);
			cv.put("android_id", android_id);
			cv.put("from_external", 0);
			cv.put("user_name", user_name);
			cv.put("is_draft", is_draft);
			cv.put("by_contra_id", by_contra_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			return (int) MyDB.insert("doc_ord", "name", cv);
		}
		
		/**
		 * Extends addOrdExternal3 with force_update; all four external variants set is_edit 0 and
		 * stamp curdate with today rather than a date from the source.
		 */
		public int addOrdExternal4(int ord_id, int check_num, String notes, int contra_id, String android_id, int status_id, double itog_summ, double discount_summ, int price_index, int for_in_use, String user_name, String time1, int is_draft, int by_contra_id, int is_return, int is_pere, int force_update){
			ContentValues cv = new ContentValues();
			cv.put("ord_id", ord_id);
			cv.put("check_num", check_num);
			cv.put("curdate_int", getDate());
			cv.put("curdate", getDateToMySQL(Integer.toString(getDate())));
			cv.put("time1", time1);
			cv.put("sort_time", time1);
			cv.put("notes", notes);
			cv.put("contra_id", contra_id);
			cv.put("itog_summ", itog_summ);
			cv.put("discount_summ", discount_summ);
			cv.put("status_id", status_id);
			cv.put("is_return", is_return);
			cv.put("is_pere", is_pere);
			cv.put("force_update", force_update);
			cv.put("for_in_use", for_in_use);
			cv.put("is_edit", 0);
			cv.put("price_index", price_index);
			cv.put("android_id", android_id);
			cv.put("from_external", 0);
			cv.put("user_name", user_name);
			cv.put("is_draft", is_draft);
			cv.put("by_contra_id", by_contra_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			return (int) MyDB.insert("doc_ord", "name", cv);
		}
		
		
		/**
		 * Saves the header's notes, total and status and sets is_edit back to 1; a null summ is
		 * stored as NULL.
		 */
		public void updateOrdQty(int id, String notes, Double summ, int status_id){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("notes", notes);
			cv.put("itog_summ", summ);
			cv.put("status_id", status_id);
			cv.put("is_edit", 1);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		
		/**
		 * Stores how the payment splits across the three pay columns and flags the row edited; the
		 * amounts are not checked against itog_summ.
		 */
		public void updateOrdPay(int id, Double pay_nal, Double pay_pla, Double pay_bank){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("pay_nal", pay_nal);
			cv.put("pay_pla", pay_pla);
			cv.put("pay_bank", pay_bank);
			cv.put("is_edit", 1);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		
		/**
		 * Unlike updateOrdQty this leaves is_edit untouched.
		 */
		public void updateOrdDiscount(int id, double discount_summ){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("discount_summ", discount_summ);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		
		public void updateOrdNotes(int id, String notes){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("notes", notes);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		
		/**
		 * Matches by android_id, not by _id, so every header sharing that android_id receives the
		 * given ord_id, status and check_num, and is_edit drops to 0. String.valueOf on a null
		 * android_id binds the text "null", which no generated UUID matches.
		 */
		public void updateOrdStatus(int id, String android_id, int ord_id, int status_id, int check_num){
			ContentValues cv = new ContentValues();
			cv.put("ord_id", ord_id);
			cv.put("status_id", status_id);
			cv.put("check_num", check_num);
			cv.put("is_edit", 0);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "android_id=?", new String[]{String.valueOf(android_id)});
		}
		
		/**
		 * Applies one status to every header with is_pere=2 at once and clears is_edit; no id
		 * narrows the update.
		 */
		public void updateOrdInvent(int status_id){
			ContentValues cv = new ContentValues();
			cv.put("status_id", status_id);
			cv.put("is_edit", 0);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "is_pere=2", null);
		}
		
		/**
		 * Changes the header's counterparty together with its price_index, so lines priced later
		 * follow the new client's price column.
		 */
		public void updateOrdClient(int id, int contra_id, int price_index){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("contra_id", contra_id);
			cv.put("price_index", price_index);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		
		public void updateOrdByClient(int id, int by_contra_id){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("by_contra_id", by_contra_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		/**
		 * From here on each updateOrd variant resets from_external to 0; this one changes only
		 * is_draft and force_update besides.
		 */
		public void updateOrdDraft(int id, int is_draft, int force_update){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("is_draft", is_draft);
			cv.put("from_external", 0);
			cv.put("force_update", force_update);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		/**
		 * Also clears is_pere, leaving is_return as it was.
		 */
		public void updateOrdCheck(int id, int is_draft, int force_update){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("is_draft", is_draft);
			cv.put("from_external", 0);
			cv.put("is_pere", 0);
			cv.put("force_update", force_update);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		/**
		 * Sets both counterparty columns and the caller's is_pere while forcing is_return to 0.
		 */
		public void updateOrdPere(int id, int is_draft, int force_update, int contra_id, int contra2_id, int is_pere){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("is_draft", is_draft);
			cv.put("from_external", 0);
			cv.put("is_pere", is_pere);
			cv.put("is_return", 0);
			cv.put("force_update", force_update);
			cv.put("contra_id", contra_id);
			cv.put("contra2_id", contra2_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		/**
		 * Marks the header as a return: is_return 1 with is_pere 0.
		 */
		public void updateOrdRet(int id, int is_draft, int force_update){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("is_draft", is_draft);
			cv.put("from_external", 0);
			cv.put("is_pere", 0);
			cv.put("is_return", 1);
			cv.put("force_update", force_update);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		/**
		 * Fixes status_id at 3 and clears is_draft in a single update.
		 */
		public void updateOrdStatus3(int id, int force_update){
			ContentValues cv = new ContentValues();
			cv.put("_id", id);
			cv.put("is_draft", 0);
			cv.put("status_id", 3);
			cv.put("from_external", 0);
			cv.put("force_update", force_update);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_ord", cv, "_id="+Integer.toString(id), null);
		}
		/**
		 * Same raw where rule as the other delete methods; addContra then refills the table.
		 */
		public void delContraAll(String where){
			SQLiteDatabase MyDBRead = this.getReadableDatabase();
			MyDBRead.execSQL("DELETE FROM dic_contra "+where);
		}
		
		/**
		 * name2 is stored as search_name; a null dolg is written as NULL.
		 */
		public void addContra(int _id, String name, String name2, int price_index, int is_wh, int type_id, Double dolg){
			ContentValues cv = new ContentValues();
			cv.put("_id", _id);
			cv.put("name", name);
			cv.put("search_name", name2);
			cv.put("price_index", price_index);
			cv.put("is_wh", is_wh);
			cv.put("type_id", type_id);
			cv.put("dolg", dolg);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.insert("dic_contra", "name", cv);
			
		}
		

		/**
		 * An empty where clears all cash entries.
		 */
		public void delCashAll(String where){
			SQLiteDatabase MyDBRead = this.getReadableDatabase();
			MyDBRead.execSQL("DELETE FROM doc_cash "+where);
		}
		
		/**
		 * Stamps curdate_int and curdate with today and returns the new row id as a long, or -1 if
		 * the insert fails.
		 */
		public long addCash(String android_id, int contra_id, String notes, double sign1, double summ, int status_id){
			
			ContentValues cv = new ContentValues();
			cv.put("android_id", android_id);
			cv.put("curdate_int", getDate());
			cv.put("curdate", getDateToMySQL(Integer.toString(getDate())));
			cv.put("contra_id", contra_id);
			cv.put("sign1", sign1);
			cv.put("summ", summ);
			cv.put("notes", notes);
			cv.put("status_id", status_id);
			
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			return MyDB.insert("doc_cash", "name", cv);
		}
		
		/**
		 * Finds rows by android_id and writes the same android_id back, so only status_id actually
		 * changes.
		 */
		public void updateCashStatus(String android_id, int status_id){
			ContentValues cv = new ContentValues();
			cv.put("android_id", android_id);
			cv.put("status_id", status_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_cash", cv, "android_id=?", new String[]{String.valueOf(android_id)});
		}
		
		/**
		 * Rewrites every field of the row with this _id and resets curdate_int and curdate to
		 * today instead of keeping the entry's original day.
		 */
		public void updateCash(int _id, String android_id, int contra_id, String notes, double sign1, double summ, int status_id){
			ContentValues cv = new ContentValues();
			cv.put("android_id", android_id);
			cv.put("curdate_int", getDate());
			cv.put("curdate", getDateToMySQL(Integer.toString(getDate())));
			cv.put("contra_id", contra_id);
			cv.put("sign1", sign1);
			cv.put("summ", summ);
			cv.put("notes", notes);
			cv.put("status_id", status_id);
			
			SQLiteDatabase MyDB = this.getWritableDatabase();
			MyDB.update("doc_cash", cv, "_id="+Integer.toString(_id), null);
		}
		
		/**
		 * Runs arbitrary SELECT text with no bound arguments; the caller must close the returned
		 * cursor.
		 */
		public Cursor getQueryBySQL(String sql){
			SQLiteDatabase mydb = this.getReadableDatabase();
			return mydb.rawQuery(sql, null);
		}
		/**
		 * Returns column 0 of the first row as text, or an empty string when the query yields no
		 * rows, and closes the cursor itself before returning.
		 */
		public String getQueryStringBySQL(String sql){
			String result="";
			SQLiteDatabase mydb = this.getReadableDatabase();
			Cursor c = mydb.rawQuery(sql, null);
			if (c.getCount()==0){
				result="";
			}else{
				c.moveToFirst();
				result=c.getString(0);
			}
			c.close();
			return result;
		}
		/**
		 * COUNT(*) always yields one row, so moveToFirst lands on it and getInt(0) holds the
		 * number of headers with this android_id; any count above zero gives true, and the cursor
		 * is closed on both branches.
		 */
		public boolean hasAndroidId(String android_id){
			SQLiteDatabase mydb = this.getReadableDatabase();
			Cursor c = mydb.rawQuery("SELECT COUNT(*) FROM doc_ord WHERE android_id=?", new String[]{String.valueOf(android_id)});
			c.moveToFirst();
			
			if (c.getInt(0)==0){
				c.close();
				return false;
			}else{
				c.close();
				return true;
			}
		}
}
