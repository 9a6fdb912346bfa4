/*
 * Abstract Spring application event that the login and logout events extend, so one listener typed
 * to it receives each of them.
 */
package software.pritanor.dravevan.common.aaa.spi.event;

import lombok.NonNull;

import org.springframework.context.ApplicationEvent;

public abstract class AbstractUserAuthenticationEvent extends ApplicationEvent {

  private static final long serialVersionUID = -5708073126785669809L;

  public AbstractUserAuthenticationEvent(@NonNull Object source) {
    super(source);
  }
}
