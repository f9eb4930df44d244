/*
 * Checks that the backup agent's file helper under the key "dbs" points at the character database
 * on disk. A character is created first so that the database file exists. Robolectric then builds
 * the agent, and private framework fields are read by reflection to reach the helper's directory
 * and its file names.
 */
package evdelin.dungeonsdragons5e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.BackupAgentHelper;
import android.app.backup.FileBackupHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * Looks the field up on the given type, not on the owner's runtime class, so fields declared
     * on a framework superclass can be read; an unknown name throws NoSuchFieldException.
     */
    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void backupAgentCoversTheCharacterDatabase() throws ReflectiveOperationException {
        MainActivity activity = App.start();
        App.importAll(activity);
        App.createCharacter(activity, "Brom", "Hill Dwarf", "Fighter", "Soldier", "Defense", 15, 12, 14, 8, 10, 13);

        MyBackupAgent agent = Robolectric.buildBackupAgent(MyBackupAgent.class).create().get();
        // mDispatcher is declared on BackupAgentHelper, so that class is passed rather than
        // MyBackupAgent.
        Object dispatcher = field(agent, BackupAgentHelper.class, "mDispatcher");
        FileBackupHelper helper = (FileBackupHelper) ((Map<?, ?>) field(dispatcher, dispatcher.getClass(), "mHelpers")).get("dbs");
        File dir = (File) field(helper, FileBackupHelper.class, "mFilesDir");
        String[] files = (String[]) field(helper, FileBackupHelper.class, "mFiles");

        // Only the first registered file name is compared.
        File database = new File(dir, files[0]);
        assertEquals(activity.getDatabasePath("Character"), database);
        assertTrue(database.exists());
    }
}
