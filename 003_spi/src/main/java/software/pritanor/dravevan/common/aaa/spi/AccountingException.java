/*
 * Checked exception holding only a message, declared by the AAAService login method.
 */
package software.pritanor.dravevan.common.aaa.spi;

public class AccountingException extends Exception {
    private static final long serialVersionUID = 341006287074116855L;

    public AccountingException(String msg) {
        super(msg);
    }
}
