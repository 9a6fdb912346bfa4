/*
 * Final event subtype of the user authentication base that holds a username and an IP address
 * string, both fixed at construction and read back through getters.
 */
package software.pritanor.dravevan.common.aaa.spi.event;

import lombok.NonNull;

public final class UserLoginFailedEvent extends AbstractUserAuthenticationEvent {

  private static final long serialVersionUID = -8211524375664186619L;

  private final String username;
  private final String ipAddress;

  public UserLoginFailedEvent(@NonNull Object source, @NonNull String username, @NonNull String ipAddress) {
    super(source);
    this.username = username;
    this.ipAddress = ipAddress;
  }

  public String getUsername() {
    return this.username;
  }

  public String getIpAddress() {
    return this.ipAddress;
  }

  @Override
  public String toString() {
    return "UserLoginFailedEvent{" +
        "username='" + this.username + '\'' +
        "ipAddress='" + this.ipAddress + '\'' +
        '}';
  }
}
