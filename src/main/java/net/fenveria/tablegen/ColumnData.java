package net.fenveria.tablegen;

import java.sql.Types;

/**
 * The metadata of one table column, as DatabaseMetaData.getColumns reports it,
 * and the java types the generators write for it.
 */
public class ColumnData {

    private final String name;
    private final int sqlType;
    private final int columnSize;
    private final int columnScale;
    private final String remarks;
    private final String typeName;
    final boolean nullable;
    final boolean isClob; // long character data: a String bean field gets @Multiline

    /**
     * The default value is read with the other metadata, but no generated
     * code uses it.
     */
    public ColumnData(String name, int sqlType, int columnSize, int columnScale, String defaultValue,
            String remarks, String typeName, boolean nullable) {
        this.name = name;
        this.sqlType = sqlType;
        this.columnSize = columnSize;
        this.columnScale = columnScale;
        this.remarks = remarks;
        this.typeName = typeName;
        this.nullable = nullable;
        // Covers both the LONGVARCHAR kinds, which map to String, and the CLOB kinds, which map to
        // SerialClob; only the String fields get @Multiline.
        this.isClob = sqlType == Types.LONGVARCHAR || sqlType == Types.LONGNVARCHAR
                || sqlType == Types.CLOB || sqlType == Types.NCLOB;
    }

    public String getName() {
        return name;
    }

    public int getColumnSize() {
        return columnSize;
    }

    public int getColumnScale() {
        return columnScale;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Returns the java type of the bean field for this column.
     */
    public String getJavaType() {
        return getJavaType(false);
    }

    /**
     * Returns the java type of the bean field or, with formSetParameter, the
     * suffix of the PreparedStatement setter for it (e.g. "Int" for setInt).
     */
    public String getJavaType(boolean formSetParameter) {
        // Where the boxed field type and the setter suffix share a name (Long, Short, Boolean,
        // Float, Double, String) one value serves both modes.
        switch (sqlType) {
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
                return "String";
            case Types.CLOB:
            case Types.NCLOB:
                return formSetParameter ? "Clob" : "javax.sql.rowset.serial.SerialClob";
            case Types.BLOB:
                return formSetParameter ? "Blob" : "javax.sql.rowset.serial.SerialBlob";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
                return formSetParameter ? "Bytes" : "byte[]";
            case Types.NUMERIC:
            case Types.DECIMAL:
                // Scale decides: NUMBER(10) gives Long, NUMBER(10,2) gives java.math.BigDecimal.
                if (columnScale != 0) {
                    return formSetParameter ? "BigDecimal" : "java.math.BigDecimal";
                }
                return "Long";
            case Types.BIGINT:
                return "Long";
            case Types.INTEGER:
                return formSetParameter ? "Int" : "Integer";
            case Types.SMALLINT:
                return "Short";
            case Types.TINYINT:
                // The field is the primitive byte, not a boxed type, while the setter suffix is
                // "Byte".
                return formSetParameter ? "Byte" : "byte";
            case Types.BIT:
            case Types.BOOLEAN:
                return "Boolean";
            case Types.REAL:
                return "Float";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "Double";
            case Types.DATE:
                // The field is java.util.Date but setDate takes java.sql.Date, so the generated
                // code converts through getTime().
                return formSetParameter ? "Date" : "java.util.Date";
            case Types.TIME:
                return formSetParameter ? "Time" : "java.sql.Time";
            case Types.TIMESTAMP:
                return formSetParameter ? "Timestamp" : "java.sql.Timestamp";
            default:
                // Any type not listed above, so the setter becomes setObject.
                return "Object";
        }
    }

    /**
     * One line describing the column, e.g. "PREZZO NUMBER(10,2) not null: unit price".
     * The generators pass it through String.format, so a '%' is escaped there.
     */
    @Override
    public String toString() {
        // The size is always shown; a zero scale is left out, so NUMBER(10) rather than
        // NUMBER(10,0).
        String description = name + " " + typeName + "(" + columnSize
                + (columnScale != 0 ? "," + columnScale : "") + ")";
        if (!nullable) {
            description += " not null";
        }
        if (remarks != null) {
            description += ": " + remarks;
        }
        // Doubled so that String.format prints a single '%': "IVA 22%% esclusa" comes out as "IVA
        // 22% esclusa".
        return description.replace("%", "%%");
    }
}
