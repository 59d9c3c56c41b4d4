package nl.calbelix.security.auth.core.hashing;

import at.favre.lib.crypto.bcrypt.BCrypt;

import com.google.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * The implementation of a password hash service using the Bcrypt algorithm.
 */
public class BcryptPasswordHashService implements PasswordHashService {

    private final BcryptSettings settings;

    /**
     * Returns a new hash service.
     *
     * @param settings Bcrypt settings.
     */
    @Inject
    public BcryptPasswordHashService(final BcryptSettings settings) {
        this.settings = settings;
    }

    @Override
    public String hashPassword(final String password) {
        // A fresh random salt is used on each call, so hashing the same password twice gives
        // different strings.
        return BCrypt.withDefaults().hashToString(settings.getRounds(), password.toCharArray());
    }

    @Override
    public boolean verifyPassword(final String password, final String hash) {
        // Blank input never matches, and null input returns here before toCharArray could throw.
        if (StringUtils.isAnyBlank(password, hash)) {
            return false;
        }

        // The cost is read from the hash itself, so hashes made with an earlier rounds setting
        // still verify.
        return BCrypt.verifyer().verify(password.toCharArray(), hash).verified;
    }

}
