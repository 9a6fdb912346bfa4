package software.pritanor.dravevan.common.aaa.spi.data;

/**
 * Possible options for RADIUS authentication protocol
 */
public enum RadiusAuthProtocol {
    CHAP, PAP
}
