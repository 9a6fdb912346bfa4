/*
 * Checks that the two constraint-name helpers differ only in where the table name goes in
 * unique-key names, while foreign-key names come out the same from both.
 */
package software.pritanor.jpa.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ConstraintUtilsTest {

    @Test
    void abstractUtilsNameColumnsBeforeTheTable() {
        assertEquals("uk_emailAddress_on_userEntity", AbstractNetcoreTableConstraintUtils.createUniqueKeyConstraint("userEntity", "emailAddress"));
        // Several columns are joined with "_and_" in the order they are passed, and the table
        // still comes last.
        assertEquals("uk_firstName_and_lastName_on_userEntity", AbstractNetcoreTableConstraintUtils.createUniqueKeyConstraint("userEntity", "firstName", "lastName"));
        // A foreign-key name takes no column list: "fk_", the first name, "_to_", then the second.
        assertEquals("fk_student_to_program", AbstractNetcoreTableConstraintUtils.createForeignKeyConstraint("student", "program"));
    }

    @Test
    void netcoreUtilsNameTheTableBeforeColumns() {
        assertEquals("uk_userEntity_on_emailAddress", NetcoreTableConstraintUtils.createUniqueKeyConstraint("userEntity", "emailAddress"));
        assertEquals("uk_userEntity_on_firstName_and_lastName", NetcoreTableConstraintUtils.createUniqueKeyConstraint("userEntity", "firstName", "lastName"));
        assertEquals("fk_student_to_program", NetcoreTableConstraintUtils.createForeignKeyConstraint("student", "program"));
    }
}
