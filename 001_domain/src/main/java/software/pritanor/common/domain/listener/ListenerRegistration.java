/*
 * Handle for undoing a listener registration through unregister.
 */
package software.pritanor.common.domain.listener;

public interface ListenerRegistration {

	void unregister();
}
