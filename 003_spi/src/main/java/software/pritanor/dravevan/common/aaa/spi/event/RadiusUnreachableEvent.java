/*
 * Spring application event carrying a text cause with its source; it does not extend the user
 * authentication base, so listeners typed to that base never receive it.
 */
package software.pritanor.dravevan.common.aaa.spi.event;

import lombok.NonNull;

import org.springframework.context.ApplicationEvent;

public class RadiusUnreachableEvent extends ApplicationEvent {

  private static final long serialVersionUID = 7279199949093009856L;

  private final String cause;


  public RadiusUnreachableEvent(@NonNull Object source, @NonNull String cause) {
    super(source);
    this.cause = cause;
  }

  public String getCause() {
    return this.cause;
  }

  @Override
  public String toString() {
    return "RadiusUnreachableEvent{" +
        "cause='" + this.cause + '\'' +
        '}';
  }
}
