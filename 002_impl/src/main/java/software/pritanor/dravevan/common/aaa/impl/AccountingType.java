/*
 * Marks whether an accounting call opens or closes a user session.
 */
package software.pritanor.dravevan.common.aaa.impl;

enum AccountingType {
    START,
    STOP
}
