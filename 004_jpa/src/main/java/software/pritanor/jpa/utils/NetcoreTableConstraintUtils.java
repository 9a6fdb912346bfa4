package software.pritanor.jpa.utils;

import lombok.NonNull;

/**
 * Constraints naming utils.
 *
 */
public abstract class NetcoreTableConstraintUtils {

    public static final String UNIQUE_KEY_PREFIX = "uk_";
    public static final String FOREIGN_KEY_PREFIX = "fk_";

    public static final String MULTIPLE_COLUMNS_DELIMITER = "_and_";
    public static final String TABLE_TO_COLUMNS_DELIMITER = "_on_";
    public static final String TABLE_TO_TABLE_DELIMITER = "_to_";

    /**
     * Create UNIQUE KEY constraint for given table on given columns.
     *
     * @param tableName   table name
     * @param columnNames columns for which UNIQUE KEY should be created
     * @return constraint name
     */
    public static String createUniqueKeyConstraint(@NonNull String tableName, @NonNull String... columnNames) {
        StringBuilder sb = new StringBuilder(UNIQUE_KEY_PREFIX);

        sb.append(tableName)
          .append(TABLE_TO_COLUMNS_DELIMITER);

        sb.append(String.join(MULTIPLE_COLUMNS_DELIMITER, columnNames));

        return sb.toString();
    }

    /**
     * Create FOREIGN KEY constraint for given tables.
     *
     * @param dependantTable    dependant table name, foreign key will created on that table
     * @param dependencyTable   dependency table name, constraint will behave like a foreign key to values from that table
     * @return constraint name
     */
    public static String createForeignKeyConstraint(@NonNull String dependantTable, @NonNull String dependencyTable) {
        return FOREIGN_KEY_PREFIX + dependantTable + TABLE_TO_TABLE_DELIMITER + dependencyTable;
    }
}
