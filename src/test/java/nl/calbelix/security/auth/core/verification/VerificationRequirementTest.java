/*
 * Tests name lookup and JSON output for the SecretType and VerificationMethod enums, and the JSON
 * body of the requirement carried by VerificationRequiredException.
 */
package nl.calbelix.security.auth.core.verification;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Optional;
import java.util.Set;

import nl.calbelix.security.auth.core.authorization.SecretType;
import nl.calbelix.security.auth.core.exceptions.VerificationRequiredException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class VerificationRequirementTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    void findsNamesIgnoringCaseAndWritesValues() throws Exception {
        // findByName ignores case, so "GPG" matches, and null gives an empty Optional rather than
        // an exception.
        assertEquals(Optional.of(SecretType.GPG), SecretType.findByName("GPG"));
        assertEquals(Optional.empty(), SecretType.findByName(null));
        assertEquals(Optional.of(VerificationMethod.OTP_SMS), VerificationMethod.findByName("OTP-SMS"));
        // Lookup uses the hyphenated written name, so the constant name with an underscore is not
        // found.
        assertEquals(Optional.empty(), VerificationMethod.findByName("OTP_SMS"));
        // Jackson writes each constant as its lower-case hyphenated name, not as the Java constant
        // name.
        assertEquals("[\"ssh\",\"otp-mail\"]", mapper.writeValueAsString(
                new Object[] {SecretType.SSH, VerificationMethod.OTP_MAIL}));
    }

    @Test
    void tellsTheClientASecondFactorIsNeeded() throws Exception {
        final VerificationRequiredException exception =
                new VerificationRequiredException("token", Set.of(VerificationMethod.OTP_AUTHENTICATOR));

        // The exception carries no message; everything the client needs is in the requirement
        // object.
        assertNull(exception.getMessage());
        // Both sides are compared as trees, so the order of keys in the written JSON does not
        // matter.
        assertEquals(
                mapper.readTree("{\"requirement\":\"verification\",\"token\":\"token\","
                        + "\"allowedMethods\":[\"otp-authenticator\"]}"),
                mapper.readTree(mapper.writeValueAsString(exception.getRequirement())));
    }
}
