/*
 * Event subtype of the user authentication base carrying a username and a flag telling whether the
 * session had expired, both fixed at construction and read through getters.
 */
package software.pritanor.dravevan.common.aaa.spi.event;

import lombok.NonNull;

public class UserLogoutEvent extends AbstractUserAuthenticationEvent {

  private static final long serialVersionUID = 678423602825660190L;

  private final String username;
  private final boolean sessionExpired;

  /**
   * Lombok null-checks only username, since sessionExpired is a primitive boolean and cannot be
   * null.
   */
  public UserLogoutEvent(@NonNull Object source, @NonNull String username, boolean sessionExpired) {
    super(source);
    this.username = username;
    this.sessionExpired = sessionExpired;
  }

  public String getUsername() {
    return this.username;
  }

  public boolean isSessionExpired() {
    return this.sessionExpired;
  }

  @Override
  public String toString() {
    return "UserLogoutEvent{" +
        "username=" + this.username +
        ", sessionExpired=" + this.sessionExpired +
        '}';
  }
}
