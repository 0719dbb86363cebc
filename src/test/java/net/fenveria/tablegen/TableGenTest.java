/*
 * Runs the full generator against the shared H2 fixture and checks the beans, DAOs, test base and
 * DAO tests it writes, mostly by searching each file for expected fragments. Most tests call main
 * on a settings file in a fresh temporary folder. One test drives a generator instance through its
 * package-private writers and column list, and another starts each program in a child JVM. The
 * fixture fills the in-memory database once, so every test reads the same tables and differs only
 * in its extra settings lines.
 */
package net.fenveria.tablegen;

import static net.fenveria.tablegen.GeneratorFixture.assertContains;
import static net.fenveria.tablegen.GeneratorFixture.files;
import static net.fenveria.tablegen.GeneratorFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.StringWriter;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableGenTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File generate(String... settings) throws Exception {
        TableGen.main(new String[] {GeneratorFixture.settings(folder.getRoot(), settings)});
        return folder.getRoot();
    }

    @Test
    public void writesBeanDaoTestBaseAndDaoTestForEachTable() throws Exception {
        File out = generate();
        // CLIENTE becomes Cliente and LOG_EVENTO becomes Log_evento, because without camel names
        // only the first letter stays upper case. The view is left out because viewsEnabled is not
        // set.
        assertEquals(Arrays.asList("Cliente.java", "Log_evento.java", "Ordine_riga.java"), files(out, "beans"));
        assertContains(read(out, "beans", "Cliente.java"), "package gen.bean;",
                "public class Cliente implements Serializable {", "public Long id;",
                "public void setNome(String nome){", "public String getNome(){");
        // The DAO has two INSERT statements. This one also lists the key ID, and in both DTINS and
        // DTAGG take current_timestamp instead of a placeholder.
        assertContains(read(out, "dao", "ClienteDAO.java"), "package gen.dao;",
                "public class ClienteDAO extends AbstractTableDAO {",
                "String sql = \"SELECT *  from CLIENTE where ID=?\";",
                "st.setLong (index++ , cliente.getId());",
                "String sql = \"DELETE  from CLIENTE where ID=?\";",
                "String sql = getUpdateFields() + \" where ID=?\";",
                "String sql = \"INSERT INTO CLIENTE ( ID,NOME,PREZZO,NOTE,FOTO,DTINS,DTAGG ) VALUES "
                        + "(? ,? ,? ,? ,? , current_timestamp , current_timestamp   )\";");
        // The test folder also gets the base class AbstractVisteTestTESTER, which holds the
        // connection URL, and the DAO tests extend it instead of AbstractVisteTest.
        assertEquals(Arrays.asList("AbstractVisteTestTESTER.java", "ClienteDAOTest.java", "Log_eventoDAOTest.java",
                "Ordine_rigaDAOTest.java"), files(out, "test"));
        assertContains(read(out, "test", "AbstractVisteTestTESTER.java"), "package gen.base;",
                "public abstract class AbstractVisteTestTESTER extends AbstractVisteTest {",
                "String url = \"" + GeneratorFixture.URL + "\";");
        assertContains(read(out, "test", "ClienteDAOTest.java"), "package gen.test;",
                "public class ClienteDAOTest extends AbstractVisteTestTESTER {",
                "variabileDiTrasmissione.setId(VALORE);",
                "ClienteDAO dao = new ClienteDAO((Cliente) parametriQuery);");
    }

    @Test
    public void mapsColumnTypesToBeanFieldsAndStatementCalls() throws Exception {
        File out = generate();
        // The ORDINE_RIGA columns cover most branches of ColumnData.getJavaType. For example,
        // TINYINT gives the primitive byte and the setter setByte, while SMALLINT gives Short and
        // REAL gives Float.
        assertContains(read(out, "beans", "Ordine_riga.java"), "public Long ordine_id;", "public Integer riga;",
                "public Short quantita;", "public byte livello;", "public Long totale;", "public Boolean attivo;",
                "public Float peso;", "public Double sconto;", "public java.sql.Time ora;", "public byte[] firma;",
                "public String codice;");
        assertContains(read(out, "dao", "Ordine_rigaDAO.java"), "pst.setLong(index++, ordine_riga.getOrdine_id());",
                "pst.setInt(index++, ordine_riga.getRiga());", "pst.setShort (index++ , ordine_riga.getQuantita());",
                "pst.setByte (index++ , ordine_riga.getLivello());", "pst.setLong(index++, ordine_riga.getTotale());",
                "pst.setBoolean(index++, ordine_riga.getAttivo());", "pst.setFloat (index++ , ordine_riga.getPeso());",
                "pst.setDouble(index++, +ordine_riga.getSconto());", "pst.setTime (index++ , ordine_riga.getOra());",
                "pst.setBytes (index++ , ordine_riga.getFirma());", "obj.setLivello(r.getByte(\"LIVELLO\"));",
                "obj.setFirma(r.getBytes(\"FIRMA\"));", "obj.setOra(r.getTime(\"ORA\"));");
        // NUMBER(10) is a Long, NUMBER(10,2) a BigDecimal; a remark with '%' reaches the javadoc
        assertContains(read(out, "beans", "Cliente.java"), "public Long id;", "public java.math.BigDecimal prezzo;",
                "* PREZZO NUMERIC(10,2): IVA 22% esclusa", "public javax.sql.rowset.serial.SerialClob note;",
                "public javax.sql.rowset.serial.SerialBlob foto;", "public java.sql.Timestamp dtagg;");
        // CLOB and BLOB columns are read through a temporary Clob or Blob that is wrapped in a
        // SerialClob or SerialBlob, and they are written as a character or binary stream. A
        // setNull with Types.CLOB is also written for the CLOB column.
        assertContains(read(out, "dao", "ClienteDAO.java"), "pst.setBigDecimal (index++ , cliente.getPrezzo());",
                "obj.setPrezzo(r.getBigDecimal(\"PREZZO\"));", "Clob tmpNOTE = r.getClob(\"NOTE\");",
                "obj.setNote(new javax.sql.rowset.serial.SerialClob(tmpNOTE));", "pst.setNull(index++, Types.CLOB);",
                "pst.setCharacterStream(index++, cliente.getNote().getCharacterStream());",
                "Blob tmpFOTO = r.getBlob(\"FOTO\");", "obj.setFoto(new javax.sql.rowset.serial.SerialBlob(tmpFOTO));",
                "pst.setBinaryStream(index++, cliente.getFoto().getBinaryStream());");

        // Compiling every generated bean with the system compiler shows that the beans build on
        // their own. getSystemJavaCompiler needs a JDK, not only a runtime.
        List<String> javac = new ArrayList<String>(Arrays.asList("-d", folder.newFolder("classes").getPath()));
        for (String bean : files(out, "beans")) {
            javac.add(new File(new File(out, "beans"), bean).getPath());
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, javac.toArray(new String[0])));
    }

    @Test
    public void mapsTypesThatTheStandInDatabaseDoesNotReport() throws Exception {
        // The generator is built directly so columns can be supplied by hand: a column reported as
        // Types.DATE and a LONGVARCHAR column. elementsEnabled is set so that annotations are
        // written.
        TableGen gen = new TableGen(GeneratorFixture.settings(folder.getRoot(), "elementsEnabled=true"));
        StringWriter bean = new StringWriter();
        StringWriter dao = new StringWriter();
        gen.currentOutputBean = new BufferedWriter(bean);
        gen.currentOutputDao = new BufferedWriter(dao);
        gen.colData = Arrays.asList(new ColumnData("DATA", Types.DATE, 7, 0, null, null, "DATE", true),
                new ColumnData("TESTO", Types.LONGVARCHAR, 4000, 0, null, null, "LONG", true));
        gen.generatePojo("T");
        gen.writeGetFromResultSet("T");
        gen.writePreparedStatementUpdateFields("T", "setFieldStatement");
        // BufferedWriter holds text until it is flushed, so without these calls the StringWriters
        // could still be empty when they are searched.
        gen.currentOutputBean.flush();
        gen.currentOutputDao.flush();
        // LONGVARCHAR makes ColumnData.isClob true and the field is a String, so its getter gets
        // @Multiline. The DATE column maps to java.util.Date in the bean.
        assertContains(bean.toString(), "public java.util.Date data;", "*/\n@Multiline\n\tpublic String getTesto(){");
        // On writing, the java.util.Date is turned into a java.sql.Date through its millisecond
        // time and bound with setObject.
        assertContains(dao.toString(), "obj.setData(r.getDate(\"DATA\"));",
                "pst.setObject(index++, new java.sql.Date(((java.util.Date ) t.getData() ).getTime()  ));");
    }

    @Test
    public void dtinsAndDtaggAreSetByTheDatabaseNotByParameters() throws Exception {
        // DTINS is set only by the INSERT and DTAGG by both the INSERT and the UPDATE, each from
        // current_timestamp, so neither getter may appear anywhere in the DAO.
        String dao = read(generate(), "dao", "ClienteDAO.java");
        assertContains(dao, "\"UPDATE CLIENTE set ID= ?  , NOME= ?  , PREZZO= ?  , NOTE= ?  , FOTO= ?  , "
                + "DTAGG= current_timestamp  \"", "\"INSERT INTO CLIENTE ( NOME,PREZZO,NOTE,FOTO,DTINS,DTAGG ) "
                + "VALUES (? ,? ,? ,? , current_timestamp , current_timestamp   )\"");
        assertFalse(dao.contains("getDtins()"));
        assertFalse(dao.contains("getDtagg()"));
    }

    @Test
    public void keysAndIndexesDecideTheWhereClausesAndTheDaoBase() throws Exception {
        File out = generate();
        // The composite key puts RIGA before ORDINE_ID in the WHERE clause, in the bindings and in
        // the key name array, so all three must keep the same order. The INSERT without keys
        // starts at QUANTITA.
        assertContains(read(out, "dao", "Ordine_rigaDAO.java"), "extends AbstractTableDAO {",
                "String sql = \"SELECT *  from ORDINE_RIGA where RIGA=? and ORDINE_ID=?\";",
                "st.setInt (index++ , ordine_riga.getRiga());\n\t\tst.setLong (index++ , ordine_riga.getOrdine_id());",
                "return new String[]{\"RIGA\",\"ORDINE_ID\"};", "\"INSERT INTO ORDINE_RIGA ( QUANTITA,");
        // The index on NOME adds an optional condition. The same null check guards both the SQL
        // text and the binding, so placeholders and parameters stay in step when the name is null.
        assertContains(read(out, "dao", "ClienteDAO.java"),
                "if(cliente.getNome()!=null)\n\t\t\tsql += \" and NOME  = ?\";",
                "if(cliente.getNome()!=null)\n\t\t\tst.setString (index++ , cliente.getNome());");
        // LOG_EVENTO has no primary key, so its DAO uses the keyless base class, selects without a
        // WHERE clause, returns an empty key name array and has no ByKey methods.
        String noKeys = read(out, "dao", "Log_eventoDAO.java");
        assertContains(noKeys, "public class Log_eventoDAO extends AbstractTableWithoutKeysDAO {",
                "String sql = \"SELECT *  from LOG_EVENTO\";", "return new String[]{};",
                "\"INSERT INTO LOG_EVENTO ( MESSAGGIO ) VALUES (?   )\"");
        assertFalse(noKeys.contains("ByKey"));
    }

    @Test
    public void viewsGetASearchDaoWithoutChanges() throws Exception {
        File out = generate("viewsEnabled=true");
        assertContains(read(out, "beans", "V_cliente.java"), "public Long id;", "public String nome;");
        String dao = read(out, "dao", "V_clienteDAO.java");
        assertContains(dao, "public class V_clienteDAO extends AbstractSearchDAO {",
                "String sql = \"SELECT *  from V_CLIENTE\";", "obj.setNome(r.getString(\"NOME\"));");
        assertFalse(dao.contains("INSERT") || dao.contains("UPDATE") || dao.contains("DELETE"));
    }

    @Test
    public void tableListKeysAndIndexesSettingsLimitWhatIsWritten() throws Exception {
        // table_list limits the output to CLIENTE. With keys and indexes off, the DAO falls back
        // to the keyless base class even though CLIENTE has a primary key.
        File out = generate("table_list=CLIENTE", "keys=no", "indexes=no");
        assertEquals(Arrays.asList("Cliente.java"), files(out, "beans"));
        String dao = read(out, "dao", "ClienteDAO.java");
        assertContains(dao, "public class ClienteDAO extends AbstractTableWithoutKeysDAO {", "getSqlInsertObject()");
        assertFalse(dao.contains("ByKey") || dao.contains("ByWhere") || dao.contains("getKeyColumnsNames"));
    }

    @Test
    public void typesReportedAsStringsAreParsed() throws Exception {
        // With types_are_strings the column types arrive as text and must still give the same bean
        // types: Long for NUMBER(10) and BigDecimal for NUMBER(10,2).
        File out = generate("table_list=CLIENTE", "types_are_strings=yes");
        assertContains(read(out, "beans", "Cliente.java"), "public Long id;", "public java.math.BigDecimal prezzo;");
    }

    @Test
    public void camelNamesAndPrefixNameEveryClass() throws Exception {
        // With camel names each underscore is dropped and the next letter raised, so ORDINE_ID
        // gives ordineId. The prefix goes only before class names, so the DAO field is still
        // ordineriga.
        File out = generate("table_list=ORDINE_RIGA", "java_camel_names_convension=true", "prefix=Gen");
        assertContains(read(out, "beans", "GenOrdineRiga.java"), "public class GenOrdineRiga implements Serializable {",
                "public Long ordineId;", "public void setOrdineId(Long ordineId){");
        assertContains(read(out, "dao", "GenOrdineRigaDAO.java"), "import gen.bean.GenOrdineRiga;",
                "public class GenOrdineRigaDAO extends AbstractTableDAO {", "private GenOrdineRiga ordineriga;",
                "public GenOrdineRigaDAO(GenOrdineRiga ordineriga) {", "GenOrdineRiga obj=new GenOrdineRiga();",
                "obj.setOrdineId(r.getLong(\"ORDINE_ID\"));", "st.setLong (index++ , ordineriga.getOrdineId());");
        assertEquals(Arrays.asList("AbstractVisteTestTESTER.java", "GenOrdineRigaDAOTest.java"), files(out, "test"));
        assertContains(read(out, "test", "GenOrdineRigaDAOTest.java"),
                "public class GenOrdineRigaDAOTest extends AbstractVisteTestTESTER {",
                "GenOrdineRigaDAO dao = new GenOrdineRigaDAO((GenOrdineRiga) parametriQuery);");
    }

    @Test
    public void elementsAnnotationsAndBasePojo() throws Exception {
        // basePojo makes BasePojo the bean's superclass in place of Serializable, and
        // elementsEnabled writes annotations above each getter.
        File out = generate("table_list=CLIENTE", "elementsEnabled=true", "basePojo=yes");
        String bean = read(out, "beans", "Cliente.java");
        // NOT NULL gives @Required, VARCHAR2(50) gives @MaxLength(50) and the second line of the
        // NOME remark supplies @Label. NUMBER(10,2) gives @PrecisionScale, while the nullable
        // CLOB, typed SerialClob rather than String, gets no annotation.
        assertContains(bean, "import it.liguriadigitale.framework.pojo.common.BasePojo;",
                "public class Cliente extends BasePojo {", "import com.manydesigns.elements.annotations.*;",
                "*/\n@Required\n\tpublic Long getId(){",
                "*/\n@Required\n@MaxLength(50)\n@Label(\"Nome\")\n\tpublic String getNome(){",
                "*/\n@PrecisionScale(precision=10,scale=2)\n\tpublic java.math.BigDecimal getPrezzo(){",
                "*/\n\tpublic javax.sql.rowset.serial.SerialClob getNote(){");
        assertFalse(bean.contains("Serializable"));
    }

    @Test
    public void startsWithTheBundledSettings() throws Exception {
        // With no argument, main reads the bundled settings, which write under target/tablegen
        // relative to the working directory. The folders are made first and Cliente.java is
        // deleted, so finding the file proves this run wrote it.
        File beans = new File("target/tablegen/beans");
        for (String dir : new String[] {"dao", "beans", "test"}) {
            new File("target/tablegen", dir).mkdirs();
        }
        new File(beans, "Cliente.java").delete();
        TableGen.main(new String[0]);
        assertTrue(new File(beans, "Cliente.java").isFile());
    }

    @Test
    public void bothProgramsShowTheUsageWhenTheSettingsFileIsMissing() throws Exception {
        for (Class<?> program : new Class<?>[] {TableGen.class, TableGenSelectTest.class}) {
            // Each program runs in its own JVM on the test's class path because its exit status is
            // checked. Standard error is merged into the output, so the usage text is read
            // whichever stream carries it.
            Process run = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                    System.getProperty("java.class.path"), program.getName(), folder.getRoot() + "/missing.properties")
                    .redirectErrorStream(true).start();
            String output = new String(run.getInputStream().readAllBytes());
            // The captured output is the failure message, so a wrong status shows what the program
            // printed.
            assertEquals(output, 253, run.waitFor());
            assertContains(output, "Usage: java " + program.getSimpleName() + " properties_file_name");
        }
    }
}
