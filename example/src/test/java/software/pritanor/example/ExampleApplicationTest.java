/*
 * Runs the whole application twice in-process, with standard output captured, to check the printed
 * events and messages for a correct and for a wrong password.
 */
package software.pritanor.example;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
class ExampleApplicationTest {

    @Test
    void logsInWithTheRightPasswordOnly(final CapturedOutput output) {
        // Closing the context ends each run, so the second run starts a fresh context and fresh
        // in-memory storage.
        SpringApplication.run(ExampleApplication.class, "admin", "changeit").close();
        assertThat(output).contains("UserLoginSuccessfulEvent", "Login of 'admin': successful", "Token validates: true",
                "UserLogoutEvent{username=admin, sessionExpired=false}", "authenticatedBy=LOCAL");

        // The capture keeps output from both runs, so this check looks for strings that only a
        // failed login prints.
        SpringApplication.run(ExampleApplication.class, "admin", "wrong").close();
        assertThat(output).contains("UserLoginFailedEvent{username='admin'", "Login of 'admin': failed");
    }
}
