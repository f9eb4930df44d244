/*
 * Backs up the "Character" database file. FileBackupHelper resolves file names against
 * getFilesDir, which is overridden to return the databases folder.
 */
package evdelin.dungeonsdragons5e;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;

import java.io.File;

public class MyBackupAgent extends BackupAgentHelper { 
    private static final String DB_NAME = "Character";
    @Override
    public void onCreate() {
        FileBackupHelper dbs =
            new FileBackupHelper(this, DB_NAME);

        addHelper("dbs", dbs);
    }   

    @Override
    public File getFilesDir() {
        File path = getDatabasePath(DB_NAME);
        return path.getParentFile();
    }   

}
