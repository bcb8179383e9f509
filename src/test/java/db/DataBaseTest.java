/*
 * Checks DataBase on a fresh file path for each run: it creates the Blog table twice, inserts two
 * rows, one with a doubled quote, reads them through a second DataBase on the same path, and
 * deletes by id.
 */
package db;

import java.io.File;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class DataBaseTest {

    private static final String TABLE = "CREATE TABLE Blog (id VARCHAR(400),username VARCHAR(400),password VARCHAR(400))";

    @Test
    void keepsRowsAcrossConnectionsAndDeletesById() throws Exception {
        String path = new File(System.getProperty("user.dir"), "db-test-" + System.nanoTime()).getPath();
        DataBase dataBase = new DataBase(path);
        dataBase.createTable(TABLE);
        dataBase.createTable(TABLE); // already there: no error
        dataBase.insert("INSERT INTO Blog (id,username,password) VALUES ('http://blog.example/o''ne','admin','pass')");
        dataBase.insert("INSERT INTO Blog (id,username,password) VALUES ('http://blog.example/two','editor','word')");

        ArrayList<String[]> rows = new DataBase(path).getAllFromTable("Blog", 4);
        assertEquals(2, rows.size());
        // Asking for four columns of a three-column table gives null in the fourth, and the
        // doubled quote comes back as one.
        assertArrayEquals(new String[]{"http://blog.example/o'ne", "admin", "pass", null}, rows.get(0));

        dataBase.delete("Blog", "http://blog.example/o'ne");
        // An id written like an SQL condition must match no row, so the other row stays.
        dataBase.delete("Blog", "' OR '1'='1");
        rows = dataBase.getAllFromTable("Blog", 3);
        assertEquals(1, rows.size());
        assertEquals("http://blog.example/two", rows.get(0)[0]);
    }
}
