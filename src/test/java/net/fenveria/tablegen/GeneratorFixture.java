package net.fenveria.tablegen;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An H2 database in memory, in Oracle mode, with the tables the tests generate for,
 * and a settings file pointing the generators at it.
 */
final class GeneratorFixture {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database after its last connection closes, so the
     * generators' own connections and later tests see the schema. MODE=Oracle accepts NUMBER,
     * VARCHAR2 and RAW.
     */
    static final String URL = "jdbc:h2:mem:generators;MODE=Oracle;DB_CLOSE_DELAY=-1";

    /**
     * Each object covers one case: remarks on columns, an index on NOME, a composite key, a table
     * with no key, and a view.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE CLIENTE (ID NUMBER(10) NOT NULL PRIMARY KEY, NOME VARCHAR2(50) NOT NULL,"
                + " PREZZO NUMBER(10,2), NOTE CLOB, FOTO BLOB, DTINS DATE, DTAGG TIMESTAMP)",
        "COMMENT ON COLUMN CLIENTE.NOME IS 'Nome del cliente\n@Label(\"Nome\")'",
        "COMMENT ON COLUMN CLIENTE.PREZZO IS 'IVA 22% esclusa'",
        "CREATE INDEX CLIENTE_NOME_IDX ON CLIENTE (NOME)",
        "CREATE TABLE ORDINE_RIGA (ORDINE_ID NUMBER(10) NOT NULL, RIGA INTEGER NOT NULL,"
                + " QUANTITA SMALLINT, LIVELLO TINYINT, TOTALE BIGINT, ATTIVO BOOLEAN, PESO REAL,"
                + " SCONTO DOUBLE PRECISION, ORA TIME, FIRMA RAW(16), CODICE CHAR(3),"
                + " PRIMARY KEY (ORDINE_ID, RIGA))",
        "CREATE TABLE LOG_EVENTO (MESSAGGIO VARCHAR2(200))",
        "CREATE VIEW V_CLIENTE AS SELECT ID, NOME FROM CLIENTE",
    };

    /**
     * The database outlives each test, so running the DDL a second time would fail on existing
     * tables.
     */
    private static boolean filled;

    private GeneratorFixture() {
    }

    /**
     * Fills the database, once, and writes into folder a settings file with the
     * folders dao, beans and test, followed by the given lines; returns its path.
     */
    static String settings(File folder, String... lines) throws IOException, SQLException {
        // Locked so that two tests running at the same time cannot both fill it.
        synchronized (GeneratorFixture.class) {
            if (!filled) {
                try (Connection connection = DriverManager.getConnection(URL, "tester", "");
                        Statement statement = connection.createStatement()) {
                    for (String ddl : SCHEMA) {
                        statement.execute(ddl);
                    }
                }
                filled = true;
            }
        }
        File settings = new File(folder, "tablegen.properties");
        try (FileWriter out = new FileWriter(settings)) {
            out.write("driver=org.h2.Driver\nurl=" + URL + "\nusername=tester\npassword=\nschema=PUBLIC\n");
            for (String dir : new String[] {"dao", "beans", "test"}) {
                File output = new File(folder, dir);
                // The result is ignored because the folder may already exist.
                output.mkdir();
                out.write(dir + "_tables_dir=" + output.getPath() + "\n");
            }
            // Shares the test folder, so the abstract base test is listed next to the DAO tests.
            out.write("abstractvistetest_tables_dir=" + new File(folder, "test").getPath() + "\n");
            out.write("dao_package_name=gen.dao\nbeans_package_name=gen.bean\n");
            out.write("test_package_name=gen.test\nabstractvistetest_package_name=gen.base\n");
            for (String line : lines) {
                out.write(line + "\n");
            }
        }
        return settings.getPath();
    }

    /**
     * Returns the text of a generated file.
     */
    static String read(File folder, String dir, String file) throws IOException {
        // Decoded with the platform's default charset.
        return new String(Files.readAllBytes(new File(new File(folder, dir), file).toPath()));
    }

    /**
     * Fails naming the first part that the text lacks.
     */
    static void assertContains(String text, String... parts) {
        for (String part : parts) {
            assertTrue("missing: " + part + "\nin:\n" + text, text.contains(part));
        }
    }

    /**
     * Returns the sorted names of the files generated into one of the folders.
     */
    static List<String> files(File folder, String dir) {
        // Sorted because File.list gives no fixed order. A missing folder makes list() return
        // null, and Arrays.asList then throws NullPointerException.
        List<String> names = new ArrayList<String>(Arrays.asList(new File(folder, dir).list()));
        Collections.sort(names);
        return names;
    }
}
