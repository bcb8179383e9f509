/*
 * Wraps one JDBC connection to an embedded Derby database in a folder, created if absent, and runs
 * table creation, whole-table reads, deletes by id and raw insert statements on it. Each call
 * opens and closes its own statement. Connection and table-creation failures are logged, while the
 * read, delete and insert methods pass SQLException on to the caller.
 */
package db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An embedded Apache Derby database at a folder, created if absent.
 */
public class DataBase {

    private Connection connection;

    public DataBase(String path) {
        try {
            connection = DriverManager.getConnection("jdbc:derby:" + path + ";create=true");
        } catch (SQLException ex) {
            Logger.getLogger(DataBase.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Runs the statement; a table that is already there is no error.
     */
    public void createTable(String sql) {
        try (Statement statement = connection.createStatement()) {
            statement.execute(sql);
        } catch (SQLException ex) {
            // X0Y32 is the SQL state Derby reports when the object already exists; other failures
            // are logged, and none is thrown.
            if (!"X0Y32".equals(ex.getSQLState())) {
                Logger.getLogger(DataBase.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * @return every row as n columns; columns past the table's end stay null
     */
    public ArrayList<String[]> getAllFromTable(String table, int n) throws SQLException {
        ArrayList<String[]> rows = new ArrayList<>();
        try (Statement statement = connection.createStatement();
                ResultSet result = statement.executeQuery("SELECT * FROM " + table)) {
            // Example: n = 4 on a three-column table copies columns 1 to 3 and leaves row[3] null,
            // and n = 2 copies only the first two; JDBC counts columns from 1, hence i + 1.
            int columns = Math.min(n, result.getMetaData().getColumnCount());
            while (result.next()) {
                String[] row = new String[n];
                for (int i = 0; i < columns; i++) {
                    row[i] = result.getString(i + 1);
                }
                rows.add(row);
            }
        }
        return rows;
    }

    public void delete(String table, String id) throws SQLException {
        // The id is bound as a parameter, so every row with that id is deleted, and a missing id
        // is no error.
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM " + table + " WHERE id = ?")) {
            statement.setString(1, id);
            statement.executeUpdate();
        }
    }

    public void insert(String sql) throws SQLException {
        try (Statement statement = connection.createStatement()) {
            statement.executeUpdate(sql);
        }
    }
}
