/*
 * Event subtype of the user authentication base carrying the Account passed at construction, so
 * listeners get the account object itself rather than a bare username.
 */
package software.pritanor.dravevan.common.aaa.spi.event;

import lombok.NonNull;

import software.pritanor.dravevan.common.aaa.spi.data.Account;

public class UserLoginSuccessfulEvent extends AbstractUserAuthenticationEvent {

  private static final long serialVersionUID = -4314075777802078426L;

  private final Account account;

  /**
   * A null account fails Lombok's generated check with NullPointerException.
   */
  public UserLoginSuccessfulEvent(@NonNull Object source, @NonNull Account account) {
    super(source);
    this.account = account;
  }

  public Account getAccount() {
    return this.account;
  }

  @Override
  public String toString() {
    return "UserLoginSuccessfulEvent{" +
        "account=" + this.account +
        '}';
  }
}
