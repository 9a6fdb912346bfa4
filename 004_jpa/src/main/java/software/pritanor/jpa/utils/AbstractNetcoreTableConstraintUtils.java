package software.pritanor.jpa.utils;

import lombok.NonNull;

public abstract class AbstractNetcoreTableConstraintUtils {

    //Naming conventions for all the constraint grouping prefixes
    public static final String UNIQUE_KEY_PREFIX = "uk_";
    public static final String FOREIGN_KEY_PREFIX = "fk_";

    //All the delimiters used for the naming of table constraints
    public static final String MULTIPLE_COLUMNS_DELIMITER = "_and_";
    public static final String TABLE_TO_COLUMNS_DELIMITER = "_on_";
    public static final String TABLE_TO_TABLE_DELIMITER = "_to_";


    /**
     * Creates {@link javax.persistence.UniqueConstraint} for a single table, which may comprise of any number of columns
     * <pre>{@code
     * AbstractNetcoreTableConstraintUtils.createUniqueKeyConstraint("userEntity", "firstName", "lastName");
     * -> "uk_firstName_and_lastName_on_userEntity"
     *
     * AbstractNetcoreTableConstraintUtils.createUniqueKeyConstraint("userEntity", "emailAddress");
     * -> "uk_emailAddress_on_userEntity"
     * }</pre>
     *
     * Resulting constraint is in the format {@value UNIQUE_KEY_PREFIX} + [columnNames delimited with {@value MULTIPLE_COLUMNS_DELIMITER}] + {@value TABLE_TO_COLUMNS_DELIMITER} + [tableName]
     *
     * @param tableName   the table on which this constraint will be applied
     * @param columnNames any number of column names on which this constraint will be applied
     * @return unique constraint
     */
    public static String createUniqueKeyConstraint(@NonNull final String tableName, @NonNull final String... columnNames) {
        final StringBuilder sb = new StringBuilder(UNIQUE_KEY_PREFIX);

        sb.append(String.join(MULTIPLE_COLUMNS_DELIMITER, columnNames));

        sb.append(TABLE_TO_COLUMNS_DELIMITER).append(tableName);


        return sb.toString();
    }


    /**
     * Creates {@link javax.persistence.ForeignKey} constraint between two tables
     * <pre>{@code
     * AbstractNetcoreTableConstraintUtils.createForeignKeyConstraint("student", "program");
     * -> "fk_student_to_program"
     *
     * }</pre>
     * <p>
     * Resulting constraint is in the format {@value FOREIGN_KEY_PREFIX} + [dependantTable] + {@value TABLE_TO_TABLE_DELIMITER} + [dependencyTable]
     * <p>
     * NOTE: For consistency, the order of parameters here should always represent the direction of deletion and not dependency.
     *
     * @param dependantTable  table with FK column that has dependancy on dependencyTable
     * @param dependencyTable table with PK column on which dependantTable is dependant
     * @return foreign key constraint
     */
    public static String createForeignKeyConstraint(@NonNull final String dependantTable, @NonNull final String dependencyTable) {
        return FOREIGN_KEY_PREFIX + dependantTable + TABLE_TO_TABLE_DELIMITER + dependencyTable;
    }
}
