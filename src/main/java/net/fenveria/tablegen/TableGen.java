package net.fenveria.tablegen;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.jdbc.driver.OracleConnection;

import org.apache.commons.lang.StringUtils;

/**
 * This class generates java DAO, bean and test classes for database tables.
 * It uses JDBC metadata and a property file to indicate class names and file
 * locations, as well as packaging.<br>
 * <br>
 * The JDBC driver name is set in the properties file. The url for the database
 * connection is also set here.<br>
 * <br>
 * Class files will be named by a table's name, with initial capitalisation.
 * Underscores are translated into initial caps only when the camel names
 * convention is enabled. You must have writing permissions for the output
 * directories.
 */

public class TableGen {

    String url;
    String username;
    String password;
    String catalog;
    String driver;
    String daoPackageName;
    String beansPackageName;
    String testPackageName;
    String abstractvistetestPackageName;
    String daoTablesDir;
    String beansTablesDir;
    String testTablesDir;
    String abstractvistetestTablesDir;
    String schema;
    String prefix;
    String viewPrefix = "V_";
    boolean elementsEnabled = false;
    boolean viewsEnabled = false;
    boolean java5 = false;
    boolean javaNames = false;
    boolean keys;
    boolean foreignKeys;
    boolean indexes;
    boolean types_are_strings;
    boolean oldversion = false;
    boolean basePojo = false;
    DatabaseMetaData metaData;
    Connection connection;
    BufferedWriter currentOutputDao;
    BufferedWriter currentOutputBean;
    BufferedWriter currentOutputTest;
    Vector<String> tableNames;
    List<ColumnData> colData; // ColumnData Obj (Domain Array)
    Vector<String> keyData = new Vector<String>();
    Vector<String> foreignKeyData;
    Vector<String> indexData = new Vector<String>(); // index version
    Hashtable<String, String> tablesList;
    Hashtable<String, String> tablesType = new Hashtable<String, String>();
    static String[] genericFiles = {"*"};

    /**
     * The main system entry point.
     */
    public static void main(String argv[]) {
        TableGen us = null;
        System.out.println("INIZIO ELABORAZIONE\n");
        Boolean eseguito = false;

        if (argv.length >= 1) {
            us = new TableGen(argv[0]);
        } else {
            us = new TableGen(null);
        }
        try {
            us.connect();
            us.getTableData();
            us.generateContainers();
            if(!eseguito){
                us.generateContainersAbstractVisteTest();
                eseguito=true;
            }
            us.generateContainersTest();
        } catch (SQLException ex1) {
            ex1.printStackTrace(System.out);
        } catch (ClassNotFoundException ex2) {
            ex2.printStackTrace(System.out);
        }
        System.out.println("FINE ELABORAZIONE\n");
    }

    public static void usageAndExit(int code) {
        System.err.println("Usage: java TableGen properties_file_name");
        System.exit(code);
    }

    public TableGen(String filename) {

        InputStream fis = null;

        try {
            if (filename == null) {
                fis = this.getClass().getResourceAsStream("tablegen.properties");
                if (fis == null) {
                    throw new IOException("tablegen.properties not found");
                }
            } else {
                fis = new FileInputStream(filename);
            }
            Properties props = new Properties();
            props.load(fis);

            this.driver = props.getProperty("driver");
            this.url = props.getProperty("url");
            this.username = props.getProperty("username");
            this.password = props.getProperty("password");
            this.daoTablesDir = props.getProperty("dao_tables_dir");
            this.beansTablesDir = props.getProperty("beans_tables_dir");
            this.testTablesDir = props.getProperty("test_tables_dir");
            this.abstractvistetestTablesDir = props.getProperty("abstractvistetest_tables_dir");
            this.daoPackageName = props.getProperty("dao_package_name");
            this.beansPackageName = props.getProperty("beans_package_name");
            this.testPackageName = props.getProperty("test_package_name");
            this.abstractvistetestPackageName = props.getProperty("abstractvistetest_package_name");
            this.java5 = "5.0".equals(props.getProperty("java_compliance"));
            this.javaNames =
                    Boolean.parseBoolean(props.getProperty("java_camel_names_convension"));
            this.elementsEnabled = Boolean.parseBoolean(props.getProperty("elementsEnabled", "false"));
            this.viewsEnabled = Boolean.parseBoolean(props.getProperty("viewsEnabled", "false"));
            this.viewPrefix = props.getProperty("view_prefix", "V_");
            this.schema = props.getProperty("schema");

            String keysString = props.getProperty("keys");
            this.keys = true;
            if (keysString != null && keysString.toLowerCase().compareTo("no") == 0) {
                this.keys = false;
            }

            String foreignKeysString = props.getProperty("foreign_keys");
            this.foreignKeys = true;
            if (foreignKeysString != null && foreignKeysString.toLowerCase().compareTo("no") == 0) {
                this.foreignKeys = false;
            }

            String indexesString = props.getProperty("indexes");
            this.indexes = true;
            if (indexesString != null && indexesString.toLowerCase().compareTo("no") == 0) {
                this.indexes = false;
            }

            String typesString = props.getProperty("types_are_strings");
            this.types_are_strings = false; // default
            if (typesString != null && typesString.toLowerCase().compareTo("yes") == 0) {
                this.types_are_strings = true;
            }

            String oldStr = props.getProperty("oldversion");
            this.oldversion = false; // default
            if (oldStr != null && oldStr.toLowerCase().compareTo("yes") == 0) {
                this.oldversion = true;
            }
            String basePojoStr = props.getProperty("basePojo");
            this.basePojo = false; // default
            if (basePojoStr != null && basePojoStr.toLowerCase().compareTo("yes") == 0) {
                this.basePojo = true;
            }
            this.prefix = props.getProperty("prefix");
            if (this.prefix == null) {
                this.prefix = "";
            }

            parseTableNames(props.getProperty("table_list"));
            fis.close();
        } catch (IOException e) {
            e.printStackTrace(System.err);
            usageAndExit(-3);
        }
    }

    void parseTableNames(String a_str) {
        if (a_str != null) {
            this.tablesList = new Hashtable<String, String>();
            StringTokenizer st = new StringTokenizer(a_str, ",");
            String next = null;
            while (st.hasMoreElements()) {
                next = st.nextToken();
                this.tablesList.put(next, next);
                System.out.println(next);
            }
        }
    }

    /**
     * Main entry point to get a connection to the database.
     */
    public void connect() throws SQLException, ClassNotFoundException {

        Class.forName(driver);
        connection = DriverManager.getConnection(url, username, password);
        boolean isOracle = connection instanceof OracleConnection;
        if (isOracle) {
            ((OracleConnection) connection).setRemarksReporting(true);
        }
        metaData = connection.getMetaData();

        System.out.println("");
        System.out.println("TableGen Database JavaBean Generator v1.6.2");
        System.out.println("-----------------------------------------");
        System.out.println("Database version : " + metaData.getDatabaseProductVersion());
        System.out.println("Driver Name : " + metaData.getDriverName());
        System.out.println(
                "Driver Version : " + metaData.getDriverMajorVersion() + "." + metaData.getDriverMinorVersion());
        if (isOracle) {
            System.out.println("RDBMS : Oracle - remarks reporting attivato.");
        }
    }

    /**
     * Gets the list of tables (and views, if enabled) to generate classes for.
     */
    public void getTableData() throws SQLException {
        String[] tipoTabella;
        if (this.viewsEnabled) {
            tipoTabella = new String[2];
            tipoTabella[0] = "TABLE";
            tipoTabella[1] = "VIEW";
        } else {
            tipoTabella = new String[1];
            tipoTabella[0] = "TABLE";
        }

        ResultSet tables = metaData.getTables(catalog, schema, "%", tipoTabella);

        tableNames = new Vector<String>();
        String tableName = "";
        System.out.println("");
        System.out.println("Classes being created for the following tables...");

        while (tables.next()) {
            tableName = tables.getString(3);
            String tableType = tables.getString(4);

            if ((this.tablesList == null || this.tablesList.get(tableName) != null)) {
                if (tableNames.indexOf(tableName) == -1) {
                    tableNames.addElement(tableName);
                    this.tablesType.put(tableName, tableType);
                    System.out.println(tableName);
                }
            }
        }

        tables.close();
        System.out.println("");
    }

    /**
     * Generates the bean class for the table name specified.
     */
    public void generatePojo(String a_tableName) throws IOException {

        writeHeaderBean(a_tableName);
        for (ColumnData current : colData) {
            writeVariablePojoElement(current);
        }
        for (ColumnData current : colData) {
            writeSetGet(current);
        }
        writeToString();
        outBean("}");
    }

    public String createMethodSQLLine(String name, String tipoDiRitorno) {
        String parametri = "protected ";
        parametri += "" + tipoDiRitorno + " ";
        parametri += name;
        parametri += "()";
        return parametri;
    }

    public String createMethodSetStatement(String name, String tipoDiRitorno) {
        String parametri = "protected ";
        parametri += "" + tipoDiRitorno + " ";
        parametri += name;
        parametri += "(PreparedStatement st) throws SQLException";
        return parametri;
    }

    void writeSQLKey(String startSql, String a_tableName, Vector a_mainKeys, String a_methodName, boolean where) throws IOException {
        String sql;
        sql = startSql + " from " + a_tableName; // e.g., Select * from ... ,
        // Delete from ...
        String where_string = "";
        if (a_mainKeys.size() > 0) {
            if (where) {
                where_string = createPreparedWhereIndex(a_mainKeys, false, a_tableName);
            } else {
                where_string = createPreparedWhere(a_mainKeys, false);
            }
        }

        outDao("\t" + createMethodSQLLine(a_methodName, "String") + "{");
        outDao("\t\tString sql = \"" + sql + where_string + "\";");
        outDao("\t\treturn sql;");
        outDao("\t}");
        outDao("");
    }

    void writeSQLUpdate(Vector a_mainKeys, String a_methodName, boolean where, String tableName) throws IOException {
        String where_string = "";
        String sql;
        sql = "getUpdateFields() + \"";


        if (a_mainKeys.size() > 0) {
            if (where) {
                where_string = createPreparedWhereIndex(a_mainKeys, false, tableName);
            } else {
                where_string = createPreparedWhere(a_mainKeys, false);
            }
        }

        outDao("\t" + createMethodSQLLine(a_methodName, "String") + "{");
        outDao("");
        outDao("\t\tString sql = " + sql + where_string + "\";");

        outDao("\t\treturn sql;");
        outDao("\t}");
        outDao("");
    }

    public String createSetParameter(String tablename, String key, String position) {
        String java_type = "";
        String temp = "";
        java_type = getColType(key, true);
        if ("Date".equals(java_type)) {
            temp += String.format("%s (%s , new Date(%s.getTime()) );", java_type, position, createClassName(tablename).toLowerCase() + ".get" + createGetSetName(key) + "()");
        } else {
            temp += String.format("%s (%s , %s);", java_type, position, createClassName(tablename).toLowerCase() + ".get" + createGetSetName(key) + "()");

        }
        return temp;
    }

    void writePreparedStatement(String tableName, Vector mainKeys, String a_methodName) throws IOException {

        outDao("\t" + createMethodSetStatement(a_methodName, "void") + "{");
        String key = "";
        if (mainKeys.size() > 0) {
            outDao("\t\t int index=1;");
        }
        Enumeration e = mainKeys.elements();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            outDao("\t\tst.set" + createSetParameter(tableName, key, "index++"));
        }

        outDao("\t}");
        outDao("");
    }

    void writePreparedStatementIndex(String tablename, Vector indexKeys, String a_methodName) throws IOException {

        outDao("\t" + createMethodSetStatement(a_methodName, "void") + "{");
        String key = "";
        if (indexKeys.size() > 0) {
            outDao("\t\t int index=1;");

        }
        Enumeration e = indexKeys.elements();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            outDao("\t\tif(" + createClassName(tablename).toLowerCase() + ".get" + createGetSetName(key) + "()" + "!=null)");
            outDao("\t\t\tst.set" + createSetParameter(tablename, key, "index++"));
        }

        outDao("\t}");
        outDao("");
    }

    void writePreparedStatementUpdateFields(String tableName, String a_methodName) throws IOException {
        outDao("\tprivate int " + a_methodName + "(PreparedStatement pst) throws SQLException{");
        String columnName = "";
        outDao("\t\tint index=1;");
        for (ColumnData current : colData) {
            String java_type = "";
            columnName = current.getName();
            java_type = getColType(columnName, true);

            if ("DTINS".equals(columnName) || "DTAGG".equals(columnName)) {
            } else if ("Long".equals(current.getJavaType())) {
                outDao("\t" + writeSetLongParameter(tableName, current.getName()));
            } else if ("Date".equals(java_type)) {
                outDao("\t" + writeSetDateParameter(tableName, current.getName()));
            } else if ("Boolean".equals(java_type)) {
                outDao("\t" + writeSetBooleanParameter(tableName, current.getName()));
            } else if ("Clob".equals(java_type)) {
                outDao("\t" + writeSetClobParameter(tableName, current.getName()));
            } else if ("Blob".equals(java_type)) {
                outDao("\t" + writeSetBlobParameter(tableName, current.getName()));
            } else if ("Int".equals(java_type)) {
                outDao("\t" + writeSetIntegerParameter(tableName, current.getName()));
            } else if ("Double".equals(java_type)) {
                outDao("\t" + writeSetDoubleParameter(tableName, current.getName()));
            } else if ("Timestamp".equals(java_type)) {
                outDao("\t" + writeSetTimestampParameter(tableName, current.getName()));
            } else {
                outDao("\t\tpst.set" + createSetParameterForInsert(tableName, columnName, "index++"));
            }
        }
        outDao("\treturn index;");
        outDao("\t}");
        outDao("");
    }

    void writePreparedStatementKeyReturnable(String tableName, String methodName) throws IOException {

        outDao("\tprotected String[] " + methodName + "() {");
        String listKeysCommaSepared = "";
        for (String keyName : keyData) {
            listKeysCommaSepared += "\"" + keyName + "\",";
        }
        // drop the trailing comma, if any key was listed
        String keysList = listKeysCommaSepared.isEmpty() ? ""
                : listKeysCommaSepared.substring(0, listKeysCommaSepared.length() - 1);
        outDao("\t return new String[]{" + keysList + "};");
        outDao("\t }");
    }

    void writePreparedStatementWithGeneratedKey(String tableName, String a_methodName) throws IOException {
        outDao("\tprivate int " + a_methodName + "(PreparedStatement pst) throws SQLException{");
        String columnName = "";
        outDao("\t\tint index=1;");
        for (ColumnData current : colData) {
            String java_type = "";
            columnName = current.getName();
            if (isColumnKey(columnName)) {
                continue;
            }
            java_type = getColType(columnName, true);


            if ("DTINS".equals(columnName) || "DTAGG".equals(columnName)) {
            } else if ("Long".equals(current.getJavaType())) {
                outDao("\t" + writeSetLongParameter(tableName, current.getName()));
            } else if ("Date".equals(java_type)) {
                outDao("\t" + writeSetDateParameter(tableName, current.getName()));
            } else if ("Boolean".equals(java_type)) {
                outDao("\t" + writeSetBooleanParameter(tableName, current.getName()));
            } else if ("Clob".equals(java_type)) {
                outDao("\t" + writeSetClobParameter(tableName, current.getName()));
            } else if ("Blob".equals(java_type)) {
                outDao("\t" + writeSetBlobParameter(tableName, current.getName()));
            } else if ("Int".equals(java_type)) {
                outDao("\t" + writeSetIntegerParameter(tableName, current.getName()));
            } else if ("Double".equals(java_type)) {
                outDao("\t" + writeSetDoubleParameter(tableName, current.getName()));
            } else if ("Timestamp".equals(java_type)) {
                outDao("\t" + writeSetTimestampParameter(tableName, current.getName()));
            } else {
                outDao("\t\tpst.set" + createSetParameterForInsert(tableName, columnName, "index++"));
            }
        }
        outDao("\treturn index;");
        outDao("\t}");
        outDao("");
    }

    public String createSetParameterForInsert(String tablename, String key, String position) {
        String java_type = "";
        String temp = "";
        java_type = getColType(key, true);
        temp += String.format(
                "%s (%s , " + createClassName(tablename).toLowerCase() + ".get%s());", java_type, position, createGetSetName(key.toLowerCase()));
        return temp;
    }

    void writePreparedStatementUpdateWhere(String tableName, Vector mainKeys, String a_methodName) throws IOException {
        outDao("\tprotected void " + a_methodName + "(PreparedStatement st) throws SQLException{");


        if (mainKeys.size() > 0) {
            outDao("\t\tint index = setFieldStatement(st);");
        } else {
            outDao("\t\tsetFieldStatement(st);");
        }

        String key = "";

        Enumeration e = mainKeys.elements();
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            outDao("\t\tst.set" + createSetParameter(tableName, key, "index++"));
        }

        outDao("\t}");
        outDao("");
    }

    void writePreparedStatementUpdateWhereIndex(String tableName, Vector indexKeys, String a_methodName) throws IOException {
        outDao("\tprotected void " + a_methodName + "(PreparedStatement st) throws SQLException{");


        if (indexKeys.size() > 0) {
            outDao("\t\tint index = setFieldStatement(st);");
        } else {
            outDao("\t\tsetFieldStatement(st);");
        }

        String key = "";

        Enumeration e = indexKeys.elements();

        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            outDao("\t\tif(" + createClassName(tableName).toLowerCase() + ".get" + createGetSetName(key) + "()" + "!=null)");
            outDao("\t\t\tst.set" + createSetParameter(tableName, key, "index++"));
        }

        outDao("\t}");
        outDao("");
    }

    void writeUpdateFields(String tableName) throws IOException {
        String line = "";
        outDao("\tprotected String getUpdateFields(){");

        line += "\t\tString sql =  \"UPDATE " + tableName + " set ";
        String strSeparatore = "";
        for (ColumnData cd : colData) {
            if ("DTINS".equals(cd.getName())) {
                continue;
            }

            line += strSeparatore;
            if ("DTAGG".equals(cd.getName())) {
                line += cd.getName() + "= current_timestamp  ";
            } else {
                line += cd.getName() + "= ?  ";
            }
            strSeparatore = ", ";
        }
        line += "\";";
        outDao(line);

        outDao("\t\treturn sql;");

        outDao("\t}");
        outDao("");
    }

    void writeSQLInsert(String tableName, String a_methodName) throws IOException {
        // Columns
        StringBuffer columns = new StringBuffer("");
        StringBuffer values = new StringBuffer("");

        // For each column
        String strInizioParametro = "";
        for (ColumnData cd : this.colData) {
            if ("DTINS".equalsIgnoreCase(cd.getName()) || "DTAGG".equalsIgnoreCase(cd.getName())) {
                values.append(strInizioParametro).append(" current_timestamp ");
            } else {
                values.append(strInizioParametro).append("? ");
            }
            columns.append(strInizioParametro).append(cd.getName());
            strInizioParametro = ",";
        }
        outDao("\t" + createMethodSQLLine(a_methodName, "String") + "{");
        outDao("");
        outDao("\t\tString sql = \"INSERT INTO " + tableName + " ( " + columns + " ) VALUES (" + values + "  )\"; ");
        outDao("\t\treturn sql;");
        outDao("\t}");
        outDao("");
    }

    private boolean isColumnKey(String columnName) {
        for (String keyName : keyData) {
            if (keyName.equalsIgnoreCase(columnName)) {
                return true;
            }
        }
        return false;
    }

    void writeSQLInsertWithGeneratedKey(String tableName, String a_methodName) throws IOException {
        // Columns
        StringBuffer columns = new StringBuffer("");
        StringBuffer values = new StringBuffer("");

        // For each column
        String strInizioParametro = "";
        for (ColumnData cd : this.colData) {
            if (isColumnKey(cd.getName())) {
                continue;
            }
            if ("DTINS".equalsIgnoreCase(cd.getName()) || "DTAGG".equalsIgnoreCase(cd.getName())) {
                values.append(strInizioParametro).append(" current_timestamp ");
            } else {
                values.append(strInizioParametro).append("? ");
            }
            columns.append(strInizioParametro).append(cd.getName());
            strInizioParametro = ",";
        }
        outDao("\t" + createMethodSQLLine(a_methodName, "String") + "{");
        outDao("");
        outDao("\t\tString sql = \"INSERT INTO " + tableName + " ( " + columns + " ) VALUES (" + values + "  )\"; ");
        outDao("\t\treturn sql;");
        outDao("\t}");
        outDao("");
    }

    void writeSetStatementInsertWithGeneratedKey() throws IOException {
        outDao("\tprotected void setStatementInsertWithGeneratedKey(PreparedStatement st) throws SQLException{");
        outDao("\t\tsetFieldStatementWithGeneratedKey(st);");
        outDao("\t}\t");
    }

    void writeSetStatementInsert() throws IOException {
        outDao("\tprotected void setStatementInsert(PreparedStatement st) throws SQLException{");
        outDao("\t\tsetFieldStatement(st);");
        outDao("\t}\t");
    }

    private void writeToString() throws IOException {
        outBean("");
        outBean("\tpublic String toString() {");
        outBean("\t\tStringBuffer str = new StringBuffer();");
        outBean("\t\tstr.append(super.toString());");
        outBean("\t\ttry{");
        outBean("\t\t\tjava.lang.reflect.Field[] fields = getClass().getDeclaredFields();");
        outBean("\t\t\tfor(int i=0 ; i<fields.length ; i++) {");
        outBean("\t\t\t\tString fieldName = fields[i].getName();");
        outBean("\t\t\t\tObject fieldValue = fields[i].get(this);");
        outBean("\t\t\t\tString line = \"\\n\" + fieldName + \": \" + fieldValue;");
        outBean("\t\t\t\tstr.append(line);");
        outBean("\t\t\t}");
        outBean("\t\t\treturn str.toString();");
        outBean("\t\t} catch(Exception e) {");
        outBean("\t\t\treturn str.toString();");
        outBean("\t\t}");
        outBean("\t}");
    }

    /**
     * Writes the header of the java source file including all needed imports
     * plus the class definition line
     */
    void writeHeaderBean(String tableName) throws IOException {
        outBean("package " + this.beansPackageName + ";");
        outBean("/**");
        outBean("  * " + createClassName(tableName));
        outBean("  * ");
        outBean("  * WARNING! Automatically generated file!");
        outBean("  * Do not edit!");
        outBean("  */");
        outBean("");

        if (!basePojo) {
            outBean("import java.io.Serializable;");
        }
        if (this.elementsEnabled) {
            outBean("import com.manydesigns.elements.annotations.*;");
            outBean("import net.fenveria.elements.annotations.*;");
            outBean("import com.manydesigns.elements.fields.SelectField.DisplayMode;");
        }
        if (basePojo) {
            outBean("import it.liguriadigitale.framework.pojo.common.BasePojo;");
        }

        outBean("");
        if (basePojo) {
            outBean("public class " + prefix + createClassName(tableName) + " extends BasePojo {");
        } else {
            outBean("public class " + prefix + createClassName(tableName) + " implements Serializable {");
        }
        outBean("	private static final long serialVersionUID = 1L;");
        outBean("	public " + prefix + createClassName(tableName) + "() {");
        outBean("		super();");
        outBean("	}");
    }

    void writeHeaderDao(String tableName, boolean isView) throws IOException {
        outDao("package " + this.daoPackageName + ";");
        outDao("/**");
        outDao("  * " + createClassName(tableName));
        outDao("  * ");
        outDao("  * WARNING! Automatically generated file!");
        outDao("  * Do not edit!");
        outDao("  */");
        outDao("");
        outDao("import java.sql.PreparedStatement;");
        outDao("import java.sql.ResultSet;");
        outDao("import java.sql.SQLException;");
        outDao("");
        outDao("import it.liguriadigitale.framework.integration.dao.AbstractTableDAO;");
        outDao("import " + this.beansPackageName + "." + prefix + createClassName(tableName) + ";");
        outDao("");
        if (!isView) {
            if (keyData.size() > 0) {
                outDao("public class " + prefix + createClassName(tableName) + "DAO extends AbstractTableDAO {");
            } else {
                outDao("public class " + prefix + createClassName(tableName) + "DAO extends AbstractTableWithoutKeysDAO {");
            }
        } else {
            outDao("public class " + prefix + createClassName(tableName) + "DAO extends AbstractSearchDAO {");
        }
        outDao("");
        outDao("	private " + prefix + createClassName(tableName) + " " + createClassName(tableName).toLowerCase() + ";");
        outDao("");
        outDao("	public " + prefix + createClassName(tableName) + "DAO(" + prefix + createClassName(tableName) + " " + createClassName(tableName).toLowerCase() + ") {");
        outDao("		super();");
        outDao("		this." + createClassName(tableName).toLowerCase() + " = " + createClassName(tableName).toLowerCase() + ";");
        outDao("	}");
    }

    void writeHeaderAbstractVisteTest() throws IOException {
        String nome = this.username;
        outTest("package " + this.abstractvistetestPackageName + ";");
        outTest("");
        outTest("/**");
        outTest("  * WARNING! Automatically generated file!");
        outTest("  * Do not edit!");
        outTest("  */");
        outTest("");
        outTest("import it.liguriadigitale.framework.business.exceptions.BusinessException;");
        outTest("import it.liguriadigitale.framework.integration.test.common.AbstractVisteTest;");
        outTest("");
        outTest("import java.sql.Connection;");
        outTest("import java.sql.DriverManager;");
        outTest("");
        outTest("public abstract class AbstractVisteTest" + nome.toUpperCase() + " extends AbstractVisteTest {");
        outTest("");
        outTest("	@Override");
        outTest("	protected Connection getConnectionTest() throws BusinessException {");
        outTest("");
        outTest("		try {");
        outTest("			log.warn(\"---- UTILIZZO TEST CONNECTION ----\");");
        outTest("			String driver = \"oracle.jdbc.driver.OracleDriver\";");
        outTest("			String url = " + "\"" + this.url + "\"" + ";");
        outTest("			String user = " + "\"" + this.username + "\"" + ";");
        outTest("			String password = " + "\"" + this.password + "\"" + ";");
        outTest("			Class.forName(driver);");
        outTest("			return DriverManager.getConnection(url, user, password);");
        outTest("		} catch (Exception e) {");
        outTest("			throw new BusinessException(e.getMessage());");
        outTest("		}");
        outTest("	}");
        outTest("}");
    }

    void writeHeaderTest(String tableName) throws IOException {
        String nome = this.username;
        outTest("package " + this.testPackageName + ";");
        outTest("/**");
        outTest("  * " + createClassName(tableName));
        outTest("  * ");
        outTest("  * WARNING! Automatically generated file!");
        outTest("  * Do not edit!");
        outTest("  */");
        outTest("");
        outTest("import " + this.daoPackageName + "." + prefix + createClassName(tableName) + "DAO;");
        outTest("import it.liguriadigitale.framework.integration.test.TestHelperDAO;");
        outTest("import " + this.beansPackageName + "." + prefix + createClassName(tableName) + ";");
        outTest("import " + this.abstractvistetestPackageName + ".AbstractVisteTest" + nome.toUpperCase() + ";");
        outTest("");
        outTest("public class " + prefix + createClassName(tableName) + "DAOTest extends AbstractVisteTest" + nome.toUpperCase() + " {");
        outTest("");
        outTest("	@Override");
        outTest("	public Object impostaOggettoBase() {");
        outTest("		" + prefix + createClassName(tableName) + " variabileDiTrasmissione = new " + prefix + createClassName(tableName) + "();");
        String sqlSelect = "";
        if (!this.viewsEnabled) {
            outTest("		//TODO scommentare e aggiungere fra le parentesi del set il VALORE su cui impostare la ricerca");
            //SE LE KEYS SONO PRESENTI
            if (getTableKeys(tableName)) {
                sqlSelect = createPreparedWhereSetIndexForTest(keyData, tableName);
            }


            outTest(sqlSelect);
        } else {
            outTest("//TODO variabileDiTrasmissione.setCAMPO(VALORE);  scommentare e aggiungere il nome del CAMPO e fra le parentesi settare il VALORE su cui impostare la ricerca");
        }
        outTest("		return variabileDiTrasmissione;");
        outTest("}");
        outTest("");
        outTest("	@Override");
        outTest("	protected TestHelperDAO impostaDaoSpecifico(Object parametriQuery) {");
        outTest("		" + prefix + createClassName(tableName) + "DAO dao = new " + prefix + createClassName(tableName) + "DAO((" + prefix + createClassName(tableName) + ") parametriQuery);");
        outTest("		TestHelperDAO daoHelper = new TestHelperDAO(dao);");
        outTest("		return daoHelper;");
        outTest("	}");
        outTest("}");
    }

    /**
     * Writes a class variable to the java source
     */
    void writeVariable(ColumnData cd) throws IOException {
        outBean("/**");
        outBean("  * " + cd);
        outBean("  */");
        outBean("  protected " + cd.getJavaType() + " " + createFieldName(cd.getName()) + ";");
        outBean("");
    }

    /**
     * Writes a POJO
     */
    void writeVariablePojoElement(ColumnData cd) throws IOException {
        outBean("/**");
        outBean("  * " + cd);
        outBean("  */");
        outBean("	public " + cd.getJavaType() + " " + createFieldName(cd.getName()) + ";");
        outBean("");
    }

    /**
     * Writes a class set/get to the java source
     */
    void writeSetGet(ColumnData cd) throws IOException {
        String name = createFieldName(cd.getName());
        String newName = createGetSetName(cd.getName());
        outBean("/**");
        outBean("  * Sets the value for " + name);
        outBean("  */");
        String javaType = cd.getJavaType();
        outBean("	public void set" + newName + "(" + javaType + " " + name + "){");
        outBean("		this." + name + "=" + name + ";");
        outBean("	}");
        outBean("");
        outBean("/**");
        outBean("  * Gets the value for " + name);
        outBean("  */");
        if (this.elementsEnabled && javaType.compareTo("javax.sql.rowset.serial.SerialClob")!=0) {
            if (!cd.nullable) {
                outBean("@Required");
            }

            if (javaType.equals("java.math.BigDecimal")) {
                outBean("@PrecisionScale(precision=%d,scale=%d)",
                        cd.getColumnSize(), cd.getColumnScale());
            } else if (javaType.equals("String")) {
                if (cd.isClob) {
                    outBean("@Multiline");
                } else {
                    outBean("@MaxLength(%d)", cd.getColumnSize());
                }
            }

            String commenti[] = StringUtils.split(
                    StringUtils.trimToEmpty(cd.getRemarks()), "\n");
            for (String commento : commenti) {
                if (commento.startsWith("@")) {
                    outBean(commento);
                }
            }
        }
        outBean("	public " + javaType + " get" + newName + "(){");
        outBean("		return " + name + ";");
        outBean("	}");
        outBean("");
    }

    /**
     * Builds the getFromResultSet method for the object
     */
    void writeGetFromResultSet(String table) throws IOException {
        //Variables
        String col = null;
        String lcol = null;
        String colType = null;

        Vector<String> gets = new Vector<String>();
        String get = null;

        for (ColumnData cd : colData) {
            col = cd.getName();
            lcol = "obj.set" + createGetSetName(cd.getName());
            colType = cd.getJavaType();

            if (colType.compareTo("String") == 0) {
                get = lcol + "(r.getString(\"" + col + "\"));";
            } else if (colType.compareTo("byte") == 0) {
                get = lcol + "(r.getByte(\"" + col + "\"));";
            } else if (colType.compareTo("Long") == 0) {
                get = lcol + "(r.getLong(\"" + col + "\"));\n";
            } else if (colType.compareTo("java.math.BigDecimal") == 0) {
                get = lcol + "(r.getBigDecimal(\"" + col + "\"));";
            } else if (colType.compareTo("Integer") == 0) {
                get = lcol + "(r.getInt(\"" + col + "\"));";
            } else if (colType.compareTo("Boolean") == 0) {
                get = lcol + "(r.getBoolean(\"" + col + "\"));";
            } else if (colType.compareTo("Short") == 0) {
                get = lcol + "(r.getShort(\"" + col + "\"));";
            } else if (colType.compareTo("Float") == 0) {
                get = lcol + "(r.getFloat(\"" + col + "\"));";
            } else if (colType.compareTo("Double") == 0) {
                get = lcol + "(r.getDouble(\"" + col + "\"));";
            } else if (colType.compareTo("java.sql.Date") == 0) {
                get = lcol + "(r.getDate(\"" + col + "\"));";
            } else if (colType.compareTo("java.util.Date") == 0) {
                get = lcol + "(r.getDate(\"" + col + "\"));";
            } else if (colType.compareTo("java.sql.Timestamp") == 0) {
                get = lcol + "(r.getTimestamp(\"" + col + "\"));";
            } else if (colType.compareTo("java.sql.Time") == 0) {
                get = lcol + "(r.getTime(\"" + col + "\"));";
            } else if (colType.compareTo("Character") == 0) {
                get = lcol + "(r.getString(\"" + col + "\").charAt(0));";
            } // mapping for the byte[] type
            else if (colType.compareTo("byte[]") == 0) {
                get = lcol + "(r.getBytes(\"" + col + "\"));";


            } // clob columns
            else if (colType.compareTo("javax.sql.rowset.serial.SerialClob") == 0) {
                StringBuffer tmpGet = new StringBuffer();
                String tmpName = "tmp" + cd.getName();

                tmpGet.append("Clob " + tmpName + " = r.getClob(\"" + col + "\");\n");
                tmpGet.append("		if(" + tmpName + "!=null){\n");
                tmpGet.append("			obj.set" + createGetSetName(cd.getName()));
                tmpGet.append("(new javax.sql.rowset.serial.SerialClob(" + tmpName + "));\n");
                tmpGet.append("		}\n		else{\n");
                tmpGet.append("			obj.set" + createGetSetName(cd.getName()));
                tmpGet.append("(null);\n	}\n");

                get = tmpGet.toString();
                // blob columns
            } else if (colType.compareTo("javax.sql.rowset.serial.SerialBlob") == 0) {
                StringBuffer tmpGet = new StringBuffer();
                String tmpName = "tmp" + cd.getName();

                tmpGet.append("Blob " + tmpName + " = r.getBlob(\"" + col + "\");\n");
                tmpGet.append("		if(" + tmpName + "!=null){\n");
                tmpGet.append("			obj.set" + createGetSetName(cd.getName()));
                tmpGet.append("(new javax.sql.rowset.serial.SerialBlob(" + tmpName + "));\n");
                tmpGet.append("		}\n		else{\n");
                tmpGet.append("			obj.set" + createGetSetName(cd.getName()));
                tmpGet.append("(null);\n	}\n");

                get = tmpGet.toString();
            } else {
                System.out.println("Warning! Unknown type : " + colType + " in writeGetFromResultSet");
            }
            gets.addElement(get);
        }

        outDao("");
        outDao("	public Object getFromResultSet(" + "ResultSet r) throws SQLException{");

        outDao("		" + prefix + createClassName(table) + " obj=new " + prefix + createClassName(table) + "();");
        outDao("");

        Enumeration<String> e = gets.elements();
        while (e.hasMoreElements()) {
            outDao("		" + e.nextElement());
        }

        outDao("		return obj;");
        outDao("	}");
        outDao("");
    }

    private String writeSetLongParameter(String tablename, String name) {
        String testCode = String.format("	if(" + createClassName(tablename).toLowerCase() + ".get%s()==null){\n", createGetSetName(name));
        testCode += "			pst.setNull(index++, 3);\n		}\n		else{\n";
        testCode += String.format("			pst.setLong(index++, " + createClassName(tablename).toLowerCase() + ".get%s());\n		}", createGetSetName(name));
        return testCode;
    }

    private String writeSetIntegerParameter(String tablename, String name) {
        String testCode = String.format("	if(" + createClassName(tablename).toLowerCase() + ".get%s()==null){\n", createGetSetName(name));
        testCode += "			pst.setNull(index++, 3);\n		}\n		else{\n";
        testCode += String.format("			pst.setInt(index++, " + createClassName(tablename).toLowerCase() + ".get%s());\n		}", createGetSetName(name));
        return testCode;
    }

    private String writeSetDoubleParameter(String tablename, String name) {
        String testCode = String.format("	if(" + createClassName(tablename).toLowerCase() + ".get%s()==null){\n", createGetSetName(name));
        testCode += "			pst.setNull(index++, 3);\n		}\n		else{\n";
        testCode += String.format("			pst.setDouble(index++, +" + createClassName(tablename).toLowerCase() + ".get%s());\n		}", createGetSetName(name));
        return testCode;
    }

    private String writeSetTimestampParameter(String tablename, String name) {
        String testCode = String.format("	if(" + createClassName(tablename).toLowerCase() + ".get%s()==null){\n", createGetSetName(name));
        testCode += "			pst.setNull(index++, 3);\n		}\n		else{\n";
        testCode += String.format("			pst.setTimestamp(index++, " + createClassName(tablename).toLowerCase() + ".get%s());\n		}", createGetSetName(name));
        return testCode;
    }

    private String writeSetDateParameter(String tablename, String name) {
        String testCode = String.format(
                "	if(" + createClassName(tablename).toLowerCase() + ".get%s()!=null){\n", createGetSetName(name));
        testCode += String.format("			pst.setObject(index++, new java.sql.Date(((java.util.Date ) " + createClassName(tablename).toLowerCase() + ".get%s() ).getTime()  ));\n", createGetSetName(name));

        testCode += "			}\n		else{\n"
                + "		pst.setObject(index++, null);\n		}";
        return testCode;
    }

    private String writeSetBooleanParameter(String tablename, String name) {
        String testCode = String.format(
                "	if(" + createClassName(tablename).toLowerCase() + ".get%s()==null){\n", createGetSetName(name));
        testCode += "			pst.setNull(index++, 3);\n		}\n		else{\n";
        testCode += String.format("			pst.setBoolean(index++, " + createClassName(tablename).toLowerCase() + ".get%s());\n		}", createGetSetName(name));
        return testCode;
    }

    private String writeSetClobParameter(String tablename, String name) {
        String testCode = "		/* La colonna CLOB viene valorizzata con la stringa di appoggio  */\n";
        testCode += String.format(
                "	if(" + createClassName(tablename).toLowerCase() + ".get%s()==null){\n", createGetSetName(name));
        testCode += "			pst.setNull(index++, Types.CLOB);\n		}\n		else{\n";
        testCode += String.format(				
                "			pst.setCharacterStream(index++, "+createClassName(tablename).toLowerCase()+".get%s().getCharacterStream());\n		}",
                createGetSetName(name));
        
        return testCode;
    }

    private String writeSetBlobParameter(String tablename, String name) {
        String testCode = "		/* La colonna BLOB viene valorizzata con la stringa di appoggio  */\n";
        testCode += String.format(
                "	if(" + createClassName(tablename).toLowerCase() + ".get%s()==null){\n", createGetSetName(name));
        testCode += "			pst.setNull(index++, Types.BLOB);\n		}\n		else{\n";
        testCode += String.format(				
                "			pst.setBinaryStream(index++, "+createClassName(tablename).toLowerCase()+".get%s().getBinaryStream());\n		}",
                createGetSetName(name));
        
        return testCode;
    }

    public String createPreparedWhere(Vector mainKeys, boolean like) {
        String where = "";

        if (mainKeys != null) {
            where = " where ";
            String key = "";
            String tipoColonna = "";
            Iterator e = mainKeys.iterator();
            while (e.hasNext()) {
                key = (String) e.next();
                tipoColonna = getColType(key);
                if (like && tipoColonna.equals("String")) {
                    where += key + " like ?";
                } else {
                    where += key + "=?";
                }
                if (e.hasNext()) {
                    where += " and ";
                }
            }
            return where;
        }
        return where;
    }

    public String createPreparedWhereIndex(Vector mainKeys, boolean like, String tableName) {
        String where = "";

        if (mainKeys != null) {
            where = " where 1=1 \";";
            String key = "";
            String tipoColonna = "";
            Iterator e = mainKeys.iterator();
            while (e.hasNext()) {
                key = (String) e.next();
                tipoColonna = getColType(key);


                where += "\n\t\tif(" + createClassName(tableName).toLowerCase()
                        + ".get" + createGetSetName(key) + "()" + "!=null)";


                if (like && tipoColonna.equals("String")) {
                    where += "\n\t\t\tsql += \" and " + key + " like ? ";
                } else {
                    where += "\n\t\t\tsql += \" and " + key + "  = ?";
                }
                if (e.hasNext()) {
                    where += "\";";
                }
            }
            return where;
        }
        return where;
    }

    public String createPreparedWhereSetIndexForTest(Vector mainKeys, String tableName) {
        String where = "";

        if (mainKeys != null) {
            String key = "";
            String tipoColonna = "";
            Iterator e = mainKeys.iterator();
            while (e.hasNext()) {
                key = (String) e.next();
                tipoColonna = getColType(key);
                where += "//		variabileDiTrasmissione.set"
                        + createGetSetName(key)
                        + "(" + "VALORE" + ")" + ";" + "  //La chiave \u00e8 di tipo: " + tipoColonna;
            }
            return where;
        }
        return where;
    }

    /**
     * This outputs the DAO and bean classes for each selected table
     */
    public void generateContainers() throws SQLException {
        try {

            Enumeration<String> e = tableNames.elements();

            while (e.hasMoreElements()) {
                String tableName = e.nextElement();
                System.out.println("------------------------------------------------------------------------------");
                System.out.println("Generating container : " + tableName);
                currentOutputDao = new BufferedWriter(new FileWriter(
                        daoTablesDir + File.separator + this.prefix + createClassName(tableName) + "DAO.java"));
                currentOutputBean = new BufferedWriter(new FileWriter(
                        beansTablesDir + File.separator + this.prefix + createClassName(tableName) + ".java"));

                getColumnData(tableName);
                generatePojo(tableName);
                String tableType = this.tablesType.get(tableName);
                boolean isView = tableType.equalsIgnoreCase("VIEW");

                if (keys) {
                    getTableKeys(tableName);
                }
                if (indexes && !isView) {
                    getTableIndexes(tableName);
                } else {
                    indexData = new Vector<String>();
                }

                writeHeaderDao(tableName, isView);
                if (!isView) {
                    if ((keys && keyData.size() > 0)) {
                        writeSQLKey("SELECT * ", tableName, keyData, "getSqlRetrieveObjectByKey", false);
                        writePreparedStatement(tableName, keyData, "setStatementRetrieveObjectByKey");
                    }
                    if (indexes) {
                        writeSQLKey("SELECT * ", tableName, indexData, "getSqlRetrieveObjectByWhere", true);
                        writePreparedStatementIndex(tableName, indexData, "setStatementRetrieveObjectByWhere");
                    }
                    writeGetFromResultSet(tableName);
                    if ((keys && keyData.size() > 0)) {
                        writeSQLKey("DELETE ", tableName, keyData, "getSqlDeleteByKey", false);
                        writePreparedStatement(tableName, keyData, "setStatementDeleteObjectByKey");
                    }
                    if (indexes) {
                        writeSQLKey("DELETE ", tableName, indexData, "getSqlDeleteByWhere", true);
                        writePreparedStatementIndex(tableName, indexData, "setStatementDeleteObjectByWhere");
                    }
                    if ((keys && keyData.size() > 0)) {
                        writeSQLUpdate(keyData, "getSqlUpdateByKey", false, "");
                        writePreparedStatementUpdateWhere(tableName, keyData, "setStatementUpdateObjectByKey");
                    }
                    if (indexes) {
                        writeSQLUpdate(indexData, "getSqlUpdateByWhere", true, tableName);
                        writePreparedStatementUpdateWhereIndex(tableName, indexData, "setStatementUpdateObjectByWhere");
                    }
                    writePreparedStatementUpdateFields(tableName, "setFieldStatement");
                    writeUpdateFields(tableName);

                    writeSQLInsert(tableName, "getSqlInsertObject");
                    writeSetStatementInsert();
                    writeSQLInsertWithGeneratedKey(tableName, "getSqlInsertObjectWithGeneratedKey");
                    writeSetStatementInsertWithGeneratedKey();
                    writePreparedStatementWithGeneratedKey(tableName, "setFieldStatementWithGeneratedKey");
                    if ((keys)) {
                        writePreparedStatementKeyReturnable(tableName, "getKeyColumnsNames");
                    }
                } else {
                    if (keys) {
                        writeSQLKey("SELECT * ", tableName, keyData, "getSqlRetrieveObjectByKey", false);
                        writePreparedStatement(tableName, keyData, "setStatementRetrieveObjectByKey");
                    }
                    if (indexes) {
                        writeSQLKey("SELECT * ", tableName, indexData, "getSqlRetrieveObjectByWhere", true);
                        writePreparedStatementIndex(tableName, indexData, "setStatementRetrieveObjectByWhere");
                    }
                    writeGetFromResultSet(tableName);
                }
                outDao("}");
                currentOutputDao.close();
                currentOutputBean.close();

            } // end while tables

        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
    }

    public void generateContainersAbstractVisteTest() throws SQLException {
        String nome = this.username;
        try {

            System.out.println("------------------------------------------------------------------------------");
            System.out.println("Generating AbstractVisteTest container : ");
            currentOutputTest = new BufferedWriter(new FileWriter(
                    this.abstractvistetestTablesDir + File.separator + "AbstractVisteTest" + nome.toUpperCase() + ".java"));

            writeHeaderAbstractVisteTest();
            currentOutputTest.close();

        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * This outputs the test classes for each selected table
     */
    public void generateContainersTest() throws SQLException {
        try {

            Enumeration<String> e = tableNames.elements();

            while (e.hasMoreElements()) {
                String tableName = e.nextElement();
                System.out.println("------------------------------------------------------------------------------");
                System.out.println("Generating test container : " + tableName);
                currentOutputTest = new BufferedWriter(new FileWriter(
                        this.testTablesDir + File.separator + this.prefix + createClassName(tableName) + "DAOTest.java"));

                getColumnData(tableName);
                writeHeaderTest(tableName);
                currentOutputTest.close();
            }

        } catch (IOException e) {
            e.printStackTrace(System.out);
        }
    }

    /**
     * Utility method for outputing a line of text to current
     */
    public void outDao(String value, Object... args) throws IOException {
        String formattedValue = String.format(value, args);
        currentOutputDao.write(formattedValue);
        currentOutputDao.write("\n");
    }

    /**
     * Utility method for outputing a simple line to current
     */
    public void outBean(String value, Object... args) throws IOException {
        String formattedValue = String.format(value, args);
        currentOutputBean.write(formattedValue);
        currentOutputBean.write("\n");
    }

    public void outTest(String value, Object... args) throws IOException {
        String formattedValue = String.format(value, args);
        currentOutputTest.write(formattedValue);
        currentOutputTest.write("\n");
    }

    /**
     * Returns java type for the specified column name
     */
    public String getColType(String a_key) {
        return getColType(a_key, false);
    }

    public String getColType(String a_key, boolean formSetparameter) {
        String java_type = "unknown";
        for (ColumnData tmp : this.colData) {
            if (tmp.getName().compareTo(a_key) == 0) {
                java_type = tmp.getJavaType(formSetparameter);
            }
        }
        return java_type;
    }

    /**
     * Formats p into something approximating a java class name.
     */
    private String createClassName(String p) {
        String className = new String();

        if (this.javaNames) { // e.g., zoo_bar -> ZooBar
            StringTokenizer tokenizer = new StringTokenizer(p, "_");
            while (tokenizer.hasMoreTokens()) {
                className += firstUp(tokenizer.nextToken());
            }

            return className;
        } // end if
        else {
            return firstUp(p);
        }
    }

    private String createFieldName(String p) {
        if (this.javaNames) {
            String fieldName = null;
            StringTokenizer tokenizer = new StringTokenizer(p, "_");
            while (tokenizer.hasMoreTokens()) {
                fieldName =
                        (fieldName == null) ? tokenizer.nextToken().toLowerCase() : (fieldName + firstUp(tokenizer.nextToken()));
            }
            return fieldName;
        } else {
            return p.toLowerCase();
        }
    }

    private String firstUp(String p) {
        if (oldversion) {
            return p;
        } else {
            return p.substring(0, 1).toUpperCase() + p.substring(1, p.length()).toLowerCase();
        }
    }

    private boolean isColumnPresent(String nomeColonna) {
        boolean trovato = false;
        for (ColumnData col : colData) {
            if (col.getName().equals(nomeColonna)) {
                trovato = true;
                break;
            }
        }
        return trovato;
    }

    public boolean getColumnData(String a_table) throws SQLException, IOException {
        boolean status = false;
        colData = new ArrayList<ColumnData>();
        String escape = metaData.getSearchStringEscape();
        ResultSet rs = metaData.getColumns(catalog, schema, a_table.replace(escape, escape + escape).replace("_", escape + "_"), "%");
        while (rs.next()) {
            String colName = rs.getString(4);
            // skip columns already read
            if (!isColumnPresent(colName)) {
                int columnSize = rs.getInt(7);
                int columnScale = rs.getInt(9);
                String columnDefault = rs.getString(13);
                String commento = rs.getString(12);
                String colTypeName = rs.getString(6);
                boolean nullable = rs.getInt(11) == DatabaseMetaData.columnNullable;
                int colType;
                if (this.types_are_strings) {
                    String colStringType = rs.getString(5);
                    try {
                        colType = Integer.parseInt(colStringType);
                    } catch (NumberFormatException nfe) {
                        colType = 0;
                        nfe.printStackTrace(System.err);
                        System.exit(1);
                    }
                } else {
                    colType = rs.getInt(5);
                }
                ColumnData cd = new ColumnData(
                        colName, colType,
                        columnSize, columnScale, columnDefault, commento,
                        colTypeName, nullable);
                colData.add(cd);
            }
        }
        rs.close();
        return status;
    }

    /*
     Create setPropertyName or getPropertyName from attribute
     */
    private String createGetSetName(String p) {
        if (this.javaNames) { // e.g., marlin_fish -> MarlinFish
            String getSetName = new String();
            StringTokenizer tokenizer = new StringTokenizer(p, "_");
            while (tokenizer.hasMoreTokens()) {
                getSetName += firstUp(tokenizer.nextToken());
            }
            return getSetName;
        } // end if
        else {
            return firstUp(p);
        }
    }

    public boolean getTableIndexes(String a_table) throws SQLException {

        boolean status = false;
        Hashtable<String, String> checkIndexes = new Hashtable<String, String>();
        String index = null;
        short type = 0;

        indexData = new Vector<String>();

        ResultSet r = metaData.getIndexInfo(catalog, schema, a_table, false, false);
        while (r.next()) {
            type = r.getShort(7);
            index = r.getString(9);
            if (type == DatabaseMetaData.tableIndexStatistic) {
                continue;
            }
            if (checkIndexes.get(index) != null) {
                continue;
            }
            if (isIndexPresent(index)) {
                continue;
            }

            indexData.addElement(index);
            checkIndexes.put(index, index);

            status = true;
        }
        r.close();
        return status;
    }
    private boolean isKeyPresent(String nomeChiave) {

        boolean trovato = false;

        for (String chiave : keyData) {
            if (chiave.equals(nomeChiave)) {
                trovato = true;
                break;
            }
        }
        return trovato;
    }

    private boolean isIndexPresent(String nomeChiave) {

        boolean trovato = false;

        for (String chiave : indexData) {
            if (chiave.equals(nomeChiave)) {
                trovato = true;
                break;
            }
        }
        return trovato;
    }

    public boolean getTableKeys(String table) {

        boolean status = false;
        keyData = new Vector<String>();

        try {
            String key = null;

            ResultSet r = metaData.getPrimaryKeys(catalog, schema, table);
            while (r.next()) {
                key = r.getString(4);
                if (isKeyPresent(key)) {
                    continue;
                }
                System.out.println("key: " + key);
                keyData.add(key);
                status = true;
            }
            Collections.reverse(keyData);
            r.close();
            return status;
        } catch (SQLException e) {
            System.err.println("Error whilst getting keys for " + table);
            System.err.println(e);
        } // end catch
        return status;
    }
} // end TableGen Class
