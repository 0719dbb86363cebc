/*
 * Runs the generator that writes only DAO test classes against the shared H2 fixture, then checks
 * the names and fragments of the files it writes. Each test gets a fresh temporary folder, so the
 * listed files come from that run alone.
 */
package net.fenveria.tablegen;

import static net.fenveria.tablegen.GeneratorFixture.assertContains;
import static net.fenveria.tablegen.GeneratorFixture.files;
import static net.fenveria.tablegen.GeneratorFixture.read;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TableGenSelectTestTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File generate(String... settings) throws Exception {
        // The settings file is written first, which fills the database on the first call, and its
        // path is the only argument main receives.
        TableGenSelectTest.main(new String[] {GeneratorFixture.settings(folder.getRoot(), settings)});
        return folder.getRoot();
    }

    @Test
    public void writesADaoTestForEachTableIntoTheTestFolder() throws Exception {
        File out = generate();
        // Without viewsEnabled the view V_CLIENTE is left out, so only the three tables appear, in
        // the order files sorts them.
        assertEquals(Arrays.asList("ClienteDAOTest.java", "Log_eventoDAOTest.java", "Ordine_rigaDAOTest.java"),
                files(out, "test"));
        assertTrue(files(out, "beans").isEmpty());
        // The test class extends AbstractVisteTest directly. One setter per column is written
        // commented out, in table order, before the bean is returned.
        assertContains(read(out, "test", "ClienteDAOTest.java"), "package gen.test;",
                "import gen.dao.ClienteDAO;", "import gen.bean.Cliente;",
                "public class ClienteDAOTest extends AbstractVisteTest {",
                "Cliente variabileDiTrasmissione = new Cliente();",
                "//\t\tvariabileDiTrasmissione.setId(VALORE);\n//\t\tvariabileDiTrasmissione.setNome(VALORE);",
                "//\t\tvariabileDiTrasmissione.setDtagg(VALORE);\n\t\treturn variabileDiTrasmissione;",
                "ClienteDAO dao = new ClienteDAO((Cliente) parametriQuery);");
    }

    @Test
    public void tableListViewsCamelNamesAndPrefixNameTheTests() throws Exception {
        // With camel names ORDINE_RIGA becomes OrdineRiga and V_CLIENTE becomes VCliente. The
        // prefix Gen goes before each class name, and table_list keeps only these two objects.
        File out = generate("table_list=ORDINE_RIGA,V_CLIENTE", "viewsEnabled=true",
                "java_camel_names_convension=true", "prefix=Gen");
        assertEquals(Arrays.asList("GenOrdineRigaDAOTest.java", "GenVClienteDAOTest.java"), files(out, "test"));
        assertContains(read(out, "test", "GenOrdineRigaDAOTest.java"),
                "import gen.dao.GenOrdineRigaDAO;", "import gen.bean.GenOrdineRiga;",
                "public class GenOrdineRigaDAOTest extends AbstractVisteTest {",
                "GenOrdineRigaDAO dao = new GenOrdineRigaDAO((GenOrdineRiga) parametriQuery);");
    }
}
