package nl.calbelix.security.auth.core.verification;

import com.fasterxml.jackson.annotation.JsonValue;

import java.util.Optional;
import java.util.stream.Stream;

/**
 * A list of supported verification methods.
 */
public enum VerificationMethod {

    OTP_HASH("otp-hash"),
    OTP_AUTHENTICATOR("otp-authenticator"),
    OTP_SMS("otp-sms"),
    OTP_MAIL("otp-mail");

    private final String value;

    /**
     * Returns a new verification method.
     *
     * @param value The value in string representation to use.
     */
    VerificationMethod(final String value) {
        this.value = value;
    }

    /**
     * JSON output uses the lowercase hyphenated value, such as "otp-sms", not the constant name.
     */
    @JsonValue
    @Override
    public String toString() {
        return value;
    }

    /**
     * Returns the verification method whose string representation matches the given name, ignoring case.
     *
     * @param name The name to look up.
     *
     * @return The matching verification method, if any.
     */
    public static Optional<VerificationMethod> findByName(final String name) {
        // Matches the string value ignoring case, so "OTP-SMS" finds OTP_SMS but "OTP_SMS" finds
        // nothing; null gives empty.
        return Stream.of(VerificationMethod.values())
                .filter(method -> method.toString().equalsIgnoreCase(name))
                .findFirst();
    }
}
