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

public class TableGenSelectTest {
	String url;
	String username;
	String password;
	String catalog;
	String driver;
	String daoPackageName;
	String beansPackageName;
	String daoTablesDir;
	String beansTablesDir;
	String testTablesDir;
    String schema;
    String prefix;
    String viewPrefix="V_";
    String testPackageName;

	boolean elementsEnabled=false;
	boolean viewsEnabled=false;
	boolean java5=false;
	boolean javaNames=false;
	boolean keys;
	boolean foreignKeys;
	boolean indexes;
    boolean types_are_strings;
    boolean oldversion=false;
    boolean basePojo=false;	
    DatabaseMetaData metaData; // info about the database
	Connection connection;
	BufferedWriter currentOutputTest;
	BufferedWriter currentOutputBean;
	Vector<String> tableNames;
	List<ColumnData> colData;
	Vector<String> keyData=new Vector<String>();
	Vector<String> foreignKeyData;
	Vector<String> indexData=new Vector<String>();
	Hashtable<String, String> tablesList;
	Hashtable<String, String> tablesType=new Hashtable<String, String>();
	static String[] genericFiles = {"*"};

	// ************
	// Public API
	public static void main(String args[]){
		@SuppressWarnings("unused")
		TableGenSelectTest tableGen=null;
		System.out.println("INIZIO CREAZIONE TEST\n");
		if(args.length>=1)
			tableGen = new TableGenSelectTest(args[0]);
		else
			tableGen = new TableGenSelectTest(null);
		
		try {
			tableGen.connect();
			tableGen.getTableData();
			tableGen.generateContainers();
		} catch (SQLException e) {
			e.printStackTrace(System.out);
		} catch (ClassNotFoundException e) {
			e.printStackTrace(System.out);
		}
		
		System.out.println("FINE ELABORAZIONE\n");
	}

		public TableGenSelectTest(String propertyFile) {
			InputStream inputStream=null;
			try {
				if(propertyFile==null){
					inputStream = this.getClass().getResourceAsStream("tablegen.properties");
					if(inputStream==null) throw new IOException("tablegen.properties not found");
				}
				else{
					inputStream=new FileInputStream(propertyFile);
				}

				Properties properties = new Properties();
				properties.load(inputStream);
				this.driver = properties.getProperty("driver");
				this.url = properties.getProperty("url");
				this.username = properties.getProperty("username");
				this.password = properties.getProperty("password");
				this.daoTablesDir = properties.getProperty("dao_tables_dir");
				this.testTablesDir = properties.getProperty("test_tables_dir");
				this.beansTablesDir = properties.getProperty("beans_tables_dir");
				this.daoPackageName=properties.getProperty("dao_package_name");
				this.beansPackageName=properties.getProperty("beans_package_name");
				this.java5 = "5.0".equals(properties.getProperty("java_compliance"));
				this.javaNames = Boolean.parseBoolean(properties.getProperty("java_camel_names_convension"));
				this.elementsEnabled = Boolean.parseBoolean(properties.getProperty("elementsEnabled","false"));
				this.viewsEnabled=Boolean.parseBoolean(properties.getProperty("viewsEnabled","false"));
				this.viewPrefix =  properties.getProperty("view_prefix","V_");
				this.schema = properties.getProperty("schema");
				this.testPackageName=properties.getProperty("test_package_name");

				String tmp = properties.getProperty("keys");
				this.keys = true;
				if (tmp != null && tmp.toLowerCase().compareTo("no") == 0)
					this.keys = false;

				String tmpF = properties.getProperty("foreign_keys");
				this.foreignKeys = true;
				if (tmpF != null && tmpF.toLowerCase().compareTo("no") == 0)
					this.foreignKeys = false;

				String tmpInd = properties.getProperty("indexes");
				this.indexes = true;
				if (tmpInd != null && tmpInd.toLowerCase().compareTo("no") == 0)
					this.indexes = false;

				// some drivers report the column type as a string
				String tmp_strings = properties.getProperty("types_are_strings");
				this.types_are_strings = false;
				if (tmp_strings != null && tmp_strings.toLowerCase().compareTo("yes") == 0) {
					this.types_are_strings = true;
				}		
				
				tmp_strings = properties.getProperty("oldversion");
				this.oldversion=false;
				if (tmp_strings != null && tmp_strings.toLowerCase().compareTo("yes") == 0) {
					this.oldversion = true;
				}

				tmp_strings = properties.getProperty("basePojo");
				this.basePojo=false;
				if (tmp_strings != null && tmp_strings.toLowerCase().compareTo("yes") == 0) {
					this.basePojo = true;
				}

				this.prefix=properties.getProperty("prefix");
				if(this.prefix==null) this.prefix="";

				parseTableNames(properties.getProperty("table_list"));
				inputStream.close();
			} catch (IOException ioe) {
				ioe.printStackTrace(System.err);
				usageAndExit(-3);
			}
		}


		public void connect() throws SQLException, ClassNotFoundException {
			Class.forName(this.driver);
			this.connection = DriverManager.getConnection(url, username, password);
			boolean isOracle = this.connection instanceof OracleConnection;
			if (isOracle) {		
				((OracleConnection) this.connection).setRemarksReporting(true);
			} 
			metaData = this.connection.getMetaData();
			System.out.println("");
			System.out.println("TableGen Database JavaBean Generator v1.6.2");
			System.out.println("-----------------------------------------");
			System.out.println("Database version : " + metaData.getDatabaseProductVersion());
			System.out.println("Driver Name : " + metaData.getDriverName());
			System.out.println("Driver Version : " + metaData.getDriverMajorVersion() + "." + metaData.getDriverMinorVersion());
			if (isOracle) {
				System.out.println("RDBMS : Oracle - remarks reporting attivato.");
			}
		}



		void parseTableNames(String tableList) {
			if (tableList != null) {
				Hashtable<String, String> calc = new Hashtable<String, String>();
				StringTokenizer t = new StringTokenizer(tableList, ",");
				while (t.hasMoreElements()) {
					String s = t.nextToken();
					calc.put(s, s);
					System.out.println(s);
				}

				tablesList = calc;
			}

		}


		public static void usageAndExit(int status) {
			System.err.println("Usage: java TableGenSelectTest properties_file_name");System.exit(status);
		}

		/** Get the meta data for the given tables and service up some Java beans accordingly.
		 * @throws SQLException 
		 */
		public void getTableData() throws SQLException {
			String[] types;
			ResultSet rs;
			if(viewsEnabled){
				types = new String[] {"TABLE","VIEW"};
			}
			else{
				types = new String[] {"TABLE"};
			}
			rs = this.metaData.getTables(this.catalog, this.schema, "%", types);

			tableNames = new Vector<String>();
			String tN = "";
			System.out.println("");
			System.out.println("Classes being created for the following tables...");
			while (rs.next()) {
				tN = rs.getString(3);
				String typeTable=rs.getString(4);
				// if we have tables list, make sure current table is acded
				boolean matchTableList = false;
				if ((tablesList != null && tablesList.get(tN)!=null) || (tablesList == null))
					matchTableList = true;
				if (matchTableList == true && (this.tableNames.indexOf(tN) == -1)) {
					this.tableNames.addElement(tN);
					tablesType.put(tN, typeTable);
					System.out.println(tN);
				}
			}
			rs.close();
			System.out.println("");

		}


		public void generateContainers() throws SQLException {
			Enumeration<String> tableEnum;

			try {
				tableEnum = this.tableNames.elements();
				while (tableEnum.hasMoreElements()) {
					String tableName = tableEnum.nextElement();
					System.out.println("------------------------------------------------------------------------------");

					System.out.println("Generating container : " + tableName);
					// create test output filestream

					this.currentOutputTest = new BufferedWriter(new FileWriter(testTablesDir + File.separator + prefix+createClassName(tableName) + "DAOTest.java"));

					// get the column meta data
					getColumnData(tableName);

					// get the key info
					boolean isView=tablesType.get(tableName).equalsIgnoreCase("VIEW");

					if (this.keys == true) {
						getTableKeys(tableName);
					}
					
					// get index info
					if( this.indexes == true && !isView){
							getTableIndexes(tableName);
					}
					else{
						indexData=new Vector<String>();
					}
					
					//scrive header per il test
					writeHeaderTest(tableName, isView);

					this.currentOutputTest.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace(System.out);
			}

		}




		private String createClassName(String tableName) {
			String tmp = new String();
			if (this.javaNames) {
				StringTokenizer t = new StringTokenizer(tableName, "_");
				while (t.hasMoreTokens()) {
					tmp = tmp + firstUp(t.nextToken());
				}
			} else {
				return firstUp(tableName);

			}
			return tmp;
		}
		
		private String firstUp(String instr) {
			if(this.oldversion) return instr;
			else{
				String ret = instr.substring(0, 1).toUpperCase() + instr.substring(1, instr.length()).toLowerCase();
				
				return ret;
			}
		}

		/*
		 *
		 * record DATA_TYPE java.sql type record TYPE_NAME Datasource dependent type
		 * name. record COLUMN_SIZE
		 */

		
		public boolean getColumnData(String tableName) throws SQLException, IOException {
			boolean ret = false;
			this.colData = new ArrayList<ColumnData>();
			String escape = this.metaData.getSearchStringEscape();
			ResultSet rs = this.metaData.getColumns(this.catalog, this.schema, tableName.replace(escape, escape+escape).replace("_", escape+"_"), "%");
			while (rs.next()) {
				String colname = rs.getString(4);
				if (this.isColumnPresent(colname) == false) {
					int colSize = rs.getInt(7);
					int decDigits = rs.getInt(9);
					String defaultValue = rs.getString(13);
					String remarks = rs.getString(12);
					String sqlTypeName = rs.getString(6);
					boolean isNullable = rs.getInt(11) == DatabaseMetaData.columnNullable;

					int sqlType;
					if (this.types_are_strings) {
						String tmp = rs.getString(5);
						try {
							sqlType = Integer.parseInt(tmp);
						} catch (NumberFormatException nf) {
							sqlType = 0;
							nf.printStackTrace(System.err);
							System.exit(1);
						}
					} else {
						sqlType = rs.getInt(5);
					}

					ColumnData colData = new ColumnData(colname, sqlType, colSize, decDigits, defaultValue, remarks, sqlTypeName, isNullable);
					this.colData.add(colData);
				}
			}
			rs.close();
			return ret;
		}

		private boolean isColumnPresent(String columnName) {
			boolean trovato = false;

			for (ColumnData col : this.colData) {
				if (col.getName().equals(columnName)) {
					trovato = true;
					break;
				}
			}
			return trovato;
		}

		// There are only a couple of methods in DatabaseMetaData to
		// get key info. This is one of them.
		public boolean getTableKeys(String tableName) {
			boolean ret = false;
			this.keyData = new Vector<String>();

			try {
				ResultSet rs = null;

				rs = this.metaData.getPrimaryKeys(this.catalog, this.schema, tableName);
				// look for primary keys
				while (rs.next()) {
					String s = rs.getString(4);
					if (this.isKeyPresent(s) == false) {
						System.out.println("key: " + s);
						this.keyData.add(s);
						ret = true;
					}
				}
				Collections.reverse(keyData);
				rs.close();
			} catch (SQLException e) {
				System.err.println("Error whilst getting keys for " + tableName);
				System.err.println(e);
			}
			return ret;
		}

		private boolean isKeyPresent(String s) {
			boolean trovato = false;

			for (String key : this.keyData) {
				if (key.equals(s)) {
					trovato = true;
					break;
				}
			}
			return trovato;
		}

		// Get the index info for indexed dudes
		public boolean getTableIndexes(String tableName) throws SQLException {
			ResultSet rs = null;
			boolean ret = false;
			Hashtable tmp = new Hashtable();

			
		// clear out the data
			this.indexData = new Vector<String>();

			rs = this.metaData.getIndexInfo(this.catalog, this.schema, tableName, false, false);

			// look for indexes
			String s = null;
			while (rs.next()) {
				// skip the TABLE_STAT records
				short type = rs.getShort(7);
				// not a stat record
				if ( type != DatabaseMetaData.tableIndexStatistic ) {
					s = rs.getString(9);
					if (tmp.get(s) == null && this.isIndexPresent(s) == false) {
						this.indexData.addElement(s);
						tmp.put(s,s);
						ret = true;
					}
				}
			}
			rs.close();
			return ret;
		}

		private boolean isIndexPresent(String s) {
			boolean trovato = false;

			for (String index : this.indexData) {
				if (index.equals(s)) {
					trovato = true;
					break;
				}
			}
			return trovato;
		}


	
		void writeHeaderTest(String tableName, boolean isView) throws IOException {
			outTest("package "+testPackageName+";");
			outTest("/**");
			outTest("  * "+createClassName(tableName));
			outTest("  * ");
			outTest("  * WARNING! Automatically generated file!");
			outTest("  * Do not edit!");
			outTest("  */");
			outTest("");
			outTest("import "+daoPackageName+"."+prefix+createClassName(tableName)+"DAO;");
			outTest("import net.fenveria.gas.gasweb.integration.test.TestHelperDAO;");
			outTest("import "+beansPackageName+"."+prefix+createClassName(tableName)+";");
			outTest("import net.fenveria.test.common.AbstractVisteTest;");	
			outTest("");
			outTest("public class "+prefix+createClassName(tableName)+"DAOTest extends AbstractVisteTest {");
			outTest("");
			//overrideImpostaOggettobase
			String dao="DAO";
			String bean="";

			outTest("\t@Override");
			outTest("\tpublic Object impostaOggettoBase() {");
			outTest("\t\t"+prefix+createClassName(tableName)+bean+" variabileDiTrasmissione = new "+prefix+createClassName(tableName)+bean+"();");
			String setLine = null;
			
			 for(ColumnData c : colData ){
				 setLine = "set"+createGetSetName(c.getName());
				 outTest("//\t\tvariabileDiTrasmissione."+setLine+"(VALORE);");
			 }
			
			outTest("\t\treturn variabileDiTrasmissione;");
			outTest("\t}");
			outTest("");	
			//overrideImpostaDaoSpecifico
			outTest("\t@Override");
			outTest("\tprotected TestHelperDAO impostaDaoSpecifico(Object parametriQuery) {");
			outTest("\t\t"+prefix+createClassName(tableName)+dao+" dao = new "+prefix+createClassName(tableName)+dao+"(("+prefix+createClassName(tableName)+bean+") parametriQuery);");
			outTest("\t\tTestHelperDAO daoHelper = new TestHelperDAO(dao);");
			outTest("\t\treturn daoHelper;");
			outTest("\t}");
			
			outTest("}");
		}
	
		public void outTest(String format, Object ... args) throws IOException {
			String formatted = String.format(format, args);
			this.currentOutputTest.write(formatted);
			this.currentOutputTest.write("\n");	
		}

		
		void writeSQLKey(String selectSql, String tableName, Vector vec, String methodName, boolean forceIndex) throws IOException {
			String where = "", sql;
			sql = selectSql + " from " + tableName;
			if (vec.size() > 0) {
				if(forceIndex) where = createPreparedWhereIndex(vec, false, tableName);
				else where = createPreparedWhere(vec, false);
			}
			outTest("\t" + createMethodSQLLine(methodName, "String") + "{");
			outTest("\t\tString sql = \""+sql+where+"\";");
			outTest("\t\treturn sql;");
			outTest("\t}");
			outTest("");
		}
		
		public String createPreparedWhereIndex(Vector vec, boolean useLike, String beanName) {
			String prepared = "";
			if (vec == null) {
				return prepared;
			}
			prepared = " where 1=1 \";";
			Iterator i = vec.iterator();
			while (i.hasNext()) {
				String colName = (String) i.next();

				String colType=getColType(colName);

				prepared = prepared + "\n\t\tif("+createClassName(beanName).toLowerCase()+".get"+createGetSetName(colName)+"()"+"!=null)";
				if (useLike && colType.equals("String") )
					prepared = prepared + "\n\t\t\tsql += \" and "+ colName + " like ? ";
				else
					prepared = prepared + "\n\t\t\tsql += \" and " + colName + "  = ?";


				if (i.hasNext())
					prepared = prepared + "\";";
			}
			return prepared;
		}
		
		public String getColType(String colname) {
			return getColType(colname, false);
		}
		
		public String getColType(String colname, boolean useObject) {
			String ret = "unknown";

			for (ColumnData col : this.colData) {
				if (col.getName().compareTo(colname) == 0) {
					ret = col.getJavaType(useObject);
				}
			}
			return ret;
		}

		private String createGetSetName(String colName) {
			if(javaNames){
				String tmp=new String();
				StringTokenizer t=new StringTokenizer(colName,"_");
				while (t.hasMoreTokens()) {
					tmp=tmp+firstUp( t.nextToken() );
				}	
			return tmp;		
			}

			else {
				return firstUp(colName);		
			}
			
		}
		
		public String createPreparedWhere(Vector vec, boolean useLike) {
			String prepared = "";

			if (vec == null) {
				return prepared;
			}
			prepared = " where ";


			Iterator i = vec.iterator();
			while (i.hasNext()) {
				String colName = (String) i.next();

				String colType=getColType(colName);
			
				if (useLike && colType.equals("String") )
					prepared = prepared + colName + " like ?";
				else
					prepared = prepared + colName +"=?";


				if (i.hasNext())
					prepared = prepared + " and ";
			}
			return prepared;
		}
		public String createMethodSQLLine(String methodName, String returnValue) {
			return "protected " + returnValue + " " + methodName + "()";
		}
		
		void writePreparedStatement(String tableName, Vector vec, String methodName) throws IOException {
			outTest("\t" + createMethodSetStatement(methodName, "void") + "{");
			if (vec.size() > 0)
							outTest("\t\t int index=1;");
			Enumeration en = vec.elements();
			while (en.hasMoreElements()) {
				String colname = (String) en.nextElement();
				outTest("\t\tst.set"+createSetParameter(tableName,colname,"index++"));
			}
		outTest("\t}");
		outTest("");
		}

		public String createMethodSetStatement(String methodName, String returnValue) {
			return "protected " + returnValue + " " + methodName + "(PreparedStatement st) throws SQLException";
		}
		
		public String createSetParameter(String tableName, String colname, String index) {
			String ret = "";
			String colType=getColType(colname,true);
			if("Date".equals(colType)){
				ret += String.format("%s (%s , new Date(%s.getTime()) );", colType, index, createClassName(tableName).toLowerCase()+".get"+createGetSetName(colname)+"()");
			}
			else{
				ret += String.format("%s (%s , %s);", colType, index, createClassName(tableName).toLowerCase()+".get"+createGetSetName(colname)+"()");					
			}
			return ret;
		}
		
		void writePreparedStatementIndex(String tableName, Vector vec, String methodName) throws IOException {
			outTest("\t" + createMethodSetStatement(methodName, "void") + "{");
			if (vec.size() > 0)
							outTest("\t\t int index=1;");
			Enumeration en = vec.elements();
			while (en.hasMoreElements()) {
				String colname = (String) en.nextElement();
				outTest("\t\tif("+createClassName(tableName).toLowerCase()+".get"+createGetSetName(colname)+"()"+"!=null)");
				outTest("\t\t\tst.set"+createSetParameter(tableName,colname,"index++"));
			}
		outTest("\t}");
		outTest("");
		}
		
		void writeGetFromResultSet(String tableName) throws IOException {
			String setLine = null;
			String retLine=new String();
			String getLine=null;
			String colname,getAttr;
			for(ColumnData c : colData ){
				colname=c.getName();
				setLine = "set"+createGetSetName(c.getName());
				getAttr=c.getJavaType();
				if(getAttr.compareTo("String")==0){
					getLine=setLine+"(r.getString(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("byte")==0){
					getLine=setLine+"(r.getByte(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("Long")==0){
					getLine=setLine+"(r.getLong(\""+colname+"\"));\n";
				}
				else if(getAttr.compareTo("java.math.BigDecimal")==0){
					getLine=setLine+"(r.getBigDecimal(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("Integer")==0){
					getLine=setLine+"(r.getInt(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("Boolean")==0){
					getLine=setLine+"(r.getBoolean(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("Short")==0){
					getLine=setLine+"(r.getShort(\""+colname+"\"));";
				}				
				else if(getAttr.compareTo("Float")==0){
					getLine=setLine+"(r.getFloat(\""+colname+"\"));";
				}				
				else if(getAttr.compareTo("Double")==0){
					getLine=setLine+"(r.getDouble(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("java.sql.Date")==0){
					getLine=setLine+"(r.getDate(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("java.util.Date")==0){
					getLine=setLine+"(r.getDate(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("java.sql.Timestamp")==0){
					getLine=setLine+"(r.getTimestamp(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("java.sql.Time")==0){
					getLine=setLine+"(r.getTime(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("Character")==0){
					getLine=setLine+"(r.getString(\""+colname+"\").charAt(0));";
				}
				else if(getAttr.compareTo("byte[]")==0){
					getLine=setLine+"(r.getBytes(\""+colname+"\"));";
				}
				else if(getAttr.compareTo("javax.sql.rowset.serial.SerialClob")==0){
					StringBuffer tmpStr=new StringBuffer();
					String tmpName="tmp"+c.getName();
					tmpStr.append("Clob "+tmpName+" = r.getClob(\""+colname+"\");\n");
					tmpStr.append("\t\tif("+tmpName+"!=null){\n");
					tmpStr.append("\t\t\tobj.set"+createGetSetName(c.getName()));
					tmpStr.append("(new javax.sql.rowset.serial.SerialClob("+tmpName+"));\n");
					tmpStr.append("\t\t}\n\t\telse{\n");
					tmpStr.append("\t\t\tobj.set"+createGetSetName(c.getName()));
					tmpStr.append("(null);\n\t}\n");
					getLine=tmpStr.toString();
				}
				else if(getAttr.compareTo("javax.sql.rowset.serial.SerialBlob")==0){
					StringBuffer tmpStr=new StringBuffer();
					String tmpName="tmp"+c.getName();
					tmpStr.append("Blob "+tmpName+" = r.getBlob(\""+colname+"\");\n");
					tmpStr.append("\t\tif("+tmpName+"!=null){\n");
					tmpStr.append("\t\t\tobj.set"+createGetSetName(c.getName()));
					tmpStr.append("(new javax.sql.rowset.serial.SerialBlob("+tmpName+"));\n");
					tmpStr.append("\t\t}\n\t\telse{\n");
					tmpStr.append("\t\t\tobj.set"+createGetSetName(c.getName()));
					tmpStr.append("(null);\n\t}\n");
					getLine=tmpStr.toString();
				}
				
				else System.out.println("Warning! Unknown type : "+getAttr+" in writeGetFromResultSet");
				retLine+=(retLine.length()==0 ? "" : "\n\t\t")+getLine;
			}
			outTest("\t\t"+retLine);
		}
	}
