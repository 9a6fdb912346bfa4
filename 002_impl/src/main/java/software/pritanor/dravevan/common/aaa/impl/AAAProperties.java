package software.pritanor.dravevan.common.aaa.impl;

import lombok.Getter;
import lombok.Setter;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Bound from properties under the dravevan.server.aaa prefix; any value left unset stays null or 0.
 */
@ConfigurationProperties("dravevan.server.aaa")
@Getter
@Setter
public class AAAProperties {

    private String radiusNasId;
    private int radiusTimeout;
    private int radiusRetryCount;

    private int ldapConnectTimeout;
    private int ldapReadTimeout;
    private int ldapDefaultTimeLimit;
}
