package software.pritanor.dravevan.common.aaa.spi.data;

/**
 * Enum for user roles in Dravevan
 */
public enum Role {
    /**
     * NONE is a distinct constant, separate from a null role.
     */
    ADMINISTRATOR, OPERATOR, READ_ONLY, NONE
}
