package evdelin.dungeonsdragons5e;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//SQL Database class: Constructor, onCreate, readString,

public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "MyActivity"; //using for debugging- search..."MyActivity" in Logcat panel.

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/evdelin.dungeonsdragons5e/databases/";

    /**
     * The asset file and the on-device database share this name, with no extension.
     */
    public static String DB_NAME = "Database";

    private static final int DATABASE_VERSION = 1;

    //Strings to be used in passing values back and forth between Database and other sections of the Android code,
    public static int nDB_ADD;
    public static String sDB_ADD;

    private SQLiteDatabase myDataBase;
    public final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context) {

        super(context, DB_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException {

        // getReadableDatabase in the else branch creates the databases folder and an empty file
        // first. The FileOutputStream in copyDataBase needs that folder to exist.
        boolean dbExist = checkDataBase();
        Log.d(TAG, "createDataBase - Starting.....   *****************************");
        if(dbExist){
            Log.e(TAG, "createDataBase - Database already exists.");

            SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                    SQLiteDatabase.OPEN_READONLY).close();

        }
        else {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();

            try {
                //After checking, the application realizes that it has no database and loads the .db file in...
                Log.e(TAG, "      ***...About to copy Database...***");
                copyDataBase();

            } catch (IOException e) {
                // The IOException is rethrown as an unchecked Error, so callers are not forced to
                // catch it.
                throw new Error("Error copying database");
            }
        }

    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void recreateDataBase() throws IOException {

        // This always overwrites the file with the asset. Rows added through NewXMLRow, addID or
        // addXML are lost.
        checkDataBase();
        Log.d(TAG, "createDataBase - Starting.....   *****************************");

        //By calling this method and empty database will be created into the default system path
        //of your application so we are going to be able to overwrite that database with our database.
        this.getReadableDatabase();

        try {
            //Overwrite the database with the .db file from the assets
            Log.e(TAG, "      ***...About to copy Database...***");
            copyDataBase();

        } catch (IOException e) {
            throw new Error("Error copying database");
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {

        // getDatabasePath and DB_PATH + DB_NAME must name the same file, or this check and the
        // copy refer to different files.
        File dbFile = myContext.getDatabasePath(DB_NAME);
        return dbFile.exists();
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring byte stream.
     * */
    private void copyDataBase() throws IOException {

        Log.d(TAG, "      ***...copying Database...***");

        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);

        //transfer bytes from the input-file to the output-file
        byte[] buffer = new byte[1024];
        int length;

        Log.d(TAG, "      ***...copying Database...***");
        // read returns -1 at end of stream, which ends the loop.
        while ((length = myInput.read(buffer)) > 0){
            myOutput.write(buffer, 0, length);
        }

        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();

    }

    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);

    }

    @Override
    public synchronized void close() {

        // myDataBase is set only by openDataBase. The static helpers open and close their own
        // connections.
        if(myDataBase != null)
            myDataBase.close();

        super.close();

    }

    /**
     * Tables come from the copied asset, not from here. Raising DATABASE_VERSION would call
     * onUpgrade, which changes nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    //********************** Use Functions ****************************************************************
    public static String getStringByID(String sCol, String sTable, int nID)
    {
        //Set up SQL Query
        String sQuery = "SELECT " + sCol + " FROM " + sTable + " WHERE _ID='" + Integer.toString(nID) + "';";
        //Open / Close Database
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        // A row with this _ID must exist; the value is read without checking that moveToFirst
        // succeeded.
        Cursor cursor = myDataBase.rawQuery(sQuery, null);
        cursor.moveToFirst(); //Get Cursor ready at first element
        String sReturn = cursor.getString(0);
        cursor.close();
        myDataBase.close();

        return sReturn;
    }

    public static String DB_COL; //Global variable that passes desired columns from SQL table to be read.
    public static String DB_TABLE; //Global variable passes the desired table of the SQL database to search...
    public static String DB_WHERE;

    public static List readString(String sCol, String sTable, String sWhereCol, String sWhereVal)
    {
        // DB_COL keeps the column of the most recent readString, readAny, getInt or readRules
        // call.
        DB_COL = sCol;
        //Place where variable is passed to string in order to preform the actual SQL query
        String sQuery;
        String[] sArgs = null;
        if (sWhereCol.equals(""))
            sQuery = "SELECT " + sCol + " FROM " + sTable + ";";
        else {
            // Only the value is bound as a parameter; the column and table names go into the SQL
            // text directly. An empty sWhereCol drops the filter and ignores sWhereVal.
            sQuery = "SELECT " + sCol + " FROM " + sTable + " WHERE " + sWhereCol + "=?;";
            sArgs = new String[] { String.valueOf(sWhereVal) };
        }
        //Open the database, perform the SQL search, and close the database.
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = myDataBase.rawQuery(sQuery, sArgs);
        List<String> sReturn = new ArrayList<String>();
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                do {
                    sReturn.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        myDataBase.close();
        return sReturn;
    }

    public static int getID(String sTable, String sWhereCol, String sWhereVal)
    {
        String sCol = "_ID";
        String sQuery;
        String[] sArgs = null;
        if (sWhereCol.equals(""))
            sQuery = "SELECT " + sCol + " FROM " + sTable + ";";
        else {
            sQuery = "SELECT " + sCol + " FROM " + sTable + " WHERE " + sWhereCol + "=?;";
            sArgs = new String[] { String.valueOf(sWhereVal) };
        }
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = myDataBase.rawQuery(sQuery, sArgs);
        // Only the first row is read, so with an empty sWhereCol this returns the _ID of the first
        // row the table yields. With no row it returns -1.
        int nReturn = cursor.moveToFirst() ? cursor.getInt(0) : -1;
        cursor.close();
        myDataBase.close();
        return nReturn;
    }

    public static List readAny(String sCol, String sTable, String sWhereCol,
                               String sWhereOp, String sWhereVal)
    {
        DB_COL = sCol;
        //Place where variable is passed to string in order to preform the actual SQL query
        String sQuery;
        // sWhereOp and sWhereVal are pasted into the SQL text as they are, so a text value must
        // carry its own quotes. For example, "level", ">=", "3" gives "WHERE level>=3".
        if (sWhereCol.equals(""))
            sQuery = "SELECT " + sCol + " FROM " + sTable + ";";
        else
            sQuery = "SELECT " + sCol + " FROM " + sTable + " WHERE " + sWhereCol + sWhereOp + sWhereVal + ";";
        //Open the database, perform the SQL search, and close the database.
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = myDataBase.rawQuery(sQuery, null);
        List<String> sReturn = new ArrayList<>();
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                do {
                    sReturn.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        myDataBase.close();
        return sReturn;
    }

    public static List getInt(String sCol, String sTable, String sWhereCol,
                              String sWhereOp, String sWhereVal)
    {
        //TODO there is overlap between this and readAny
        DB_COL = sCol;
        //Place where variable is passed to string in order to preform the actual SQL query
        String sQuery;
        // The same query building as readAny, but each first-column value is read with getInt into
        // a List of Integer.
        if (sWhereCol.equals(""))
            sQuery = "SELECT " + sCol + " FROM " + sTable + ";";
        else
            sQuery = "SELECT " + sCol + " FROM " + sTable + " WHERE " + sWhereCol + sWhereOp + sWhereVal + ";";
        //Open the database, perform the SQL search, and close the database.
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = myDataBase.rawQuery(sQuery, null);
        List<Integer> nReturn = new ArrayList<>();
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                do {
                    nReturn.add(cursor.getInt(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        myDataBase.close();
        return nReturn;
    }

    public static List readRules(String sCol, String sTable, String sName, String sTags)
    {
        DB_COL = sCol;
        //Place where variable is passed to string in order to preform the actual SQL query
        String sQuery = "SELECT " + sCol + " FROM " + sTable;
        List<String> sArgs = new ArrayList<String>();
        if (!sName.equals("") && sTags.equals("")) {
            sQuery += " WHERE name LIKE ?;";
            // Wrapping in % makes LIKE match the text anywhere in the column.
            sArgs.add("%" + sName + "%");
        }
        else if (sName.equals("") && !sTags.equals("")) {
            sQuery += " WHERE tags LIKE ?;";
            sArgs.add("%" + sTags + "%");
        }
        else if (!sName.equals("") && !sTags.equals("")) {
            // With both filters set, a row must contain both substrings. With neither set, every
            // row of sTable is returned.
            sQuery += " WHERE name LIKE ? AND tags LIKE ?;";
            sArgs.add("%" + sName + "%");
            sArgs.add("%" + sTags + "%");
        }
        else
            sQuery += ";";
        //Open the database, perform the SQL search, and close the database.
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        // With no filter, sArgs is empty and the query has no placeholders.
        Cursor cursor = myDataBase.rawQuery(sQuery, sArgs.toArray(new String[0]));
        List<String> sReturn = new ArrayList<String>();
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                do {
                    sReturn.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        myDataBase.close();
        return sReturn;
    }

    //Runs a raw query and returns the first column of each row; a single empty string if there are no rows
    public static List readQuery(String sQuery)
    {
        //Actual SQL search function
        SQLiteDatabase myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READONLY);
        Cursor cursor = myDataBase.rawQuery(sQuery, null);
        cursor.getColumnCount();
        List<String> sReturn = new ArrayList<String>();
        if (cursor != null ) {
            if  (cursor.moveToFirst()) {
                do {
                    sReturn.add(cursor.getString(0));
                } while (cursor.moveToNext());
            }
        }
        myDataBase.close();
        if (sReturn.size() == 0) {
            sReturn.add("");
        }
        cursor.close();
        return sReturn;
    }

    //Example of making new row in table; id is auto-generated by database
    public static long NewXMLRow(String sTable, String sName)
    {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("name", sName);
        // Insert the new row, returning the primary key value of the new row
        long newRowId = db.insert(sTable, null, values);
        db.close();
        Log.e("newRowId", Long.toString(newRowId));
        return newRowId;
    }

    //Example of adding ID to table
    public static String addID(String sTable, String sName, String sID)
    {
        String sCol = "name";
        readString(sCol,sTable,"","");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // Specify arguments in placeholder order.
        String[] selectionArgs = { String.valueOf(sName) };
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put("_id", sID);
        Log.e("Name", sName +" "+ sID);
        // Only rows with this name and no _id yet are given sID. Rows that already have an id keep
        // it.
        db.update(sTable, values, "name=? AND _id is null", selectionArgs);
        db.close();
        return sID +" "+ sName;
    }

    //Example of inserting xml into text column
    public static void addXML(String sTable, String sCol, String sID, String sText)
    {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                SQLiteDatabase.OPEN_READWRITE);
        // Create a new map of values, where column names are the keys
        ContentValues values = new ContentValues();
        values.put(sCol, sText);
        // sID becomes part of the WHERE text, so it must be a bare number.
        db.update(sTable, values, "_id=" + sID, null);
        db.close();
    }

    //Copies the app database to the downloads folder for user access
    public void copyAppDbToDownloadFolder() throws IOException {
        // IOExceptions are caught and logged here, so this method does not pass them to the
        // caller.
        try {
            File backupDB = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS), "Database.db");

            File currentDB = myContext.getApplicationContext().getDatabasePath(DB_NAME);
            if (currentDB.exists()) {
                FileInputStream fis = new FileInputStream(currentDB);
                try {
                    // FileOutputStream replaces any earlier Database.db in Downloads.
                    FileOutputStream fos = new FileOutputStream(backupDB);
                    try {
                        fos.getChannel().transferFrom(fis.getChannel(), 0, fis.getChannel().size());
                    } finally {
                        fos.close();
                    }
                } finally {
                    fis.close();
                }
                Log.e("Database successfully", " copied to download folder");
            } else {
                Log.e("Copying Database", " fail, database not found");
            }
        } catch (IOException e) {
            Log.d("Copying Database", "fail, reason:", e);
        }
    }

    //Method for creating skills list from detailed description stored locally
    public static List makeSkillList(String sType, String sCol, String sTable, String sWhere, String sWhereVal)
    {
        List list1;
        List listRet = new ArrayList();
        List<String> listSkills;

        list1 = readString(sCol, sTable, sWhere, sWhereVal);
        listSkills = readString("name", "skills", "tags", sType);
        // The rows are flattened to one lowercase string, so a skill counts as a match if its name
        // appears anywhere in any row.
        String sList1 = list1.toString().toLowerCase().replace("[", "").replace("]", "");
        Log.e("stuff", sList1);
        //Check on skills
        for( int nN = 0; nN < listSkills.size(); nN++)
        {
            String sSkill = listSkills.get(nN).toString().replace("[", "").replace("]", "");
            Log.e("....Skill", sSkill);
            // Only the candidate is lowercased here, because sList1 is already lowercase. This
            // makes the match case-insensitive.
            if (sList1.contains(sSkill.toLowerCase()))
                listRet.add(sSkill);
        }

        // Matches are returned only when there are two or more. Zero or one match gives back every
        // skill tagged with sType.
        if(listRet.size() > 1)
            return listRet;
        else
            return listSkills;
    }

    //TODO - create a parser specifically for equipment; currently returns an empty list
    public static List parseEquipment(String sCol, String sTable, String sWhere, String sWhereVal) {
        List list1;
        List listRet = new ArrayList();
        list1 = readString(sCol, sTable, sWhere, sWhereVal);
        readString("name", "item", "", "");
        list1.toString().toLowerCase().replace("[", "").replace("]", "");

        return listRet;
    }

    //Method for putting multiple choices from full text of db into spinner arrays that will then be parsed
    public static List parseGearChoice(String sCol, String sTable, String sWhere, String sWhereVal)
    {
        List list1;
        List listRet = new ArrayList();
        String sWork;
        list1 = readString(sCol, sTable, sWhere, sWhereVal);
        readString("name", "item", "", "");
        int nPos, nPosA, nPosB, nPosC, nStep, nLength;
        // toString() wraps the rows in brackets and joins them with ", ". These markers are
        // removed so bullets can be searched across all rows as one string.
        String sList1 = list1.toString().replace("[text]", "").replace("[!text]", "").replace("<br>","");
        nStep = 0;
        //Parse main items that start with '•'
        nPos = sList1.indexOf("•");
        nLength = sList1.length();
        // Each pass consumes at least the bullet character, so sList1 shrinks and the loop ends
        // once no bullet is left.
        while (nPos >= 0)
        {
            // The text up to and including this bullet is dropped. The next item then runs to the
            // following bullet. If no bullet follows (or one sits at index 0), it runs to the end.
            // For example, "•x (a) y•z" becomes sWork "x (a) y" with "•z" left over.
            sList1 = sList1.substring(nPos + 1, sList1.length());
            nPos = sList1.indexOf("•");
            if (nPos <= 0)
                nPos = sList1.length();
            sWork = sList1.substring(0, nPos);
            sList1 = sList1.substring(nPos, sList1.length());
            //Parse sWork for (a) (b) & (c)
            nPosA = sWork.indexOf("(a)");
            nPosB = sWork.indexOf("(b)");
            nPosC = sWork.indexOf("(c)");
            //If A and B are available in string, add choice A
            if ( nPosA >= 0 && nPosB >=0) {
                // The end index is nPosB - 1, which drops the character just before "(b)". For
                // example, "(a) a mace (b) a warhammer" has nPosA 0 and nPosB 11, giving "(a) a
                // mace" without the trailing space.
                listRet.add(sWork.substring(nPosA, nPosB - 1));
                nStep++;
                // nStep only advances when both (a) and (b) appear, so slot 0 is never written.
                // Counts from the (b)/(c) branches below go into the slot of the most recent
                // (a)+(b) item.
                CharacterCreation.nChoices[nStep] = 1;
            }
            //If B and C are available, add choices B and C (C ends before "Alternatively" if present)
            if ( nPosB >= 0 && nPosC >=0) {
                listRet.add(sWork.substring(nPosB, nPosC - 1));
                // The test looks only from "(c)" onward. The cut itself uses the first
                // "Alternatively" anywhere in sWork, one character before it.
                if (sWork.substring(nPosC, sWork.length()).indexOf("Alternatively") >= 0)
                    listRet.add(sWork.substring(nPosC, sWork.indexOf("Alternatively") - 1));
                else
                    listRet.add(sWork.substring(nPosC, sWork.length() - 1));
                CharacterCreation.nChoices[nStep] = 3;
            }
            //If only B is available, add choice B (ending before "Alternatively" if present)
            else if (nPosB >= 0) {
                if (sWork.substring(nPosB, sWork.length()).indexOf("Alternatively") >= 0)
                    listRet.add(sWork.substring(nPosB, sWork.indexOf("Alternatively") - 1));
                else
                    listRet.add(sWork.substring(nPosB, sWork.length() - 1));
                CharacterCreation.nChoices[nStep] = 2;
            }
            nPos = sList1.indexOf("•");

            nLength = sList1.length();
        }

        return listRet;
    }

}
