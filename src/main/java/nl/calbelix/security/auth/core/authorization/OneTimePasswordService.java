/*
 * Creates shared secrets for time-based one-time passwords, builds the provisioning URI for a
 * secret and checks submitted codes against it. Each call builds a fresh generator from the
 * secret's bytes, so no state is kept between calls.
 */
package nl.calbelix.security.auth.core.authorization;

import com.bastiaanjansen.otp.SecretGenerator;
import com.bastiaanjansen.otp.TOTPGenerator;

import java.net.URI;
import java.net.URISyntaxException;

public class OneTimePasswordService {

    public String generateSecret() {
        return new String(SecretGenerator.generate());
    }

    public URI generateUri(String secret, String account, String issuer) throws URISyntaxException {
        TOTPGenerator generator = new TOTPGenerator.Builder(secret.getBytes()).build();
        return generator.getURI(issuer, account);
    }

    public boolean validate(String secret, String code) {
        TOTPGenerator generator = new TOTPGenerator.Builder(secret.getBytes()).build();
        return generator.verify(code);
    }
}
