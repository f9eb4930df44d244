/*
 * Stores a role-playing character sheet in one SQLite file, with tables for characters, skills,
 * inventory, spells, appearance and custom equipment. The instance side is a SQLiteOpenHelper. Its
 * constructor points the static DB_PATH at the context's database directory, and its
 * getReadableDatabase call in createDataBase makes the helper run onCreate, which builds the six
 * tables. The static methods open their own connection on DB_PATH + DB_NAME for each call and
 * close it before returning, so they use the hard-coded path until a constructor has run. Inputs
 * come as parameters or from static fields of screen classes such as CharacterCreation, Stats,
 * CharacterAdvancement, FragmentCustomitem and Appearance. Reads come back as lists of
 * first-column strings, which callers turn into plain text by stripping the brackets from the
 * list's toString.
 */
package evdelin.dungeonsdragons5e;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper so that the helper creates the schema on first use. Most reads and
 * writes go through the static methods below rather than through a helper instance.
 */
public class CharacterDatabase extends SQLiteOpenHelper {
	/**
	 * Set by readString to the last column it was asked for; no other method in this class reads
	 * it.
	 */
	public static String DB_COL;
	private static final String TAG = "MyActivity";
	/**
	 * Directory holding the database file, with a trailing slash so that DB_PATH + DB_NAME is a
	 * full file path; the constructor replaces it with the context's own database directory.
	 */
	private static String DB_PATH = "/data/data/evdelin.dungeonsdragons5e/databases/"; 
	 private static String DB_NAME = "Character";
	 /**
	  * Passed to the helper as the schema version; onUpgrade has no body, so raising this number
	  * does not change the tables.
	  */
	 public static int DATABASE_VERSION = 1;
 /**
  * Instance connection set by createDataBase or openDataBase and closed in close(); the static
  * methods use local variables of the same name instead.
  */
 private SQLiteDatabase myDataBase;
 private final Context myContext;
 
 
 
 /**
  * Constructor
  * Keeps a reference to the passed context in order to locate the database file.
  * @param context
  */
 public CharacterDatabase(Context context) {
 	
 	super(context, DB_NAME,null, DATABASE_VERSION);
   this.myContext = context;
   // getParent drops the file name from the database path, and the slash is appended because every
   // static method concatenates DB_PATH and DB_NAME directly.
   DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
 }	
 /**
  * Opens the database, creating an empty one if it doesn't exist yet.
  * */
 public void createDataBase() throws IOException{
 	boolean dbExist = checkDataBase();
 	Log.e("CharacterDatabase","createDataBase - Starting.....   *****************************");
 	if(dbExist){
 		
 	   Log.e("CharacterDatabase","createDataBase -" + DB_NAME + " already exists.");
 	   
 	   // The file exists, so it is opened read-only and closed at once; nothing is kept open on
 	   // this path.
 	   SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY).close();
 	}else{
 		// doesn't exist, make a blank one
 		getReadableDatabase();
 	    Log.e(TAG, "      ***...About to copy Database...***");
 	    // getReadableDatabase above has the helper create the file and run onCreate, so this open
 	    // finds the tables; the connection stays in myDataBase until close().
 	    myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.CREATE_IF_NECESSARY);
   }
 }
 
 /**
  * Checks whether the database file already exists.
  * @return true if it exists, false if it doesn't
  */
 private boolean checkDataBase(){
 	// Uses the context's database path rather than DB_PATH; the two agree once the constructor has
 	// set DB_PATH.
 	File database=myContext.getDatabasePath(DB_NAME);
 	return database.exists();
 }
 
 private void copyDataBase() throws IOException{ 
 }

 public void openDataBase() throws SQLException{
     //Open the database
     String myPath = DB_PATH + DB_NAME;
     // Read-only; writes go through the static methods, which open their own read-write
     // connections.
     myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
 }
  
 @Override
 public synchronized void close() {
 	    // Closes the instance connection first, then lets the helper close the connection it
 	    // opened through getReadableDatabase.
 	    if(myDataBase != null)
     	    myDataBase.close();
 	    super.close();
 }

 @Override
 public void onCreate(SQLiteDatabase db) {   
 	 Log.e(TAG,"   ********************************************** CDB onCreate - starting");
 	// Runs when the helper finds no schema in the file; the six CREATE statements are collected
 	// here and executed in order by the loop at the end.
 	String[] CREATE_TABLE;
 	CREATE_TABLE = new String[6];
 
 	// Column positions matter because getCharacter reads by index: _id 0, Name 1, campaign 2,
 	// CampaignName 3, CCA1 to CCA15 at 4 to 18, the _Start columns 19 to 24, the _ActStart columns
 	// 25 to 30, the _Raise columns 31 to 36, and BG_nat, BG_sst, BG_pro at 37 to 39. These are the
 	// same indices raiseLevel reads from Stats.sData. SQLite does not enforce the lengths in
 	// parentheses.
 	CREATE_TABLE[0] = 
 					  "CREATE TABLE character ( "
 			+ "_id          INTEGER      PRIMARY KEY, "
 			+ "Name         STRING (35),"    	+ "campaign     INTEGER, "
 			+ "CampaignName STRING (99), "
 			+ "CCA1         STRING (200), "
 		    + "CCA2         STRING (300), "	
 			+ "CCA3         STRING (500), "
 			+ "CCA4         STRING (999), "
 		    + "CCA5         STRING (500), "	
 			+ "CCA6         STRING (500), "
 			+ "CCA7         STRING (500), "
 			+ "CCA8         STRING (500), "
 			+ "CCA9         STRING (500), "
 			+ "CCA10        STRING (500), "
 			+ "CCA11        STRING (500), "
 			+ "CCA12        STRING (200), "
 			+ "CCA13        STRING (200), "
 			+ "CCA14        STRING (200), "
 			+ "CCA15        STRING (200), "
 			+ "S_Start      INTEGER, "
 			+ "D_Start      INTEGER, "
 			+ "F_Start      INTEGER, "
 		    + "C_Start      INTEGER, "	
 			+ "I_Start      INTEGER, "
 			+ "W_Start      INTEGER, "
 			
 			+ "S_ActStart   INTEGER, "
 			+ "D_ActStart   INTEGER, "
 			+ "F_ActStart   INTEGER, "
 		    + "C_ActStart   INTEGER, "	
 			+ "I_ActStart   INTEGER, "
 			+ "W_ActStart   INTEGER, "
 			
 			+ "S_Raise      INTEGER, "
 			+ "D_Raise      INTEGER, "
 			+ "F_Raise      INTEGER, "
 		    + "C_Raise      INTEGER, "	
 			+ "I_Raise      INTEGER, "
 			+ "W_Raise      INTEGER, "
 			
 			+ "BG_nat       STRING(35),"
 			+ "BG_sst       STRING(35),"
 			+ "BG_pro       STRING(35));";
 	 
 	 			
 	// One row per skill a character has; character holds that character's _id, and deleteCharacter
 	// and copyCharacterStuff select by it.
 	CREATE_TABLE[1] = "CREATE TABLE skills (" + 
              "_id          INTEGER     PRIMARY KEY, " + 
              " character    INTEGER, " +
              " skill        INTEGER, " + 
              " level         INTEGER " + 
              ");";
 	
 	 // One row per stack held by a character. location and equipped start at 0 through addItem and
 	 // are changed by equipItem, unequipItem and moveItem. moveItem and clearMoney treat custom =
 	 // 0 as a standard item looked up in the item table.
 	 CREATE_TABLE[2] = "CREATE TABLE inventory (" + 
               "_id          INTEGER     PRIMARY KEY, " + 
               "character    INTEGER, " +
             	  "item         INTEGER, " + 
               "custom       INTEGER, " + 
               "qt           INTEGER, " + 
               "location     INTEGER," + 
               "equipped     INTEGER" +
               ");";
 	 
 	 
 	// Filled by makeCustomItem from the fields of FragmentCustomitem, one row per call.
 	CREATE_TABLE[3] = "CREATE TABLE equipment (" + 
               "_id         INTEGER       PRIMARY KEY, " + 
               "name STRING, tags STRING, properties STRING, cost REAL, qt INTEGER, wt REAL, " +
               "description STRING, container INTEGER, armor INTEGER, armor_prof INTEGER, " +
               "armor_arrow INTEGER, armor_blade INTEGER, protection STRING, encumbrance INTEGER, " +
               "slots STRING, stack INTEGER, mat1 STRING, mat2 STRING" +
               ");";
 	
 	 // page stores the number passed to addSpell as nPages.
 	 CREATE_TABLE[4] = "CREATE TABLE spells (" + 
               "_id          INTEGER     PRIMARY KEY, " + 
               " character    INTEGER, " +
               " spell        INTEGER, " + 
               "page         INTEGER " +
               ");";
 	
 	 
 	 // One row per character, created by newAppearance. By position, _id is 0, character 1 and
 	 // phenotype 2; color_154 to color_184 are 3 to 33, and hmslot_1 to hmslot_30 are 34 to 63, so
 	 // there are 64 columns in all, as getAppearance and copyCharacterStuff expect.
 	 CREATE_TABLE[5] = "CREATE TABLE appearance (" + 
               "_id          INTEGER     PRIMARY KEY, " + 
               " character    INTEGER, " +
               "phenotype     String(6), " + 
               "color_154     VARCHAR(7), " +
               "color_155     VARCHAR(7), " + 
               "color_156     VARCHAR(7), " +
               "color_157     VARCHAR(7), " + 
               "color_158     VARCHAR(7), " +
               "color_159     VARCHAR(7), " + 
               "color_160     VARCHAR(7), " +
               "color_161     VARCHAR(7), " + 
               "color_162     VARCHAR(7), " +
               "color_163     VARCHAR(7), " + 
               "color_164     VARCHAR(7), " +
               "color_165     VARCHAR(7), " + 
               "color_166     VARCHAR(7), " +
               "color_167     VARCHAR(7), " + 
               "color_168     VARCHAR(7), " +
               "color_169     VARCHAR(7), " + 
               "color_170     VARCHAR(7), " + 
               "color_171     VARCHAR(7), " + 
               "color_172     VARCHAR(7), " + 
               "color_173     VARCHAR(7), " + 
               "color_174     VARCHAR(7), " + 
               "color_175     VARCHAR(7), " +
               "color_176     VARCHAR(7), " + 
               "color_177     VARCHAR(7), " + 
               "color_178     VARCHAR(7), " + 
               "color_179     VARCHAR(7), " + 
               "color_180     VARCHAR(7), " + 
               "color_181     VARCHAR(7), " +
               "color_182     VARCHAR(7), " + 
               "color_183     VARCHAR(7), " + 
               "color_184     VARCHAR(7), "  +
               "hmslot_1     VARCHAR(999), " + 
               "hmslot_2     VARCHAR(999), " +
               "hmslot_3     VARCHAR(999), " + 
               "hmslot_4     VARCHAR(999), " +
               "hmslot_5     VARCHAR(999), " + 
               "hmslot_6     VARCHAR(999), " +
               "hmslot_7     VARCHAR(999), " + 
               "hmslot_8     VARCHAR(999), " +
               "hmslot_9     VARCHAR(999), " + 
               "hmslot_10     VARCHAR(999), " +
               "hmslot_11     VARCHAR(999), " + 
               "hmslot_12     VARCHAR(999), " +
               "hmslot_13     VARCHAR(999), " + 
               "hmslot_14     VARCHAR(999), " +
               "hmslot_15     VARCHAR(999), " + 
               "hmslot_16     VARCHAR(999), " +
               "hmslot_17     VARCHAR(999), " + 
               "hmslot_18     VARCHAR(999), " +
               "hmslot_19     VARCHAR(999), " + 
               "hmslot_20     VARCHAR(999), " +
               "hmslot_21     VARCHAR(999), " + 
               "hmslot_22     VARCHAR(999), " +
               "hmslot_23     VARCHAR(999), " + 
               "hmslot_24     VARCHAR(999), " +
               "hmslot_25     VARCHAR(999), " + 
               "hmslot_26     VARCHAR(999), " +
               "hmslot_27     VARCHAR(999), " + 
               "hmslot_28     VARCHAR(999), " +
               "hmslot_29     VARCHAR(999), " + 
               "hmslot_30     VARCHAR(999) " + 
               ");";
 	 
 		// Executes the statements in array order; none of the tables declares a foreign key, so
 		// their order does not matter.
 		for (int nN = 0; nN <= CREATE_TABLE.length-1; nN++) {
 	db.execSQL(CREATE_TABLE[nN]);
 		 	Log.e(TAG, "   ********     ********    Making Table ");
 		} 
 	
 }

 @Override
 	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

 }
 
 
 /**
  * Returns the first column of every matching row as a list of strings, or an empty list when
  * nothing matches. The where value is bound as a parameter, while the column and table names are
  * joined in as text and must be valid identifiers. Callers that want one value strip the brackets
  * from the list's toString, so two matches come back as "a, b".
  */
 public static List readString(String sCol, String sTable, String sWhereCol, String sWhereVal ) {
	DB_COL = sCol;
String sQuery;
String[] sArgs = null;
// An empty sWhereCol drops the WHERE clause, sWhereVal is then ignored, and every row of the table
// is returned.
if(sWhereCol.equals("")) {sQuery = "SELECT " + sCol + " FROM " + sTable + ";";}  else {
sQuery = "SELECT " + sCol + " FROM " + sTable + " WHERE " + sWhereCol + "=?;";
sArgs = new String[] {String.valueOf(sWhereVal)};  }
 // A fresh read-only connection for this one query, closed together with the cursor before the
 // list is returned.
 SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
 Cursor cursor = myDataBase.rawQuery(sQuery, sArgs); 
 cursor.getColumnCount();
// Example: matching rows "A" and "B" give the list [A, B], whose toString "[A, B]" callers strip
// to "A, B".
List sReturn = new ArrayList();
if (cursor != null ) {
    if  (cursor.moveToFirst()) {
    	do {
      sReturn.add(cursor.getString(0));
    	} while (cursor.moveToNext());
        }
    }

else { sReturn.add(" ");}
cursor.close();
myDataBase.close();

return sReturn;

 }
 /**
  * Inserts the character being built in CharacterCreation and returns the new _id, or -1 when the
  * insert fails. CampaignName and the _Raise columns are left NULL here.
  */
 public static long NewCharacter() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE); 
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        // SQLite column names are case-insensitive, so the key "name" fills the Name column.
        values.put("name", CharacterCreation.sccCharName);
        // sccAnswers is read from index 1 to 15 so that answer n lands in column CCA n; element 0
        // is not stored.
        for (int nN = 1; nN <= 15; nN++) {
    	    values.put("CCA" + Integer.toString(nN), CharacterCreation.sccAnswers[nN]);	
        }
    	    values.put("S_Start", CharacterCreation.nStartS);	
    	    values.put("D_Start", CharacterCreation.nStartD);	
    	    values.put("F_Start", CharacterCreation.nStartF);	
    	    values.put("C_Start", CharacterCreation.nStartC);	
    	    values.put("I_Start", CharacterCreation.nStartI);	
    	    values.put("W_Start", CharacterCreation.nStartW);	
    	    
    	    values.put("S_ActStart", CharacterCreation.nScoreS);	
    	    values.put("D_ActStart", CharacterCreation.nScoreD);	
    	    values.put("F_ActStart", CharacterCreation.nScoreF);	
    	    values.put("C_ActStart", CharacterCreation.nScoreC);	
    	    values.put("I_ActStart", CharacterCreation.nScoreI);	
    	    values.put("W_ActStart", CharacterCreation.nScoreW);	
    	    values.put("BG_nat", CharacterCreation.sccNationality);	
    	    values.put("BG_sst", CharacterCreation.sccSocialStatus);	
    	    values.put("BG_pro", CharacterCreation.sccProfession);
    	    // New characters get campaign 1; raiseLevel later writes
    	    // CharacterAdvancement.nCharLevel into this column.
    	    values.put("campaign", 1);
        long newRowId = db.insert("character", null, values);
        db.close();
        Log.d(TAG, "  ***** Character " + Long.toString(newRowId) + " Made ******");
        return newRowId;

 }
 
 /**
  * Adds skill nSkill at level 1 for character nChar and returns the new skills _id;
  * copyCharacterStuff then sets the copied level with editSkill.
  */
 public static long AddNewSkill(int nSkill, int nChar) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
        ContentValues values = new ContentValues();
        values.put("character", nChar);
        values.put("skill", nSkill);
        values.put("level", 1);
       long newRowId = db.insert("skills", null, values);
       db.close();
       db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
       ContentValues val = new ContentValues();
       db.close();
       return newRowId;

}



/**
 * Reads the character row with _id nChar into a 40-slot array by column position, following the
 * column map in onCreate; when no row matches, every slot stays null.
 */
public static String[] getCharacter (int nChar) {
String[] sReturn = new String[40];
String sQuery;
// nChar is an int, so joining it into the SQL text cannot change the query's shape.
sQuery = "SELECT * FROM character WHERE _id = " + Integer.toString(nChar) + ";";
String myPath = DB_PATH + DB_NAME;
SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
Cursor cursor = myDataBase.rawQuery(sQuery, null); 
if (cursor != null && cursor.moveToFirst()) {
	for (int nN = 0; nN <= 39; nN++) {
	if (cursor.getColumnCount() >= nN && cursor.getColumnCount() >= 1) {
	    sReturn[nN] =cursor.getString(nN);
	}
	else {sReturn[nN] ="0"; }
	}
}
cursor.close();
myDataBase.close();
return sReturn;

}

/**
 * Overwrites character, skill and level of the skills row whose _id is nID; nID is the row id, not
 * the skill number.
 */
public static void editSkill(int nSkill, int nChar, int nLevel, int nID) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);
ContentValues values = new ContentValues();
values.put("character", nChar);
values.put("skill", nSkill);
values.put("level", nLevel);
db.update("skills", values, "_id=" + nID, null);
db.close();

}

/**
 * Removes the character row and every row in skills, inventory, spells and appearance that points
 * at it. The ids are compared as quoted text, which SQLite converts for INTEGER columns, so '7'
 * matches 7.
 */
public static void deleteCharacter(int nChar) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);

db.delete("character", "_id=  '" + Integer.toString(nChar) + "'", null);
db.delete("skills", "character = '" + Integer.toString(nChar) + "'", null);
db.delete("inventory", "character = '" + Integer.toString(nChar) + "'", null);
db.delete("spells", "character = '" + Integer.toString(nChar) + "'", null);
db.delete("appearance", "character = '" + Integer.toString(nChar) + "'", null);
db.close();
}
/**
 * nSkill is the _id of a skills row, not a skill number.
 */
public static void deleteSkill(int nSkill) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);

db.delete("skills", "_id=  '" + Integer.toString(nSkill) + "'", null);
db.close();
}

/**
 * The _ID of the first matching row, or -1 when none matches.
 */
public static int getID(String sTable, String sWhereCol, String sWhereVal ) {
	// SQLite matches column names case-insensitively, so _ID selects the _id column.
	String sCol = "_ID";
	String sQuery;
	String[] sArgs = null;
	if(sWhereCol.equals("")) {sQuery = "SELECT " + sCol + " FROM " + sTable + ";";}  else {
	sQuery = "SELECT " + sCol + " FROM " + sTable + " WHERE " + sWhereCol + "=?;";
	sArgs = new String[] {String.valueOf(sWhereVal)};  }
	 SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
	 Cursor cursor = myDataBase.rawQuery(sQuery, sArgs); 	
	// The query has no ORDER BY, so "first" means the first row SQLite returns.
	int nReturn = cursor.moveToFirst() ? cursor.getInt(0) : -1;
	 cursor.close();
	myDataBase.close();
	return nReturn;
	 }


/**
 * Runs a complete SQL text with no bound arguments and returns the first column of each row. An
 * empty result becomes a one-element list holding "", which moveItem, clearMoney and removeSpell
 * test for.
 */
public static List readQuery(String sQuery){
 SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
 Cursor cursor = myDataBase.rawQuery(sQuery, null); 
 cursor.getColumnCount();
List sReturn = new ArrayList();
if (cursor != null ) {
    if  (cursor.moveToFirst()) {
    	do {
      sReturn.add(cursor.getString(0));
    	} while (cursor.moveToNext());
        }
    }

 cursor.close();
myDataBase.close();
if(sReturn.size() ==0) { sReturn.add("");}
return sReturn;
 }


/**
 * Adds nQT of item nItem to character nChar along one of three paths chosen from the item's name
 * and text. A pack is expanded into its contents, and a bundle is re-added as its single item.
 * Anything else becomes one inventory row at location 0, unequipped. Only that last path sets the
 * returned _id; the other two return -1.
 */
public static long addItem(int nItem, int nQT, int nChar, int nCustom) {
	long newRowId = -1;
	// A quantity of 0 becomes 1; negative quantities pass through unchanged.
	if (nQT == 0) {nQT = 1;}
	// Packs and bundles are added through startingItems, which adds to this number.
	CharacterCreation.nCharacterNumber = nChar;
	// readString yields a list, so its toString is stripped of brackets to give the plain name,
	// for example "[Arrows (20)]" becomes "Arrows (20)".
	String sItem = DataBaseHelper.readString("name", "item", "_id", Integer.toString(nItem)).toString().replace("[", "").replace("]", "");
	String sDesc = DataBaseHelper.readString("text", "item", "_id", Integer.toString(nItem)).toString().replace("[", "").replace("]", "");
	// A pack is a name containing "Pack" other than "Backpack" whose text contains "Includes:".
	// Its text is lower-cased with <br> turned into spaces so startingItems can search it for item
	// names.
	if (!sItem.equals("Backpack") && sItem.contains("Pack") && sDesc.contains("Includes:")) {
		startingItems(sDesc.toLowerCase().replace("<br>", " "));
	}
	else if (!sItem.contains("(20)") && !sItem.contains("(10)") && !sItem.contains("(50)")) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
			ContentValues values = new ContentValues();
			values.put("character", nChar);
			values.put("item", nItem);
			values.put("custom", nCustom);
			values.put("qt", nQT);
			values.put("location", 0);
			values.put("equipped", 0);
			newRowId = db.insert("inventory", null, values);
			db.close();
			}	
	else {
			// Bundles such as "Arrows (20)" become "(20 Arrows " and are re-parsed. numberParse
			// reads 20 from the text before the name, and the single item is added with quantity
			// 20, once for each bundle.
			for (int nN = 1; nN <= nQT; nN++) {
			// The substring stops one character before the end to drop the closing parenthesis, so
			// this path expects the name to end in ")".
			startingItems(sItem.substring(sItem.indexOf("("), sItem.length()-1) + " " +sItem.substring(0, sItem.indexOf("(")));
			}
	}
	return newRowId;
}

/**
 * Clears location and equipped on row nID and on every other inventory row of the same character
 * at the same location, so the whole slot is emptied. For nID below 1, only the single update by
 * _id runs.
 */
public static void unequipItem (int nID) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);
List list = new ArrayList();
if(nID >= 1) {
	// Location and owner are read before the update below, because that update overwrites location
	// with 0.
	String sLoc = readString("location", "inventory", "_id", Integer.toString(nID)).get(0).toString().replace("[", "").replace("]", ""); 
	String sChar = readString("character", "inventory", "_id", Integer.toString(nID)).get(0).toString().replace("[", "").replace("]", ""); 
	// other items of the same character in the same location
	list = readQuery("SELECT _id FROM inventory WHERE location = '" + sLoc + "' AND character = '" + sChar  + "';" );
}

ContentValues values = new ContentValues();
values.put("location", "0");
values.put("equipped", "0");
db.update("inventory", values, "_id=" + nID, null);

	if(nID >= 1) {
	for(int nN = 0; nN <= list.size()-1; nN++) {
	db.update("inventory", values, "_id=" + list.get(nN).toString().replace("[", "").replace("]", ""), null);
	}
	}
	
db.close();
}

/**
 * Marks row nID as equipped at nLocation; rows already at that location are left as they are.
 */
public static void equipItem (int nID, int nLocation) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);
ContentValues values = new ContentValues();
values.put("equipped", "1");
values.put("location", nLocation);
db.update("inventory", values, "_id=" + nID, null);
db.close();
}

/**
 * Deletes every inventory row whose quantity has dropped to 0 or below, as useItem and clearMoney
 * can leave them.
 */
public static void cleanItems () {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
db.delete("inventory", "qt<= 0", null);
db.close();
}

/**
 * Moves inventory row nID, which holds item nItem, to nLocation and merges it into stacks of the
 * same item already there. The stack limit comes from the item's type: 50 when the type contains
 * "$", and 20 for "A". For "G" it is 2 divided by the weight when the weight is above 0 and at
 * most 1, or 999 when the weight is 0 or unreadable. Otherwise the limit is 1, and such rows, like
 * custom items, just change location.
 */
public static void moveItem(int nItem, int nID, int nCustom, int nLocation) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);
ContentValues values = new ContentValues();
int nStack = 1;
	if (nCustom == 0) {
	String sType = DataBaseHelper.readString("type", "item", "_id", Integer.toString(nItem)).toString().replace("[", "").replace("]", "");
	if (sType.contains("$")) {
		nStack = 50;
	}
	else if (sType.equals("A")) {
		nStack = 20;
	}
	else if (sType.equals("G")) {
		double dWt = 0;
	try {dWt = Double.parseDouble(DataBaseHelper.readString("weight", "item", "_id", Integer.toString(nItem)).toString().replace("[", "").replace("]", ""));}
	catch(NumberFormatException ex) {}
	if (dWt > 0 && dWt <=1) {
		// Example: weight 0.25 gives 8 per stack; weight 0.3 gives 6.67, which intValue cuts to 6.
		Double stackSize = (2/dWt);
		nStack = stackSize.intValue();
	}
	if (dWt <=0) {
		nStack = 999;
	}
	}
}

if (nStack == 1 ) {
	values.put("location", Integer.toString(nLocation));
	db.update("inventory", values, "_id=" + nID, null);
}
else {
	// Stacks are looked up on Stats.nCharacter, the character shown in Stats, not on the owner
	// stored in row nID.
	int nChar = Stats.nCharacter; //Look for item on current character
	List list = readQuery("SELECT _id FROM inventory WHERE character = '" + Integer.toString(nChar) + "' AND item = '" + Integer.toString(nItem) + "' AND location = '" + Integer.toString(nLocation) + "';" );
	// Both queries use the same filter, and the n-th id is paired with the n-th quantity in the
	// loop below.
	List listQt = readQuery("SELECT qt FROM inventory WHERE character = '" + Integer.toString(nChar) + "' AND item = '" + Integer.toString(nItem) + "' AND location = '" + Integer.toString(nLocation) + "';" );
	
	// readQuery's "" marker means no stack of this item is at the destination, so the row just
	// changes location.
	if (list.get(0).toString().equals("")) {
		values.put("location", Integer.toString(nLocation));
		db.update("inventory", values, "_id=" + nID, null);
	}
	else {
	int nSize = list.size();
 Log.e("list", list.get(0).toString()); 
 // Example with a limit of 20, moving 15 onto stacks of 12 and 20. The first becomes 20, leaving
 // 15 - (20 - 12) = 7. The full stack is skipped, and the 7 stay on the moved row.
 int nQT = Integer.parseInt(readString("qt", "inventory", "_id", Integer.toString(nID)).get(0).toString().replace("[", "").replace("]", ""));
 // fill the existing stacks at the destination first
 for (int nN = 0; nN <= nSize-1; nN++) {
 	Log.e("Inside", Integer.toString(nQT));
 	if (nQT != 0) {
 		int nQTdest = Integer.parseInt(listQt.get(nN).toString().replace("[", "").replace("]", ""));
 		if (nQTdest != nStack) {
 		// When the sum fits the limit exactly or with room to spare, everything merges into this
 		// stack and nothing is left to move.
 		if (nStack >= nQTdest+nQT) {
 			values.put("qt", nQTdest+nQT);
 		db.update("inventory", values, "_id=" + list.get(nN).toString().replace("[", "").replace("]", ""), null);
 			nQT = 0;
 		}
 		else if (nStack <= nQTdest+nQT) {
 			values.put("qt", nStack);
 		db.update("inventory", values, "_id=" + list.get(nN).toString().replace("[", "").replace("]", ""), null);
 			nQT = nQT - (nStack - nQTdest);
 		}
 		
 		}
 	}
 }
// Whatever did not fit stays on row nID at the new location; when everything merged, the row
// itself is deleted.
if (nQT >=1) {
	values.put("location", Integer.toString(nLocation));
	values.put("qt", nQT);
	db.update("inventory", values, "_id=" + nID, null);
 
}
else {
	CharacterDatabase.delItem(nID);
}
 }
}
db.close();
}

/**
 * Deletes a single inventory row by its _id.
 */
public static void delItem(int nID) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
db.delete("inventory", "_id=  '" + Integer.toString(nID) + "'", null);
db.close();

}

/**
 * Halves a stack with integer division: row nID keeps nQT - nQT/2 and addItem adds nQT/2, so 7
 * becomes 4 and 3. For a plain item the new stack is a fresh row at location 0.
 */
public static void splitItem(int nID, int nQT, int nCustom, int nCharacter, int nItem ) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);
int nSplit =(nQT/2); 	
ContentValues values = new ContentValues();
values.put("qt", Integer.toString(nQT-nSplit));
db.update("inventory", values, "_id=" + nID, null);
	db.close(); 
	addItem(nItem, nSplit, nCharacter,nCustom);
}

/**
 * Stores nQT - 1 as the row's quantity, where nQT is the caller's current count and is not read
 * from the table. A result of 0 leaves the row in place until cleanItems deletes it.
 */
public static void useItem(int nID, int nQT) {
	
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
int nSplit =(nQT-1); 	
ContentValues values = new ContentValues();
values.put("qt", Integer.toString(nSplit));
db.update("inventory", values, "_id=" + nID, null);
db.close();
}

/**
 * Sets the quantity to 0, without deleting, on the character's non-custom inventory rows whose
 * item id is 5 or less.
 */
public static void clearMoney(int nChar) {

List list = readQuery("SELECT _id FROM inventory WHERE character = '" + Integer.toString(nChar) + "' AND item <='5' AND custom = '0';" );
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
ContentValues values = new ContentValues();
values.put("qt", 0);
for(int nN = 0; nN <= list.size()-1; nN++) {
	// Skips the "" placeholder that readQuery returns for an empty result.
	if (!list.get(nN).toString().replace("[", "").replace("]", "").equals("")) {
db.update("inventory", values, "_id = '" + list.get(nN).toString().replace("[", "").replace("]", "") + "'", null);
	}
}
db.close();
}

/**
 * Copies the fields of FragmentCustomitem into a new equipment row and returns its _id, or -1 when
 * the insert fails.
 */
public static long makeCustomItem () {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 	
ContentValues values = new ContentValues();
values.put("name", FragmentCustomitem.sName);
values.put("tags", FragmentCustomitem.sTags);
String sAdd = "0";
// Properties shorter than two characters are stored as "0".
if (FragmentCustomitem.sProperties.length() >= 2) {sAdd = FragmentCustomitem.sProperties;} 
values.put("properties", sAdd);
values.put("cost", FragmentCustomitem.nCost);
values.put("qt", FragmentCustomitem.nQt);
values.put("wt", FragmentCustomitem.dWt);
values.put("description", FragmentCustomitem.sDescription);
values.put("container", FragmentCustomitem.nContainer);
values.put("armor", FragmentCustomitem.nArmor);
values.put("armor_prof", FragmentCustomitem.nArmorP);
values.put("armor_arrow", FragmentCustomitem.nArmorA);
values.put("armor_blade", FragmentCustomitem.nArmorB);
values.put("protection", FragmentCustomitem.sProtection);
values.put("encumbrance", FragmentCustomitem.nEncCalc);
values.put("slots", FragmentCustomitem.sSlots);
values.put("stack", FragmentCustomitem.nStack);
values.put("mat1", FragmentCustomitem.sMat1);
values.put("mat2", FragmentCustomitem.sMat2);
 long newRowId = db.insert("equipment", null, values);
 db.close();
return newRowId;
}

public static long addSpell(int nCharacter, int nSpell, int nPages) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 	
ContentValues values = new ContentValues();
values.put("character", nCharacter);
values.put("spell", nSpell);
values.put("page", nPages);
long newRowId = db.insert("spells", null, values);
db.close();
return newRowId;
}

/**
 * Deletes the first spells row for this character and spell, and duplicates stay. With no match,
 * readQuery's "" makes the delete compare _id with '', which matches no row.
 */
public static void removeSpell(int nCharacter, int nSpell) {
// delete the row of the spell for the character
List list = readQuery("SELECT _id FROM spells WHERE character = '" + Integer.toString(nCharacter) + "' AND spell = '" + Integer.toString(nSpell) + "';" );
String ID = list.get(0).toString().replace("[", "").replace("]", "");
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);
db.delete("spells", "_id= '" + ID + "'", null);
db.close();
}

/**
 * Inserts a row directly at location nLoc. Unlike addItem, there is no pack or bundle expansion,
 * and a quantity of 0 still becomes 1.
 */
public static long addItemLoc(int nItem, int nQT, int nChar, int nCustom, int nLoc) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
	if (nQT == 0) {nQT = 1;}
	ContentValues values = new ContentValues();
	values.put("character", nChar);
	values.put("item", nItem);
	values.put("custom", nCustom);
	values.put("qt", nQT);
	values.put("location", nLoc);
	values.put("equipped", 0);
	// insert row into inventory 
	long newRowId = db.insert("inventory", null, values);
	db.close();
	return newRowId;
	}

/**
 * Creates the appearance row with phenotype "female" and every color and slot column NULL, for
 * which getColor returns #FFFFFF and getSlot returns 1.
 */
public static void newAppearance (int nChar) {
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
ContentValues values = new ContentValues();
values.put("character", nChar);
values.put("phenotype", "female");
db.insert("appearance", null, values);
db.close();
}

/**
 * The column name is built from nColor, so only 154 to 184 name existing columns; every appearance
 * row of the character is updated.
 */
public static void setColor (int nChar, int nColor, String sColor) {	
SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
ContentValues values = new ContentValues();
values.put("color_"+Integer.toString(nColor), sColor);
db.update("appearance", values, "character=" + nChar, null);
db.close();
} 
public static void setPhenotype (int nChar, String sSex) {	
	SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
	ContentValues values = new ContentValues();
	values.put("phenotype", sSex);
	db.update("appearance", values, "character=" + nChar, null);
	db.close();
	} 

/**
 * Returns true when sqlite_master has any entry whose tbl_name equals tableName, which covers the
 * table itself and any index on it.
 */
public static boolean isTableExists( String tableName) {
boolean result = false;
SQLiteDatabase mDatabase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
Cursor cursor = mDatabase.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] {String.valueOf(tableName)});
if(cursor!=null) {
    if(cursor.getCount()>0) {
        cursor.close();
        mDatabase.close();
        return true;
    } 
    cursor.close();
}
mDatabase.close();
return result; 
}


/**
 * Sets one appearance column and rewrites character with its own value. It only updates, so
 * newAppearance must already have created the row.
 */
public static void addApperance (int nChar, String sCol, String sInsert) {	
	SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
	ContentValues values = new ContentValues();
	values.put("character", nChar);
	values.put(sCol, sInsert);
	db.update("appearance", values, "character=" + nChar, null);
	db.close();
} 

/**
 * Single-column update whose WHERE is sWhere + "=" + sWhereVal joined as text, so sWhereVal can
 * carry further conditions, as copyCharacterStuff passes " AND item = ...".
 */
public static void edit (String sColumn, String sValue, String sTable, String sWhere, String sWhereVal) {	
	SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
	ContentValues values = new ContentValues();
	values.put(sColumn, sValue);
	db.update(sTable, values, sWhere + "=" + sWhereVal , null);
	db.close();
	} 

/**
 * Returns "#" followed by the last six characters of color_nColor for Appearance.nCharacter, so
 * "ff1A2B3C" gives "#1A2B3C". Shorter text, a missing row, or NULL (listed as "null", four
 * characters) gives "#FFFFFF".
 */
public static String getColor(int nColor) { 
	String sQuery = "SELECT color_" + Integer.toString(nColor) + " FROM appearance WHERE character = '" + Integer.toString(Appearance.nCharacter) + "';";
	 SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
	 Cursor cursor = myDataBase.rawQuery(sQuery, null); 
	 cursor.getColumnCount();
	List sList = new ArrayList();
	if (cursor != null ) {
	    if  (cursor.moveToFirst()) {
	    	do {sList.add(cursor.getString(0));} while (cursor.moveToNext());}}
	else { sList.add("");}
	cursor.close();
	myDataBase.close();
	String sCheck = sList.toString().replace("[", "").replace("]", "");
	String sReturn;
	if (sCheck.length() >=6) {
	sReturn = sCheck;
		sReturn = sReturn.substring(sReturn.length() - 6, sReturn.length()); 	
	}
	else { sReturn = "FFFFFF";} 
	return "#" + sReturn; 	
	} 

	/**
	 * Returns hmslot_nSlot for Appearance.nCharacter as an int. When the row is missing, the value
	 * is NULL or empty, or it is not a whole number, the result is 1.
	 */
	public static int getSlot(int nSlot) { 
	int nReturn = 1;
	String sQuery = "SELECT hmslot_" + Integer.toString(nSlot) + " FROM appearance WHERE character = '" + Integer.toString(Appearance.nCharacter) + "';";
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	Cursor cursor = myDataBase.rawQuery(sQuery, null); 
	cursor.getColumnCount();
	List sList = new ArrayList();
	if (cursor != null ) {
	    if  (cursor.moveToFirst()) {
	    	do {sList.add(cursor.getString(0));} while (cursor.moveToNext());}}
	else { sList.add("");}
	cursor.close();
	myDataBase.close();
	String sCheck = sList.toString().replace("[", "").replace("]", "");
	if (sCheck.length() >=1 && sCheck.equals("null") == false) {
		try {nReturn = Integer.parseInt(sCheck); }
    	catch(NumberFormatException e) {}
		}
	
	return nReturn;
	} 
	
	/**
	 * Parses lower-cased item text, such as pack contents or a rebuilt bundle name, and adds each
	 * item found to CharacterCreation.nCharacterNumber. Generic phrases with fixed item ids come
	 * first, then every name in the item table is searched from last to first. Each match is taken
	 * out of the text so later searches skip it. addItem can call back into this method for packs
	 * and bundles.
	 */
	public static void startingItems(String sCheck) {
	//Check names of items 
		List lItems = DataBaseHelper.readString("name","item","","");
		String lower = sCheck.toLowerCase();
		if(lower.contains("martial ranged weapon")) {
			int nPos = (lower.indexOf("martial ranged weapon"));
			// The quantity is read by numberParse from a few characters before the phrase (six
			// here, ten elsewhere), clamped at the start of the text; no number found gives 0,
			// which addItem turns into 1.
			int nStart = nPos -6;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			addItem(201, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("martial ranged weapon","");
			}
		if(lower.contains("simple ranged weapon")) {
			int nPos = (lower.indexOf("simple ranged weapon"));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			addItem(200, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("simple ranged weapon","");
			}
		if(lower.contains("martial melee weapon")) {
			int nPos = (lower.indexOf("martial melee weapon"));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			addItem(170, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("martial melee weapon","");
			}
		if(lower.contains("simple melee weapon")) {
			int nPos = (lower.indexOf("simple melee weapon"));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = "";
			// When the phrase opens the text, nPos is 0, the substring is skipped, and the
			// quantity found is 0.
			if (nPos>= 1) {sSub = lower.substring(nStart, nPos);}
			int nQt = numberParse(sSub);
			addItem(177, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("simple melee weapon","");
			}
		if(lower.contains("martial weapon")) {
			int nPos = (lower.indexOf("martial weapon"));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			addItem(176, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("martial weapon","");
			}
		if(lower.contains("simple weapon")) {
			int nPos = (lower.indexOf("simple weapon"));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			addItem(165, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("simple weapon","");
			}
		// Example: "... and 10 gp" gives a window ending "and 10 ". numberParse tests "10" before
		// "an", so 10 of item 3 are added and "gp" is removed.
		if(lower.contains("gp")) {
			int nPos = (lower.indexOf("gp"));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			addItem(3, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("gp","");
			}
		if(lower.contains("holy symbol")) {
			int nPos = (lower.indexOf("holy symbol"));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			addItem(73, nQt, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("holy symbol","");
			}
		// This phrase is matched whole, and one of item 11 is added with no quantity parsing.
		if(lower.contains("20 bolts")) {
			int nPos = (lower.indexOf("holy symbol"));
			addItem(11, 1, CharacterCreation.nCharacterNumber, 0);
			lower = lower.replace("20 bolts","");
			}
		for (int nN = lItems.size()-1; nN >= 0 ; nN--) {
				String sList1 = lItems.get(nN).toString().replace("[", "").replace("]", "");
				String sList =  sList1.toLowerCase();
			// Names are lower-cased to match the lower-cased text.
			if (lower.contains(sList) || lower.contains(sList+"s")) {
			int nPos = (lower.indexOf(sList));
			int nStart = nPos -10;
			if (nStart <= 0 ) {nStart = 0;}
			String sSub = lower.substring(nStart, nPos);
			int nQt = numberParse(sSub);
			String sItem = DataBaseHelper.readString("_id", "item", "name", sList1).toString().replace("[", "").replace("]", "");
			// several items share the name: take the first id
			if(sItem.indexOf(",")>=0) {
				sItem = sItem.substring(0, sItem.indexOf(",")).replace(",", "");
			}
			addItem(Integer.parseInt(sItem), nQt, CharacterCreation.nCharacterNumber, 0);
			// The match is replaced with spaces rather than removed so that the words on either
			// side do not join into another item name.
			lower = lower.replace(sList, "      ");
			}
		}
	}		
	
	/**
	 * Returns the first count found in the text, testing larger numbers first so that "20" is not
	 * read as "2" or "12" as "1", and 0 when nothing matches. Digits are tested as substrings, so
	 * "120" yields 20. "dozen" counts 12 and "pair" 2. Because "a" and "an" count as 1, any text
	 * containing the letter a, such as "bag", yields 1.
	 */
	public static int numberParse(String sSub) {
		int nQt = 0;
		if (sSub.contains("1,000")){nQt = 1000;} 
		else if (sSub.contains("30")){nQt = 30;} 
		else if (sSub.contains("25")){nQt = 25;} 
		else if (sSub.contains("20")){nQt = 20;} 
		else if (sSub.contains("19")){nQt = 19;} 
		else if (sSub.contains("18")){nQt = 18;} 
		else if (sSub.contains("17")){nQt = 17;} 
		else if (sSub.contains("16")){nQt = 16;} 
		else if (sSub.contains("15")){nQt = 15;} 
		else if (sSub.contains("14")){nQt = 14;} 
		else if (sSub.contains("13")){nQt = 13;} 
		else if (sSub.contains("12") || sSub.contains("twelve") || sSub.contains("dozen")){nQt = 12;} 
		else if (sSub.contains("11")){nQt = 11;} 
		else if (sSub.contains("10") || sSub.contains("ten")){nQt = 10;} 
		else if (sSub.contains("9") || sSub.contains("nine")){nQt = 9;} 
		else if (sSub.contains("8") || sSub.contains("eight")){nQt = 8;} 
		else if (sSub.contains("7") || sSub.contains("seven")){nQt = 7;} 
		else if (sSub.contains("6") || sSub.contains("six")){nQt = 6;} 
		else if (sSub.contains("5") || sSub.contains("five")){nQt = 5;} 
		else if (sSub.contains("4") || sSub.contains("four")){nQt = 4;} 
		else if (sSub.contains("3") || sSub.contains("three")){nQt = 3;} 
		else if (sSub.contains("2") || sSub.contains("two") || sSub.contains("pair")){nQt = 2;} 
		else if (sSub.contains("1") || sSub.contains("one") || sSub.contains("an") || sSub.contains("a")){nQt = 1;} 
		return nQt;
	}
	
	
// Level Advance
	public static long raiseLevel () {
		// Saves the advanced character as a new character row, not an update of the old one.
		// Values come from Stats.sData (indexed by the column map in onCreate),
		// CharacterAdvancement and Combat. The skills, inventory, spells and appearance of
		// Stats.nCharacter are then copied to the new row, whose _id is returned.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE); 
		ContentValues values = new ContentValues();
		values.put("Name", Stats.sData[1]);	
		values.put("campaign", CharacterAdvancement.nCharLevel);
		values.put("CampaignName", Stats.sData[3]);
		// Example: at Stats.nLevel 3, every "Level 3" in the class line becomes "Level 4".
		CharacterAdvancement.sClassLine = CharacterAdvancement.sClassLine.replace("Level " + Integer.toString(Stats.nLevel ), "Level " + Integer.toString(Stats.nLevel + 1 ));
		values.put("CCA1", CharacterAdvancement.sClassLine);
		values.put("CCA2", Combat.etTemp.getText().toString());
		values.put("CCA3", CharacterAdvancement.sRaceTraits);
		values.put("CCA4", CharacterAdvancement.sClassTraits);
		// The current hit points in Combat rise by the increase in the maximum, e.g. a new maximum
		// of 30 over an old 24 with 20 current stores 26.
		values.put("CCA5", Integer.toString(CharacterAdvancement.nHP - Stats.nHPMax + Combat.nHP));
		values.put("CCA6", Integer.toString(CharacterAdvancement.nHP));
		values.put("CCA7", CharacterAdvancement.sHDLeftText);
		values.put("CCA8", CharacterAdvancement.sHDText);
		values.put("CCA9", Stats.sData[12]);
		values.put("CCA10", Stats.tvXP.getText().toString());
		values.put("CCA11", Stats.sData[14]);
		values.put("CCA12", Stats.sData[15]);
		values.put("CCA13", Stats.sData[16]);
		values.put("CCA14", Stats.sData[17]);
		values.put("CCA15", Stats.sData[18]);
		values.put("S_Start", Stats.sData[19]);
		values.put("D_Start", Stats.sData[20]);
		values.put("F_Start", Stats.sData[21]);
		values.put("C_Start", Stats.sData[22]);
		values.put("I_Start", Stats.sData[23]);
		values.put("W_Start", Stats.sData[24]);
		
		values.put("S_ActStart", Stats.sData[25]);
		values.put("D_ActStart", Stats.sData[26]);
		values.put("F_ActStart", Stats.sData[27]);
		values.put("C_ActStart", Stats.sData[28]);
		values.put("I_ActStart", Stats.sData[29]);
		values.put("W_ActStart", Stats.sData[30]);
		
		// The _Raise columns store the rise over the _ActStart scores, e.g. a new value of 16
		// against "14" stores 2; non-numeric or null text in those entries makes parseInt throw
		// NumberFormatException.
		values.put("S_Raise", Integer.toString(CharacterAdvancement.nS - Integer.parseInt(Stats.sData[25])));
		values.put("D_Raise", Integer.toString(CharacterAdvancement.nD - Integer.parseInt(Stats.sData[26])));
		values.put("F_Raise", Integer.toString(CharacterAdvancement.nF - Integer.parseInt(Stats.sData[27])));
		values.put("C_Raise", Integer.toString(CharacterAdvancement.nC - Integer.parseInt(Stats.sData[28])));
		values.put("I_Raise", Integer.toString(CharacterAdvancement.nI - Integer.parseInt(Stats.sData[29])));
		values.put("W_Raise", Integer.toString(CharacterAdvancement.nW - Integer.parseInt(Stats.sData[30])));
		values.put("BG_nat", Stats.sData[37]);
			values.put("BG_sst", Stats.sData[38]);
		values.put("BG_pro", Stats.sData[39]);
		long newRowId = db.insert("character", null, values);
		db.close();
		int nID = (int) newRowId;
		String sCheck = "";
	    try {sCheck =readString("Name", "character", "_id" , Integer.toString(nID)).toString().replace("[", "").replace("]", ""); }
	   catch(NullPointerException e) {}
		if (!sCheck.equals(Stats.sData[1])) { addID ("character", Stats.sData[1] , Integer.toString(nID)); }
		// Children are copied from Stats.nCharacter, the character on screen, to the id just
		// inserted.
		copyCharacterStuff (Stats.nCharacter, nID);
		return newRowId;		
		}
	
	/**
	 * Sets _id to sID on rows of sTable whose Name equals sName and whose _id is NULL.
	 */
	public static void addID(String sTable, String sName, String sID) {
		List listID = readString("Name", sTable, "", ""); 
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME,null, SQLiteDatabase.OPEN_READWRITE);
		ContentValues values = new ContentValues();
		values.put("_id", sID);
		db.update(sTable, values, "Name=? AND _id is null", new String[] {String.valueOf(sName)});		
		db.close();
	}
	
	/**
	 * Duplicates the old character's child rows under nIDnew. Values read by separate readString
	 * calls are paired by index, which relies on the same filter returning rows in the same order.
	 */
	public static void copyCharacterStuff (int nIDOld, int nIDnew) {
		// Skills
		List listSkills = readString("skill", "skills", "character" , Integer.toString(nIDOld));
		List listLevels = readString("level", "skills", "character" , Integer.toString(nIDOld));
		for(int nN = 0; nN <= listSkills.size()-1; nN++) {  
			// AddNewSkill inserts at level 1, and editSkill then writes the copied level; a level
			// that is not a number becomes 0.
			long lskillID = AddNewSkill(Integer.parseInt(listSkills.get(nN).toString()), nIDnew);
			final int nSkillId = (int) lskillID;
			int nLevel = 0;
			try{nLevel = Integer.parseInt(listLevels.get(nN).toString());}
    		catch(NumberFormatException e) {}
			editSkill (Integer.parseInt(listSkills.get(nN).toString()), nIDnew, nLevel , nSkillId);
		}
		// Inventory 
		List item = readString("item", "inventory", "character" , Integer.toString(nIDOld));
		List qt = readString("qt", "inventory", "character" , Integer.toString(nIDOld));
		List location = readString("location", "inventory", "character" , Integer.toString(nIDOld));
		List equipped = readString("equipped", "inventory", "character" , Integer.toString(nIDOld));
		for(int nN = 0; nN <= item.size()-1; nN++) {
			 long newItemId = addItem(Integer.parseInt(item.get(nN).toString()), Integer.parseInt(qt.get(nN).toString()), nIDnew, 0);
			 int itemRowId = (int) newItemId;
			 // Location and equipped are written after addItem, matching rows by character, item
			 // and quantity rather than by the returned row id.
			 edit ("location", location.get(nN).toString(), "inventory", "character", Integer.toString(nIDnew) + " AND item = " + item.get(nN).toString() + " AND qt = " + qt.get(nN).toString());
			 edit ("equipped", equipped.get(nN).toString(), "inventory", "character", Integer.toString(nIDnew) + " AND item = " + item.get(nN).toString() + " AND qt = " + qt.get(nN).toString());
		}
		//Spells
		List spell = readString("spell", "spells", "character" , Integer.toString(nIDOld));
		List pages = readString("page", "spells", "character" , Integer.toString(nIDOld));
		for(int nN = 0; nN <= spell.size()-1; nN++) {
			long newSpellId = addSpell(nIDnew, Integer.parseInt(spell.get(nN).toString()), Integer.parseInt(pages.get(nN).toString()));
			 edit ("_id", Integer.toString((int)newSpellId), "spells", "character", Integer.toString(nIDnew) + " AND spell = " + spell.get(nN).toString());
		}
		//Appearance
		String[] sApp = getAppearance(nIDOld);
		// newAppearance must run before addApperance, which only updates an existing row.
		newAppearance(nIDnew);
		// Example of the index-to-column mapping: 2 is phenotype, 10 gives color_161 (10 + 151),
		// and 40 gives hmslot_7 (40 - 33).
		for (int nN =2; nN <= 63; nN++) {
			String sThing;
			if (nN == 2) {sThing = "phenotype";}
			else {
				if (nN <= 33) {sThing = "color_" + Integer.toString(nN+151);}
				else {sThing = "hmslot_" + Integer.toString(nN-33);}
			}
			
			addApperance(nIDnew, sThing, sApp[nN]);
		}
		
		
	}
	
	/**
	 * Reads the character's appearance row into 64 strings by column position; when no row exists,
	 * every slot stays null, and copyCharacterStuff then writes those nulls into the new row.
	 */
	public static String[] getAppearance (int nChar) {
	String[] sReturn = new String[64];
	String sQuery;
	sQuery = "SELECT * FROM appearance WHERE character = " + Integer.toString(nChar) + ";";
	String myPath = DB_PATH + DB_NAME;
	SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
	Cursor cursor = myDataBase.rawQuery(sQuery, null); 
	if (cursor != null && cursor.moveToFirst()) {
		for (int nN = 0; nN <= 63; nN++) {
		if (cursor.getColumnCount() >= nN && cursor.getColumnCount() >= 1) {
		    sReturn[nN] =cursor.getString(nN);
		}
		else {sReturn[nN] ="0"; }
		}
	}
	cursor.close();
	myDataBase.close();
	return sReturn;
	
	}
	
}
